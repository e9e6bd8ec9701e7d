/*
 * Base for the app's screens, built on the billing activity. When billing is ready it stores
 * whether the ad-removal purchase is owned in default shared preferences, then refreshes ads. It
 * also lazily creates the ad helper and data objects, resolves theme colour attributes, and
 * applies a night or day theme from a preference before each layout inflates. Further duties are
 * scrolling a list back up in stepped jumps and forwarding log calls to the crash logger.
 */
package app.flashcards.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.AdHelper;
import app.catalog.FlashcardsData;
import app.logging.CrashlyticsLogger;
import app.logging.ReviewUtils;

import norvetec.flashcards.R;
import norvetec.flashcards.ui.learn.FlashcardsLearnActivity;
import norvetec.flashcards.ui.preference.SettingsActivity;

@SuppressLint("Registered")
public abstract class BaseActivity extends BillingActivity {

    public FlashcardsData flashcardsData;
    public AdHelper adHelper;
    public AdAdapter adapter;
    /**
     * animateRecyclerScroll returns early while this field is null.
     */
    public RecyclerView recyclerView;

    @Override
    public void onBillingReady() {
        // The purchase flag is rewritten on every billing-ready call, so a purchase that is no
        // longer owned clears it. When activity is null the write is skipped, but checkAds still
        // runs.
        boolean alreadyBought = isPurchased(getString(R.string.sku_ads_removal_option));
        Context context = this.activity;
        if (null != context) {
            SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(context.getString(R.string.key_premium_upgrade_purchased), alreadyBought).apply();
        }
        checkAds();
    }

    /**
     * The three log methods send warnings, info and errors to three different CrashlyticsLogger
     * calls.
     */
    @Override
    public void logWarning(@NonNull String tag,
                           @NonNull String msg) {
        CrashlyticsLogger.logPair(tag, msg);
    }

    public AdHelper getAdHelper() {
        // Created on first use and then reused for the life of this activity; getFlashcardsData
        // follows the same pattern.
        if (null == adHelper) {
            adHelper = new AdHelper(this.activity);
        }
        return adHelper;
    }

    public FlashcardsData getFlashcardsData() {
        if (null == flashcardsData) {
            flashcardsData = new FlashcardsData(this.activity);
        }
        return flashcardsData;
    }
    /**
     * Returns the resource id that the theme attribute points to, not a colour value. If the theme
     * lacks the attribute, the fresh TypedValue leaves it at 0. The two methods below work the
     * same way.
     */
    public int getHighEmphasisColorRes() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.highEmphasisTextColor, typedValue, true);
        return typedValue.resourceId;
    }

    public int getIconTintColorRes() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.iconTintColor, typedValue, true);
        return typedValue.resourceId;
    }

    public int getMediumEmphasisColorRes() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.mediumEmphasisTextColor, typedValue, true);
        return typedValue.resourceId;
    }

    public void animateRecyclerScroll() {
        RecyclerView recyclerView = this.recyclerView;
        if (null == recyclerView) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (null == layoutManager) {
            return;
        }
        // Worked example starting from first visible item 10: the scroll targets are 9, 7, 3 and
        // 0, at 0, 100, 200 and 300 ms. After that, position is 0 and the loop stops.
        int position = layoutManager.findFirstVisibleItemPosition();
        int granularity = 1;
        // step back towards the top with doubling steps, 100 ms apart
        for (int i = 0; 0 < position; i++) {
            position = position - granularity;
            if (position < 0) {
                position = 0;
            }
            // Copied into an effectively final local because position keeps changing before the
            // delayed callback runs.
            int target = position;
            new Handler().postDelayed(() -> {
                // Reads the field again when the callback runs rather than using the captured
                // local. Each step then passes the list to ReviewUtils.smoothScrollToTop.
                this.recyclerView.scrollToPosition(target);
                ReviewUtils.smoothScrollToTop(activity, this.recyclerView);
            }, i * 100);
            granularity = granularity * 2;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        FlashcardsData data = getFlashcardsData();
        Context context = data.context;
        String nightModeKey = context.getString(R.string.shared_preferences_key_night_mode);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Night mode counts as off when the preference has never been written.
        boolean isNightMode = prefs.getBoolean(nightModeKey, false);
        // The learn and settings screens get their own variant of each theme; every other screen
        // uses the plain one.
        if (isNightMode) {
            if (this.activity instanceof FlashcardsLearnActivity) {
                setTheme(R.style.AppTheme_NightMode_Learn);
            } else if (this.activity instanceof SettingsActivity) {
                setTheme(R.style.AppTheme_NightMode_Preference);
            } else {
                setTheme(R.style.AppTheme_NightMode);
            }
        } else {
            if (this.activity instanceof FlashcardsLearnActivity) {
                setTheme(R.style.AppTheme_DaytimeMode_Learn);
            } else if (this.activity instanceof SettingsActivity) {
                setTheme(R.style.AppTheme_DaytimeMode_Preference);
            } else {
                setTheme(R.style.AppTheme_DaytimeMode);
            }
        }
        // setTheme has to run before the delegate inflates the layout, otherwise the views would
        // be built with the previous theme's attributes.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void logInfo(@NonNull String tag,
                        @NonNull String msg) {
        CrashlyticsLogger.logLabeled(tag, msg);
    }

    @Override
    public void logError(@NonNull String tag,
                         @NonNull String msg) {
        CrashlyticsLogger.logNamed(tag, msg);
    }

}
