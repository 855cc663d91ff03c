package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Facebook Audience Network SDK's banner AdView: a placeholder showing "Ad". A load
 * fills while the device has a network and fails without one; the callback is posted to the main
 * looper.
 */
public class AdView extends FrameLayout implements Ad {

    /**
     * placementId and adSize are ignored here; the SDK requests an ad for that placement at that
     * size.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        addView(placeholder(context));
    }

    public LoadConfig<AdListener> buildLoadAdConfig() {
        return new LoadConfig<>();
    }

    public void loadAd(LoadConfig<AdListener> config) {
        AdListener listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && online(getContext())) {
                listener.onAdLoaded(this);
            } else if (listener != null) {
                listener.onError(this, new AdError());
            }
        });
    }

    /** Whether the device has a connected network, which a banner needs to fill. */
    public static boolean online(Context context) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** The plain "Ad" view that banners and native ads show. */
    public static TextView placeholder(Context context) {
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.DKGRAY);
        text.setBackgroundColor(Color.LTGRAY);
        text.setPadding(16, 16, 16, 16);
        return text;
    }
}
