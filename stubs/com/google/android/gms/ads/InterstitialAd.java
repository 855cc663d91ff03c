package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd. Every load fills; the listener gets
 * onAdLoaded once the ad has loaded, also when it is set after that, and show() reports onAdClosed
 * as if the user closed it at once. Callbacks are posted to the main looper.
 */
public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored here; the SDK's loadAd needs the unit id to be set first.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
        if (loaded) {
            handler.post(listener::onAdLoaded);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        AdListener showListener = listener;
        handler.post(() -> {
            if (showListener != null) {
                showListener.onAdClosed();
            }
        });
    }
}
