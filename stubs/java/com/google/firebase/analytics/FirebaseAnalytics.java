// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): accepts events and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Records nothing; the real SDK logs the event for Analytics.
     */
    public void logEvent(String name, Bundle params) {
    }

    public static class Event {
        public static final String ADD_TO_CART = "add_to_cart";
        public static final String VIEW_ITEM = "view_item";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String CURRENCY = "currency";
        public static final String PRICE = "price";
    }
}
