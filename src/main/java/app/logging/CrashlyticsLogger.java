package app.logging;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * This utility class provides static methods related to logging
 * throughout the whole app for analysis on the backend.
 */
public class CrashlyticsLogger {
    /**
     * Logs a labeled string value.
     * @param label The label.
     * @param string The value.
     */
    public static void logLabeled(String label, String string) {
        // Java string concatenation turns a null label or value into the text "null", so no
        // exception is raised here.
        FirebaseCrashlytics.getInstance().log(label + ": " + string);
    }

    /**
     * Logs a labeled string value.
     * @param label The label.
     * @param string The value.
     */
    public static void logNamed(String label, String string) {
        FirebaseCrashlytics.getInstance().log(label + ": " + string);
    }

    /**
     * Logs a tag and a string value.
     * @param tag The tag.
     * @param string The string.
     */
    public static void logTagged(String tag, String string) {
        FirebaseCrashlytics.getInstance().log(tag + ": " + string);
    }

    /**
     * Adds a key- value pair to the log.
     * @param key The key of the pair.
     * @param value The value of the pair.
     */
    public static void logPair(String key, String value) {
        FirebaseCrashlytics.getInstance().log(key + ": " + value);
    }
}
