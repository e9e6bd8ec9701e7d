/*
 * Robolectric tests of the settings and ad-removal screens, run against the Billing stub and a
 * faked Studyplus app. Settings are reached through the deck list's menu, and the SettingsFragment
 * is found in the container R.id.main. Billing outcomes come from adding to BillingClient's static
 * purchase and SKU lists or from calling onPurchasesUpdated directly, and the premium flag is read
 * back from default SharedPreferences.
 */
package norvetec.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.settings.SettingsFragment;
import jp.studyplus.android.sdk.Studyplus;
import norvetec.flashcards.ui.FlashcardsListActivity;
import norvetec.flashcards.ui.preference.SettingsActivity;
import norvetec.flashcards.ui.preference.SettingsAdsActivity;

public class SettingsJobsTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    private boolean premium() {
        // Unset counts as not premium, so false means no purchase was stored.
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.key_premium_upgrade_purchased), false);
    }

    private SettingsActivity openSettings() {
        FlashcardsListActivity list = start(FlashcardsListActivity.class, new Intent());
        menu(list, R.id.action_settings);
        return follow(list, SettingsActivity.class);
    }

    private SettingsFragment fragment(SettingsActivity settings) {
        return (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.main);
    }

    @Test
    public void settingsShowAdsEntryAndStudyplusAuthorisation() {
        SettingsActivity settings = openSettings();
        SettingsFragment fragment = fragment(settings);
        Preference ads = fragment.findPreference(app.getString(R.string.shared_preferences_key_settings_ads));
        assertEquals(app.getString(R.string.settings_summary_ads), String.valueOf(ads.getSummary()));
        // Robolectric records the started Intent instead of launching it, so the test reads the
        // target class from the shadow.
        ads.performClick();
        assertEquals(SettingsAdsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        IntentFilter filter = new IntentFilter("jp.studyplus.android.app.AUTH");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName auth = new ComponentName("jp.studyplus.android.app", "jp.studyplus.android.app.AuthActivity");
        // Registering an activity for the Studyplus auth action lets the request built by the
        // switch click resolve to an installed app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(auth);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(auth, filter);
        SwitchPreferenceCompat studyplus = fragment.findPreference(app.getString(R.string.shared_preferences_key_settings_studyplus));
        studyplus.performClick();
        settle();
        Intent request = shadowOf(settings).getNextStartedActivity();
        assertEquals("jp.studyplus.android.app", request.getPackage());
        assertEquals(app.getString(R.string.studyplus_consumer_key), request.getStringExtra("consumer_key"));
        // An OK result carrying AUTHENTICATED and an access token must leave Studyplus
        // authenticated.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("sp_auth_result_code", "AUTHENTICATED").putExtra("sp_auth_access_token", "abc"));
        assertTrue(Studyplus.getInstance().isAuthenticated(settings));

        // A cancelled result with no data must turn the switch off; the read below defaults to
        // true, so it passes only if false was stored.
        shadowOf(settings).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.shared_preferences_key_settings_studyplus), true));
    }

    @Test
    public void removeAdsScreenAsksForTheSkuAndStaysUnpaid() {
        // The stub returns only SKU details a test adds, so the price asserted below comes from
        // this entry.
        BillingClient.skuDetails.add(new SkuDetails(app.getString(R.string.sku_ads_removal_option), "Remove ads", "No more ads", "¥360"));
        SettingsAdsActivity ads = start(SettingsAdsActivity.class, new Intent());
        assertEquals(app.getString(R.string.app_name), ((TextView) ads.findViewById(R.id.app_copyright_name)).getText().toString());
        assertEquals("Ver.1.0", ((TextView) ads.findViewById(R.id.app_copyright_version)).getText().toString());
        assertEquals("¥360", ((TextView) ads.findViewById(R.id.ads_removal_option_price)).getText().toString());
        assertTrue(text(ads.findViewById(R.id.ads)).contains("Ad|"));
        // The stub's launchBillingFlow answers USER_CANCELED, so the premium flag stays unset and
        // the screen stays open.
        click(ads, R.id.ads_removal_option_purchase_card);
        assertFalse(premium());
        assertFalse(ads.isFinishing());
    }

    @Test
    public void purchaseStoresPremiumFlagShownInSettings() {
        SettingsAdsActivity ads = start(SettingsAdsActivity.class, new Intent());
        Purchase purchase = new Purchase(app.getString(R.string.sku_ads_removal_option), "token", false);
        // A cancelled update with no purchases leaves premium unset; ITEM_ALREADY_OWNED with the
        // option's purchase sets it.
        ads.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertFalse(premium());
        ads.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), List.of(purchase));
        assertTrue(premium());
        // With the purchase in the stub's list, a fresh ads screen finishes at once.
        BillingClient.purchases.add(purchase);
        SettingsAdsActivity again = start(SettingsAdsActivity.class, new Intent());
        assertTrue(again.isFinishing());

        SettingsFragment fragment = fragment(start(SettingsActivity.class, new Intent()));
        // The summary is read after an explicit onResume and must show the purchased text.
        fragment.onResume();
        assertEquals(app.getString(R.string.settings_summary_ads_purchase),
                String.valueOf(fragment.findPreference(app.getString(R.string.shared_preferences_key_settings_ads)).getSummary()));
    }
}
