package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's LoadAdError; a() is its message. Every load fills here,
 * so none is ever made by the stand-ins.
 */
public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String a() {
        return message;
    }
}
