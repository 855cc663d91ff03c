package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's banner AdView: a placeholder showing "Ad". A load fills
 * (onAdLoaded) while the device has a network and fails (onAdFailedToLoad) without one; the
 * callback is posted to the main looper, so a listener set right after loadAd gets it.
 */
public class AdView extends FrameLayout {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
        addView(com.facebook.ads.AdView.placeholder(context));
    }

    /**
     * Ignored here, as is setAdUnitId; the SDK keeps both, and its loadAd throws while either is
     * unset.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && com.facebook.ads.AdView.online(getContext())) {
                listener.onAdLoaded();
            } else if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError("No network"));
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
