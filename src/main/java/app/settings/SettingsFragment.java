/*
 * Shows the app's preference screen and reacts to the Studyplus switch. onActivityCreated fetches
 * the screen's SharedPreferences. onResume and onPause register and unregister the change listener
 * on them, so the listener runs only while the fragment is resumed. onResume also sets the ads
 * preference summary from the premium purchase flag and syncs the Studyplus switch with the stored
 * value.
 */
package app.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import norvetec.flashcards.R;
import norvetec.flashcards.ui.preference.SettingsActivity;

import app.logging.ReviewUtils;
import app.res.StringResources;

import jp.studyplus.android.sdk.Studyplus;

public class SettingsFragment extends PreferenceFragmentCompat {

    public SharedPreferences preferences;

    /**
     * Handles only the Studyplus key. Turning the switch on sets up the Studyplus SDK and starts
     * its authorization from the host SettingsActivity with request code 1; turning it off does
     * nothing here.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            if (getString(R.string.shared_preferences_key_settings_studyplus).equals(key)) {
                SettingsActivity activity = (SettingsActivity) getActivity();
                if (activity != null) {
                    // The value is read back with the resource default, so a missing entry falls
                    // back to settings_studyplus_value_default.
                    boolean value = preferences.getBoolean(key, getResources().getBoolean(R.bool.settings_studyplus_value_default));
                    if (value) {
                        final Studyplus studyplus = Studyplus.getInstance();
                        final String consumerKey = activity.getString(R.string.studyplus_consumer_key);
                        final String consumerSecret = activity.getString(R.string.studyplus_consumer_secret);
                        // The consumer key and secret come from resources and are set up before
                        // startAuth is called.
                        studyplus.setup(consumerKey, consumerSecret);
                        try {
                            Studyplus.getInstance().startAuth(activity.activity, 1);
                        } catch (ActivityNotFoundException e) {
                            // Studyplus app is not installed: open its store page instead
                            ReviewUtils.openUrl(activity.activity,
                                    "https://play.google.com/store/apps/details?id=jp.studyplus.android.app");
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Activity activity = getActivity();
        if (activity != null) {
            // The divider drawable is resolved against the activity's theme, so it is set only
            // while an activity is attached.
            setDivider(getResources().getDrawable(R.drawable.divider, activity.getTheme()));
        }
        // This must run before onResume, which registers the listener on this object.
        preferences = getPreferenceManager().getSharedPreferences();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so no change is handled
        // while the fragment is paused.
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        final String adsKey = getString(R.string.shared_preferences_key_settings_ads);
        final Preference preference = findPreference(adsKey);
        if (preference != null) {
            // The summary follows the premium purchase flag stored in the default
            // SharedPreferences, which is read as false when absent.
            String summary = "";
            if (getString(R.string.shared_preferences_key_settings_ads).equals(adsKey)) {
                final Context context = requireContext();
                final SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                if (defaultPreferences.getBoolean(
                        context.getString(StringResources.key_premium_upgrade_purchased), false)) {
                    summary = getString(R.string.settings_summary_ads_purchase);
                } else {
                    summary = getString(R.string.settings_summary_ads);
                }
            }
            preference.setSummary(summary);
        }
        final String studyPlusKey = getString(R.string.shared_preferences_key_settings_studyplus);
        // The cast requires the preference under this key to be a SwitchPreferenceCompat. If no
        // preference is found, the rest of onResume is skipped.
        final TwoStatePreference studyPlus = (SwitchPreferenceCompat) findPreference(studyPlusKey);
        if (studyPlus == null) return;
        if (getString(R.string.shared_preferences_key_settings_studyplus).equals(studyPlusKey)) {
            // The switch shows the stored value, or the resource default when none is stored.
            final boolean value = preferences.getBoolean(studyPlusKey, getResources().getBoolean(R.bool.settings_studyplus_value_default));
            studyPlus.setChecked(value);
        }
    }
}
