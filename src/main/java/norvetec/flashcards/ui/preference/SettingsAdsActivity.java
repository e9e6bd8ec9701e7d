/*
 * Shows the ads settings screen, which offers a one-time purchase that removes ads and otherwise
 * fills an ad card. Every entry point reads the premium-upgrade flag in the default shared
 * preferences and closes the screen once it is true. onCreate builds the layout, and
 * onBillingReady queries the ads-removal SKU. onSkuDetailsLoaded fills the option card and wires
 * its click to launchBillingFlow. handlePurchases sets the flag and acknowledges the matching
 * purchase. showAds and removeAds show or hide the ad card, and the adView field is built once and
 * then kept.
 */
package norvetec.flashcards.ui.preference;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import app.logging.CrashlyticsLogger;
import app.flashcards.ui.base.BaseActivity;
import app.flashcards.ui.base.BillingActivity.ToastTask;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import norvetec.flashcards.BaseApplication;
import norvetec.flashcards.R;

import java.util.ArrayList;
import java.util.List;

import support.util.ads.helper.AdBuilder;

public class SettingsAdsActivity
		extends BaseActivity {

	@Override
	public void onBillingReady() {
		CrashlyticsLogger.logLabeled("SettingsAdsActivity", "onBillingSetupFinished: start");
		super.onBillingReady();
		// Check for Premium upgrade.
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.key_premium_upgrade_purchased), false)) {
			// Close this screen if upgrade is purchased.
			if (!isFinishing()) {
				finish();
			}
			CrashlyticsLogger.logLabeled("SettingsAdsActivity", "onBillingSetupFinished: end");
			return;
		}
		// The finishing test comes after the flag test, so a screen that is already closing starts
		// no SKU query.
		if (isFinishing()) {
			CrashlyticsLogger.logLabeled("SettingsAdsActivity", "onBillingSetupFinished: end");
			return;
		}
		// The value returned by querySkuDetails is used only in this log line.
		CrashlyticsLogger.logLabeled("SettingsAdsActivity", "onBillingSetupFinished: result: " + querySkuDetails(getString(R.string.sku_ads_removal_option)));
		CrashlyticsLogger.logLabeled("SettingsAdsActivity", "onBillingSetupFinished: end");
	}

	@Override
	public void handlePurchases(
			final int              responseCode,
			final List<Purchase> purchases) {
		final String purchasesMessage = "onPurchasesUpdated: purchases: " + purchases;
		// Once the flag is set, the purchase list is not looked at and the screen just closes.
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.key_premium_upgrade_purchased), false)) {
			// Close this screen if upgrade is purchased.
			if (!isFinishing()) {
				finish();
			}
		} else {
			// Handle any situation on the BillingResult.
			//noinspection SwitchIntDef
			switch (responseCode) {
				// Successfully handled BillingResponse. Change flag and acknowledge the purchase.
				case BillingClient.BillingResponseCode.OK:
				// ITEM_ALREADY_OWNED is treated like OK, so an owned option still sets the flag
				// and gets acknowledged if it wasn't already.
				case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
					for (Purchase purchase : purchases) {
						final String purchaseMessage = "onPurchasesUpdated: purchase: " + purchase;
						// Only a purchase whose SKU equals the ads-removal option is handled, and
						// the inner break stops at the first match; purchases of other SKUs are
						// skipped.
						if (getString(R.string.sku_ads_removal_option).equals(purchase.getSku())) {
							// The flag is written before the acknowledgement call, so it is set
							// whether or not acknowledgement succeeds.
							PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(activity.getString(R.string.key_premium_upgrade_purchased), true).apply();
							if (!purchase.isAcknowledged()) {
								final String    purchaseToken   = purchase.getPurchaseToken();
								if (null == purchaseToken) {
									// An unacknowledged purchase without a token throws instead of
									// being acknowledged.
									throw new IllegalArgumentException("Purchase token must be set");
								}
								final AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
										.setPurchaseToken(purchaseToken)
										.build();
								final String paramsMessage = "onPurchasesUpdated: purchase: acknowledgePurchaseParams: " + acknowledgePurchaseParams;
								// The acknowledgement result is passed to onAcknowledged.
								billingClient.acknowledgePurchase(acknowledgePurchaseParams, SettingsAdsActivity::onAcknowledged);
							}
							break;
						}
					} // end-for-each
					break;
				// A cancelled purchase flow shows nothing.
				case BillingClient.BillingResponseCode.USER_CANCELED:
					break;
				default:
					// Any other code is turned into a message by AdBuilder and shown as a long
					// toast through runOnUiThread.
					String debugMessage = AdBuilder.getResponseCodeMessage(responseCode);
					runOnUiThread(new ToastTask(this, debugMessage, Toast.LENGTH_LONG));
					break;
			}
		}
	}

	@Override
	public void onSkuDetailsLoaded(@Nullable final SkuDetails skuDetails) {
		CrashlyticsLogger.logLabeled("SettingsAdsActivity", "onSkuDetailsResponse: start");
		// Check for Premium upgrade.
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.key_premium_upgrade_purchased), false)) {
			// Close this screen if upgrade is purchased.
			if (!isFinishing()) {
				finish();
			}
			CrashlyticsLogger.logLabeled("SettingsAdsActivity", "onSkuDetailsResponse: end");
			return;
		}
		if (isFinishing()) {
			CrashlyticsLogger.logLabeled("SettingsAdsActivity", "onSkuDetailsResponse: end");
			return;
		}
		// With null details, the texts keep their layout values and the card gets no click
		// listener.
		if (null == skuDetails) {
			return;
		}
		{
			final TextView textView = findViewById(R.id.ads_removal_option_title);
			textView.setText(skuDetails.getTitle());
		}
		{
			final TextView textView = findViewById(R.id.ads_removal_option_description);
			textView.setText(skuDetails.getDescription());
		}
		{
			final TextView textView = findViewById(R.id.ads_removal_option_price);
			textView.setText(skuDetails.getPrice());
		}
		{
			final View cardView = findViewById(R.id.ads_removal_option_purchase_card);
			// The listener captures these SkuDetails, so a click buys the option that was loaded
			// here.
			cardView.setOnClickListener(view -> {
				launchBillingFlow(skuDetails, view);
			});
		}
		CrashlyticsLogger.logLabeled("SettingsAdsActivity", "onSkuDetailsResponse: end");
	}

	@Override
	public void removeAds()
	{
		// If the layout has no R.id.ads view, both removeAds and showAds do nothing.
		final View adsMaterialCardView_shared_preferences_key_active_ads = findViewById(R.id.ads);
		if (null != adsMaterialCardView_shared_preferences_key_active_ads) {
			adsMaterialCardView_shared_preferences_key_active_ads.setVisibility(View.GONE);
		}
	}

	@Override
	public void showAds()
	{
		final View adsMaterialCardView_shared_preferences_key_active_ads = findViewById(R.id.ads);
		if (null != adsMaterialCardView_shared_preferences_key_active_ads) {
			adsMaterialCardView_shared_preferences_key_active_ads.setVisibility(View.VISIBLE);
			if (null != activity) {
				final TextView textView = adsMaterialCardView_shared_preferences_key_active_ads.findViewById(R.id.ads_label_suggested_for_you);
				textView.setTextColor(ContextCompat.getColor(activity, getMediumEmphasisColorRes()));
			}
			// The banner is built and added only once; later calls only make the card visible
			// again, because adView stays set.
			if (null == adView) {
				// Tablets get a medium-rectangle banner and other devices a large banner, each
				// with its own ad unit id.
				if (BaseApplication.isTablet(activity)) {
					adView = BaseApplication.buildAdMediumRectangleBanner(activity, R.string.ad_mob_ad_unit_id_settings_ads_medium_rectangle);
				} else {
					final AdView largeBanner;
					if (null == activity) {
						CrashlyticsLogger.logNamed("FlashcardsApplication", "buildAdLargeBanner: context is null...");
						largeBanner = null;
					} else {
						largeBanner = AdBuilder.buildAdView(activity, AdSize.LARGE_BANNER, R.string.ad_mob_ad_unit_id_settings_ads, "");
					}
					adView = largeBanner;
				}
				// If no banner was built, the container stays empty and adView stays null, so the
				// next showAds tries again.
				if (null != adView) {
					((ViewGroup) adsMaterialCardView_shared_preferences_key_active_ads.findViewById(R.id.ads_container)).addView(adView);
				}
			}
		}
	}

	public static void onAcknowledged(final BillingResult billingResult) {
		final int responseCode = billingResult.getResponseCode();
	}

	/**
	 * The flag is checked again on every click, so a click after the purchase closes the screen
	 * instead of opening a second flow. Without a billingClient, the click does nothing.
	 */
	public void launchBillingFlow(@NonNull final SkuDetails skuDetails, @SuppressWarnings("unused") final View view) {
		// Check for Premium upgrade.
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.key_premium_upgrade_purchased), false)) {
			// Close this screen if upgrade is purchased.
			finish();
			return;
		}
		final String message = "onClick: mBillingClient: " + billingClient;
		if (null == billingClient) {
			return;
		}
		final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
				.setSkuDetails(skuDetails)
				.build();
		billingClient.launchBillingFlow(activity, billingFlowParams);
	}

	@SuppressWarnings("RedundantIfStatement")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The flag check comes before setContentView, so a purchased user never gets the layout.
		// finish does not stop onCreate, hence the return.
		super.onCreate(savedInstanceState);
		// Check for Premium upgrade.
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.key_premium_upgrade_purchased), false)) {
			// Close this screen if upgrade is purchased.
			finish();
			return;
		}
		setContentView(R.layout.activity_settings_ads);
		initToolbar();
		setHomeIcon(R.drawable.outline_arrow_left_bold_white_24, R.color.white);
		setTitle(R.string.settings_title_ads);
		{
			final ImageView imageView = findViewById(R.id.app_copyright_icon);
			imageView.setImageResource(R.drawable.ic_logo);
		}
		{
			final TextView textView = findViewById(R.id.app_copyright_name);
			textView.setText(getString(R.string.app_name));
			textView.setTextColor(ContextCompat.getColor(activity, getHighEmphasisColorRes()));
		}
		{
			final TextView textView = findViewById(R.id.app_copyright_version);
			String versionName;
			try {
				// If the package can't be found, the label reads "Ver." followed by an empty name.
				versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				versionName = "";
			}
			textView.setText("Ver." + versionName);
			textView.setTextColor(ContextCompat.getColor(activity, getHighEmphasisColorRes()));
		}
		{
			final TextView textView = findViewById(R.id.app_copyright_text);
			textView.setTextColor(ContextCompat.getColor(activity, getMediumEmphasisColorRes()));
		}
		{
			final CardView cardView = findViewById(R.id.ads);
			final TypedValue existingStatusBarColor = new TypedValue();
			// The card background uses the theme's secondaryBackgroundColor, resolved to its color
			// resource id.
			getTheme().resolveAttribute(R.attr.secondaryBackgroundColor, existingStatusBarColor, true);
			cardView.setCardBackgroundColor(ContextCompat.getColor(activity, existingStatusBarColor.resourceId));
		}
	}

	@SuppressWarnings("RedundantIfStatement")
	@Override
	public void onResume() {
		// Checking again on resume closes the screen when a purchase was recorded while it was in
		// the background.
		super.onResume();
		// Check for Premium upgrade.
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.key_premium_upgrade_purchased), false)) {
			// Close this screen if upgrade is purchased.
			finish();
			return;
		}
	}

}
