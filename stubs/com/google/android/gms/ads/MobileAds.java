// Stand-in for the Google Mobile Ads SDK (not served by Maven Central): plain views, no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static boolean initialized;

    /**
     * Only sets the flag; nothing is loaded.
     */
    public static void initialize(Context context) {
        initialized = true;
    }
}
