package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad request under its obfuscated name, with its builder
 * a_2: b(String) adds a test device id, a() builds. Test devices mean nothing here, so the ids are
 * not kept.
 */
public class e_2 {

    public static class a_2 {

        public a_2 b(String testDeviceId) {
            return this;
        }

        public e_2 a() {
            return new e_2();
        }
    }
}
