/*
 * Builds the app's ad views and screen checks, and starts ad services when the app process starts.
 * Three static builders each create an AdView of one size, with its ad unit id taken from a string
 * resource; they log and return null when no context is given. shouldShowAds reads a
 * premium-purchase flag from the default shared preferences, and isTablet decides from the screen
 * width in dp. onCreate initializes the Mobile Ads SDK before it creates the app-open ad manager.
 */
package norvetec.flashcards;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import app.core.base.CoreApplication;
import app.logging.CrashlyticsLogger;

import norvetec.utils.ads.AppOpenManager;

public class BaseApplication extends CoreApplication {

    /**
     * Label attached to every Crashlytics log line written by these helpers.
     */
    private static final String tagName = "FlashcardsApplication";

    /**
     * Returns a standard-size banner whose ad unit id comes from the given string resource;
     * callers must handle the null returned when context is null.
     */
    public static AdView buildAdBanner(Context context, @StringRes int adItemResId) {
        if (context == null) {
            CrashlyticsLogger.logNamed(tagName, "buildAdBanner: context is null...");
            return null;
        }

        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(context.getString(adItemResId));
        return adView;
    }

    /**
     * Same as buildAdBanner but at full-banner size, which the archive list uses on tablets.
     */
    public static AdView buildAdFullBanner(Context context, @StringRes int adItemResId) {
        if (context == null) {
            CrashlyticsLogger.logNamed(tagName, "buildAdFullBanner: context is null...");
            return null;
        }

        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.FULL_BANNER);
        adView.setAdUnitId(context.getString(adItemResId));
        return adView;
    }

    /**
     * Same pattern at medium-rectangle size; it logs and returns null on a null context.
     */
    public static AdView buildAdMediumRectangleBanner(Context context, @StringRes int adItemResId) {
        if (context == null) {
            CrashlyticsLogger.logNamed(tagName, "buildAdMediumRectangleBanner: context is null...");
            return null;
        }

        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(context.getString(adItemResId));
        return adView;
    }

    public static boolean shouldShowAds(Context context) {
        // Ads are shown until the premium upgrade has been purchased.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return !sharedPreferences.getBoolean(context.getString(R.string.key_premium_upgrade_purchased), false);
    }

    public static boolean isTablet(FragmentActivity activity) {
        if (activity == null) {
            CrashlyticsLogger.logNamed(tagName, "isTablet: activity is null...");
            return false;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The metrics describe the current orientation, so the width measured here follows how the
        // device is held.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Screen width in dp.
        float width = displayMetrics.widthPixels / displayMetrics.density;

        // Example: 1200 px at density 2.0 gives 600 dp, which counts as a tablet; 1080 px at
        // density 3.0 gives 360 dp, which does not.
        return 600 <= width;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The SDK is initialized first, before any ad object is created in this method.
        MobileAds.initialize(this);

        new AppOpenManager(this, getString(R.string.ad_mob_ad_unit_id_app_launch));
    }

}
