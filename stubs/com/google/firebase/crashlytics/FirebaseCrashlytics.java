// Stand-in for Firebase (not served by Maven Central): records what it is given, locally.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public final List<String> messages = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public synchronized void log(String message) {
        if (messages.size() >= 1000) {
            messages.remove(0);
        }
        messages.add(message);
    }
}
