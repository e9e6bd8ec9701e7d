// Stand-in for Firebase (not served by Maven Central): records what it is given, locally.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public final List<String> events = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * Keeps only the event name; params are dropped and nothing is sent.
     */
    public void logEvent(String name, Bundle params) {
        events.add(name);
    }

    public static class Event {
        public static final String BEGIN_CHECKOUT = "begin_checkout";
    }

    public static class Param {
        public static final String TRANSACTION_ID = "transaction_id";
    }
}
