package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK's interstitial under its obfuscated name: a(String) unit
 * id, a(e_2) load, a(c_2) set listener, a() is loaded, b() show. Every load fills; the listener gets
 * a() (loaded) once the ad has loaded, also when it is set after that, and b() reports c() (closed)
 * as if the user closed it at once. Callbacks are posted to the main looper.
 */
public class k {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private c_2 listener;
    private boolean loaded;

    public k(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(e_2 request) {
        handler.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.a();
            }
        });
    }

    public void a(c_2 listener) {
        this.listener = listener;
        if (loaded) {
            handler.post(listener::a);
        }
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        loaded = false;
        c_2 showListener = listener;
        handler.post(() -> {
            if (showListener != null) {
                showListener.c();
            }
        });
    }
}
