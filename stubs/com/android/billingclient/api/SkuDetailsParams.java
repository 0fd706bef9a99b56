/*
 * Stand-in for the Play billing library, which only talks to a Play Store that is not here (see
 * BillingClient): only the members that the app calls.
 */
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
    private List<String> skus;

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skus;
    }

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
