package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's LoadAdError. A banner that cannot load (no network)
 * reports one.
 */
public class LoadAdError {
    /**
     * Only a message here; the SDK's error also carries a code and a domain.
     */
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
