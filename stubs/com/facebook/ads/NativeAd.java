package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK's NativeAd. Every load fills; onAdLoaded is posted
 * to the main looper. NativeAdView.render draws it.
 */
public class NativeAd implements Ad {

    /**
     * The placement id is ignored here, unlike in the SDK.
     */
    public NativeAd(Context context, String placementId) {
    }

    public LoadConfig<NativeAdListener> buildLoadAdConfig() {
        return new LoadConfig<>();
    }

    public void loadAd(LoadConfig<NativeAdListener> config) {
        NativeAdListener listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }
}
