package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdListener. b(), d() and e() are other events under
 * the names the callers override; this stand-in never reports them. Only a banner that cannot load
 * (no network) calls onAdFailedToLoad(LoadAdError).
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void b() {
    }

    public void d() {
    }

    public void e() {
    }
}
