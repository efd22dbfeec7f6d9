/*
 * Stand-in for com.android.billingclient.api.BillingFlowParams (Google Play Billing Library 1.x),
 * which no registry here serves: what to buy (SKU, type) and which subscriptions it replaces.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class BillingFlowParams {
    private String sku;
    private String skuType;
    private ArrayList<String> oldSkus;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public String getSkuType() {
        return skuType;
    }

    public ArrayList<String> getOldSkus() {
        return oldSkus;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public Builder setOldSkus(List<String> oldSkus) {
            params.oldSkus = oldSkus == null ? null : new ArrayList<>(oldSkus);
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
