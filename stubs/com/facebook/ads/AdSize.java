package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AdSize; the placeholder banner ignores it.
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
