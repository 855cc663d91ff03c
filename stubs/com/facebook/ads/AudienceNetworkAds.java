package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK's AudienceNetworkAds: there is nothing to set up.
 */
public class AudienceNetworkAds {

    /**
     * Does nothing here; the SDK starts its setup in this call.
     */
    public static void initialize(Context context) {
    }
}
