// Stand-in for Google Play Billing Library 3 (SkuDetailsParams): the product ids to look up.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    public static class Builder {
        private List<String> skus;

        public Builder setSkusList(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        // The stand-in catalogue holds in-app items only, so the type selects nothing.
        public Builder setType(String type) {
            return this;
        }

        /**
         * Builds without a type or list, where the real builder throws.
         */
        public SkuDetailsParams build() {
            return new SkuDetailsParams(skus);
        }
    }

    final List<String> skus;

    private SkuDetailsParams(List<String> skus) {
        this.skus = skus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
