/*
 * Stand-in for com.android.billingclient.api.BillingClientStateListener (Google Play Billing
 * Library 1.x), which no registry here serves. Receives the state of the billing connection.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
