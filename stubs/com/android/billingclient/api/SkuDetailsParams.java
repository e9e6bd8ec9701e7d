// Stand-in for Google Play Billing (not served by Maven Central). No store is reachable here:
// every query answers "unpaid" unless a test itself adds a purchase or SKU details.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    private List<String> skusList;
    private String skuType;

    public List<String> getSkusList() {
        return skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
