// Stand-in for Google Play Billing (not served by Maven Central). No store is reachable here:
// every query answers "unpaid" unless a test itself adds a purchase or SKU details.
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
