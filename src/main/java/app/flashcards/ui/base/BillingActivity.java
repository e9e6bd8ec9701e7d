/*
 * Base activity that connects a Play Billing client in onCreate, passes billing events to empty
 * hook methods, and on each resume chooses between the showAds and removeAds hooks from a stored
 * premium flag. onCreate builds the client with onPurchasesUpdated as its purchase listener and
 * starts the connection. A successful setup calls onBillingReady, and a SERVICE_DISCONNECTED setup
 * result starts the connection again. querySkuDetails sends a one-SKU query, isPurchased checks
 * cached purchases and acknowledges a match, and onSkuDetailsResponse reports a match to
 * onSkuQueryFinished and onSkuDetailsLoaded. onDestroy releases ads and billing and nulls the
 * shared fields, so the helpers that test those fields do nothing afterwards.
 */
package app.flashcards.ui.base;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import norvetec.flashcards.R;

import app.logging.CrashlyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class BillingActivity extends AppCompatActivity {

    /**
     * Tag passed to the log hooks and to CrashlyticsLogger in this class.
     */
    static final String TAG = "BossAppCompatActivity";

    /**
     * Set to this in onCreate and cleared in onDestroy; toasts, checkAds, icon tinting and
     * rewarded ad calls test it for null and skip their work once it is gone.
     */
    public FragmentActivity activity;

    /**
     * The last toast shown by ToastTask, kept so the next message can cancel it first.
     */
    public Toast toast;

    public SharedPreferences preferences;

    public AdView adView;

    /**
     * Never created here; subclasses assign it, and this class pauses, resumes and destroys it
     * along with the activity.
     */
    public RewardedVideoAd rewardedVideoAd;

    public BillingClient billingClient;

    public Toolbar toolbar;

    /**
     * Locked closed while the progress overlay is shown and unlocked when it is hidden; stays null
     * unless a subclass assigns it.
     */
    public DrawerLayout drawerLayout;

    // android.app.Activity methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Purchase updates from the library go through onPurchasesUpdated into the handlePurchases
        // hook.
        PurchasesUpdatedListener listener = this::onPurchasesUpdated;
        // The library's builder requires enablePendingPurchases before build, and the listener
        // must be set for purchase updates to arrive.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(listener)
                .build();

        // The connection is asynchronous, so billing work should wait until onBillingReady runs.
        BillingClientStateListener listener1 = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull final BillingResult billingResult) {
                final int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    onBillingReady();
                    logInfo(TAG, "onBillingSetupFinished: end");
                } else if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    if (billingClient != null) {
                        billingClient.startConnection(this);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() { }
        };
        billingClient.startConnection(listener1);
    }

    public void onBillingReady() { }

    @Override
    public void onDestroy() {
        // Ads are released first, then billing, then the shared fields are cleared, and
        // super.onDestroy runs last.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        if (rewardedVideoAd != null) {
            if (activity != null) {
                rewardedVideoAd.destroy(activity);
            }
            rewardedVideoAd = null;
        }

        if (billingClient != null) {
            // endConnection runs only on a ready client; the reference is dropped either way, so
            // querySkuDetails and isPurchased return false afterwards.
            if (billingClient.isReady()) {
                billingClient.endConnection();
            }
            billingClient = null;
        }
        toast = null;
        toolbar = null;
        drawerLayout = null;
        preferences = null;
        activity = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Ads pause before super.onPause and resume after super.onResume.
        if (adView != null) {
            adView.pause();
        }
        if (rewardedVideoAd != null && activity != null) {
            rewardedVideoAd.pause(activity);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // checkAds runs on every resume, so a change to the stored premium flag takes effect the
        // next time this screen resumes.
        checkAds();

        if (adView != null) {
            adView.resume();
        }
        if (rewardedVideoAd != null && activity != null) {
            rewardedVideoAd.resume(activity);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button, and returning true marks the event
        // as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Subclasses override this to look up their own views right after inflation.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        // Routes resource titles through the CharSequence overload, so the toolbar's own title
        // view receives them too.
        final String title = getString(titleId);
        setTitle(title);
    }

    // Purchase

    public static void onAcknowledged(final BillingResult billingResult) {
        // Static so that isPurchased can pass it as a method reference to acknowledgePurchase.
        final int responseCode = billingResult.getResponseCode();
    }

    public void onPurchasesUpdated(final BillingResult billingResult,
                                   final List<Purchase> purchases) {
        // Only the response code and the list reach the hook; the list can be null, as the
        // library's listener allows.
        handlePurchases(billingResult.getResponseCode(), purchases);
    }

    public void handlePurchases(final int responseCode,
                                final List<Purchase> purchases) { }

    /**
     * Picks the entry whose sku matches. onSkuQueryFinished always runs before onSkuDetailsLoaded,
     * which gets null when the list is null, empty or lacks the sku. For example, asking for "a"
     * and receiving only "b" gives onSkuQueryFinished, then onSkuDetailsLoaded(null). The billing
     * result is not inspected.
     */
    public void onSkuDetailsResponse(final String sku,
                                     final BillingResult billingResult,
                                     final List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                // sku must be non-null, since equals is called on it.
                if (sku.equals(skuDetails.getSku())) {
                    onSkuQueryFinished();
                    onSkuDetailsLoaded(skuDetails);
                    return;
                }
            }
        }
        onSkuQueryFinished();
        onSkuDetailsLoaded(null);
    }

    /**
     * true means the asynchronous request was sent, not that details have arrived; false comes
     * only when the client is null, for example after onDestroy.
     */
    public boolean querySkuDetails(final String sku) {

        CrashlyticsLogger.logLabeled(TAG, "querySkuDetails: start");
        CrashlyticsLogger.logLabeled(TAG, "querySkuDetails: sku: " + sku);

        if (billingClient == null) {
            CrashlyticsLogger.logNamed(TAG, "querySkuDetails: mBillingClient is null...");

            CrashlyticsLogger.logNamed(TAG, "querySkuDetails: end: false");
            return false;
        }

        List<String> skuList = new ArrayList<>();
        skuList.add(sku);

        // Queried as an in-app product, so a subscription with this sku id is not found.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();

        // The callback is built with this activity and the requested sku.
        ForwardingCallback listener = new ForwardingCallback(this, sku);

        billingClient.querySkuDetailsAsync(params, listener);

        CrashlyticsLogger.logLabeled(TAG, "querySkuDetails: end: true");
        return true;
    }

    public void onSkuQueryFinished() {

    }

    public void onSkuDetailsLoaded(@Nullable final SkuDetails skuDetails) {

    }

    @SuppressLint("ResourceType")
    public void setHomeIcon(int icon, int iconTint) {
        Drawable drawable = null;
        if (icon > 0) {
            drawable = getResources().getDrawable(icon, null);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            if (drawable != null) {
                if (iconTint > 0) {
                    drawable = DrawableCompat.wrap(drawable);
                    if (activity != null) {
                        int color = ContextCompat.getColor(activity, iconTint);
                        drawable.setTint(color);
                    }
                }
                actionBar.setHomeAsUpIndicator(drawable);
            }
        }
    }

    public void setSubtitleRes(int subtitleRes) {
        // Does nothing until initToolbar has found a toolbar.
        if (toolbar == null) {
            return;
        }
        toolbar.setSubtitle(subtitleRes);
    }

    public void setSubtitle(CharSequence subtitle) {
        if (toolbar == null) {
            return;
        }
        toolbar.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (toolbar != null) {
            TextView titleTextView = toolbar.findViewById(R.id.title);
            if (titleTextView != null) {
                titleTextView.setText(title);
                super.setTitle("");
                return;
            }
        }
        super.setTitle(title);
    }

    /**
     * Call after setContentView. If the layout has no toolbar view, this returns null and toolbar
     * stays null, so the title and subtitle helpers fall back or do nothing.
     */
    public Toolbar initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return null;
        }
        setSupportActionBar(toolbar);

        return toolbar;
    }

    /**
     * Reads the premium flag from default preferences under key_premium_upgrade_purchased. A
     * missing key counts as false, so showAds is called until the flag is stored as true.
     */
    public void checkAds() {
        logInfo(TAG, "checkAds: start");

        if (activity == null) {
            logError(TAG, "checkAds: mContext is mull...");
            logError(TAG, "checkAds: end");
            return;
        }
        SharedPreferences defaultPreferences =
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity);
        if (!defaultPreferences.getBoolean(activity.getString(R.string.key_premium_upgrade_purchased), false)) {
            showAds();
        } else {
            removeAds();
        }

        logInfo(TAG, "checkAds: end");
    }

    public void showAds() {
        // Override this
    }

    public void removeAds() {
        // Override this
    }

    /**
     * Posts to the UI thread, so callers on background threads can show toasts.
     */
    public void showShortToast(CharSequence message) {
        runOnUiThread(new ToastTask(this, message, Toast.LENGTH_SHORT));
    }

    public void showLongToast(int messageId) {
        String message = getString(messageId);
        showToast(message, Toast.LENGTH_LONG);
    }

    public void showToast(CharSequence message, int duration) {
        runOnUiThread(new ToastTask(this, message, duration));
    }

    /**
     * Cancels the previous toast so a new message replaces it instead of queueing behind it; shows
     * nothing once the activity has been destroyed.
     */
    public static class ToastTask implements Runnable {

        public final BillingActivity billing;

        public final CharSequence message;

        public final int duration;

        public ToastTask(final BillingActivity billing,
                         final CharSequence message,
                         final int duration) {
            this.billing = billing;
            this.message = message;
            this.duration = duration;
        }

        @Override
        public void run() {
            if (billing.toast != null) {
                billing.toast.cancel();
            }
            if (billing.activity != null) {
                billing.toast = Toast.makeText(billing.activity, message, duration);
                billing.toast.show();
            }
        }
    }

    /**
     * Shows the progress_bar_frame overlay if the layout has one. Its empty click listener
     * consumes taps so views underneath can't be pressed, and the drawer is locked closed.
     */
    public void showProgress() {
        runOnUiThread(() -> {
            final View progress = findViewById(R.id.progress_bar_frame);
            if (progress == null) {
                return;
            }
            progress.setVisibility(View.VISIBLE);
            progress.setOnClickListener( view -> { });
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });
    }

    /**
     * Reverses showProgress by hiding the overlay and unlocking the drawer; does nothing if the
     * layout lacks the frame.
     */
    public void hideProgress() {
        runOnUiThread(() -> {
            final View progress = findViewById(R.id.progress_bar_frame);
            if (progress == null) {
                return;
            }
            progress.setVisibility(View.GONE);
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        });
    }

    /**
     * Synchronously queries the client's cached in-app purchases and returns true on the first one
     * whose sku equals the argument. A null or empty sku, a null client or a null list gives
     * false. An unacknowledged match starts acknowledgement in the background and returns true
     * without waiting for the result.
     */
    public boolean isPurchased(@Nullable final String sku) {

        if (sku == null) {
            logWarning(TAG, "isPurchased: end: false");
            return false;
        }

        if ("".equals(sku)) {
            logWarning(TAG, "isPurchased: end: false");
            return false;
        }

        if (billingClient == null) {
            logError(TAG, "isPurchased: mBillingClient is null...");

            logError(TAG, "isPurchased: end: false");
            return false;
        }

        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        logInfo(TAG, "isPurchased: purchasesResult: " + purchasesResult);

        final List<Purchase> purchasesList = purchasesResult.getPurchasesList();
        String purchasesListMessage = "isPurchased: purchasesList: " + purchasesList;

        if (purchasesList == null) {
            return false;
        }

        for (Purchase purchase : purchasesList) {
            String purchaseMessage = "isPurchased: purchase: " + purchase;

            final String skuString = sku;
            if (!skuString.equals(purchase.getSku())) {
                continue;
            }
            boolean acknowledged = purchase.isAcknowledged();
            if (!acknowledged) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                String paramsMessage = "isPurchased: purchase: acknowledgePurchaseParams: " + acknowledgePurchaseParams;

                // The acknowledgement result is delivered to onAcknowledged.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, BillingActivity::onAcknowledged);
            }

            return true;
        }

        return false;
    }

    /**
     * The three logging hooks are empty here, so their output appears only when a subclass
     * overrides them; the CrashlyticsLogger calls in querySkuDetails do not go through them.
     */
    public void logWarning(@NonNull final String tag, @NonNull final String message) {
        // Override this
    }

    public void logInfo(@NonNull final String tag, @NonNull final String message) {
        // Override this
    }

    public void logError(@NonNull final String tag, @NonNull final String message) {
        // Override this
    }
}
