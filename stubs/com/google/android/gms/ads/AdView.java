package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's banner AdView: a placeholder showing "Ad". Every load
 * fills; the listener's a() (loaded) is posted to the main looper, so a listener set right after
 * loadAd gets it.
 */
public class AdView extends FrameLayout {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
        addView(com.facebook.ads.AdView.placeholder(context));
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.a();
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
