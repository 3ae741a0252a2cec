/*
 * Builds the app's single Volley request queue on first request and hands the same instance to
 * every later caller, so all requests share one queue.
 */
package com.garbenex.klassy.vemberfashion.Helper;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, built on the application context.
 */
public class VolleySingleton {
    private static VolleySingleton baseInstance;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads asking at once cannot each build a queue; after the first call,
     * the context passed in is ignored.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (baseInstance == null) {
            baseInstance = new VolleySingleton(context);
        }
        return baseInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
