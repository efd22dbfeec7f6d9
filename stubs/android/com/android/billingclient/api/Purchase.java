/*
 * Stand-in for com.android.billingclient.api.Purchase (Google Play Billing Library 1.x), which no
 * registry here serves. A purchase is read from Play's purchase JSON, as the real class does; the
 * stand-in BillingClient never creates one.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    /** Result of BillingClient.queryPurchases: a response code and the owned purchases. */
    public static class PurchasesResult {
        private final List<Purchase> purchasesList;
        private final int responseCode;

        PurchasesResult(List<Purchase> purchasesList, int responseCode) {
            this.purchasesList = purchasesList;
            this.responseCode = responseCode;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
