/*
 * Stand-in for com.android.billingclient.api.ConsumeResponseListener
 * (Google Play Billing Library 1.x), which no registry here serves.
 * Receives the answer to a consume request.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
