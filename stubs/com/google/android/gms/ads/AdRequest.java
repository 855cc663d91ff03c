package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest (the e_2 request by name), with its Builder:
 * b(String) adds a test device id, a() builds. Test devices mean nothing here, so the ids are not
 * kept.
 */
public class AdRequest extends e_2 {

    public static class Builder {

        public Builder b(String testDeviceId) {
            return this;
        }

        public AdRequest a() {
            return new AdRequest();
        }
    }
}
