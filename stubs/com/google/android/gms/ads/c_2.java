package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad listener under its obfuscated name: a() loaded,
 * a(l) failed to load, c() closed; b(), d(), e() are other events this stand-in never reports.
 */
public abstract class c_2 {

    public void a() {
    }

    public void a(l error) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
