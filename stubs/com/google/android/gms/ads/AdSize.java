package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdSize; a is the banner size. The placeholder banner
 * ignores it.
 */
public class AdSize {
    public static final AdSize a = new AdSize();
}
