package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's load error under its obfuscated name. Every load fills
 * here, so none is ever made; the listeners only name the type.
 */
public class l {
}
