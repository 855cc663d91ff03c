package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AdError: what a banner that cannot load (no
 * network) reports.
 */
public class AdError {
}
