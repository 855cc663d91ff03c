package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd. Every load fills; show() reports
 * onInterstitialDisplayed then onInterstitialDismissed, as if the user closed it at once. Callbacks
 * are posted to the main looper.
 */
public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    /**
     * The placement id is ignored here, whereas the SDK loads ads for it.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfig<InterstitialAdListener> buildLoadAdConfig() {
        return new LoadConfig<>();
    }

    public void loadAd() {
        loadAd(buildLoadAdConfig());
    }

    public void loadAd(LoadConfig<InterstitialAdListener> config) {
        InterstitialAdListener loadListener = config.listener;
        listener = loadListener;
        handler.post(() -> {
            loaded = true;
            if (loadListener != null) {
                loadListener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        InterstitialAdListener showListener = listener;
        handler.post(() -> {
            if (showListener != null) {
                showListener.onInterstitialDisplayed(this);
                showListener.onInterstitialDismissed(this);
            }
        });
    }
}
