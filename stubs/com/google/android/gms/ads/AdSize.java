package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdSize; the placeholder banner ignores it.
 */
public class AdSize {
    /**
     * Has no width or height here, unlike the SDK's sizes.
     */
    public static final AdSize BANNER = new AdSize();
}
