// Stand-in for Google Play Billing (not served by Maven Central). No store is reachable here:
// every query answers "unpaid" unless a test itself adds a purchase or SKU details.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
