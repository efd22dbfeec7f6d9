/*
 * Stand-in for com.android.billingclient.api.BillingFlowParams (Google Play Billing Library 1.x),
 * which no registry here serves. The stand-in's purchase flow always ends cancelled, so what to
 * buy (SKU, type, replaced subscriptions) is accepted and not kept.
 */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private Builder() {
        }

        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public Builder setOldSkus(List<String> oldSkus) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
