// Stand-in for Google Play Billing (not served by Maven Central). No store is reachable here:
// every query answers "unpaid" unless a test itself adds a purchase or SKU details.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * A missing token passes here; Play Billing's build throws instead.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
