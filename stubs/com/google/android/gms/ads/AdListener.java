package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdListener (the c_2 listener with its failure callbacks
 * by name). Only a banner that cannot load (no network) calls onAdFailedToLoad(LoadAdError).
 */
public abstract class AdListener extends c_2 {

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
