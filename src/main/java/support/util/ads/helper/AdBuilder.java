/*
 * Holds two stand-alone helpers. One makes a Google Mobile Ads banner view of a chosen size, with
 * its unit id read from a string resource. The other turns a Play Billing response code into its
 * constant name for log lines.
 */
package support.util.ads.helper;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdBuilder {

    /**
     * A banner of the given size, as BaseApplication.buildAdBanner builds the fixed sizes. Returns
     * null when activity is null.
     */
    public static AdView buildAdView(FragmentActivity activity, AdSize adSize, @StringRes int adUnitIdResId, String contentUrl) {
        if (activity == null) {
            return null;
        }
        // The view is returned unloaded and is not attached to any layout.
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(activity.getString(adUnitIdResId));
        return adView;
    }

    /**
     * The name of a billing response code, for the logs.
     */
    public static String getResponseCodeMessage(int responseCode) {
        // Each case is a compile-time constant of BillingResponseCode, so the switch maps by
        // value. A code not listed falls to the default, so 99 gives UNKNOWN: 99.
        switch (responseCode) {
            case BillingResponseCode.SERVICE_TIMEOUT: return "SERVICE_TIMEOUT";
            case BillingResponseCode.FEATURE_NOT_SUPPORTED: return "FEATURE_NOT_SUPPORTED";
            case BillingResponseCode.SERVICE_DISCONNECTED: return "SERVICE_DISCONNECTED";
            case BillingResponseCode.OK: return "OK";
            case BillingResponseCode.USER_CANCELED: return "USER_CANCELED";
            case BillingResponseCode.SERVICE_UNAVAILABLE: return "SERVICE_UNAVAILABLE";
            case BillingResponseCode.BILLING_UNAVAILABLE: return "BILLING_UNAVAILABLE";
            case BillingResponseCode.ITEM_UNAVAILABLE: return "ITEM_UNAVAILABLE";
            case BillingResponseCode.DEVELOPER_ERROR: return "DEVELOPER_ERROR";
            case BillingResponseCode.ERROR: return "ERROR";
            case BillingResponseCode.ITEM_ALREADY_OWNED: return "ITEM_ALREADY_OWNED";
            case BillingResponseCode.ITEM_NOT_OWNED: return "ITEM_NOT_OWNED";
            default: return "UNKNOWN: " + responseCode;
        }
    }
}
