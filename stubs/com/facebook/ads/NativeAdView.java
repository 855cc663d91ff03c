package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network SDK's NativeAdView: renders a native ad as the plain
 * "Ad" placeholder.
 */
public class NativeAdView {

    public enum Type {
        HEIGHT_300
    }

    /**
     * Ignores the ad and the type here; the SDK lays out the ad's own content.
     */
    public static View render(Context context, NativeAd nativeAd, Type type) {
        return AdView.placeholder(context);
    }
}
