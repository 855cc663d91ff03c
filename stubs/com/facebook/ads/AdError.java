package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AdError. Every load fills here, so none is ever
 * made; the listeners only name the type.
 */
public class AdError {
}
