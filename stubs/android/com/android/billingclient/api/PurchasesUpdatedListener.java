/*
 * Stand-in for com.android.billingclient.api.PurchasesUpdatedListener
 * (Google Play Billing Library 1.x), which no registry here serves.
 * Receives the outcome of a purchase flow.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
