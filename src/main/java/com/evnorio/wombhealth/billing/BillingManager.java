package com.evnorio.wombhealth.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the Play Billing client for one screen. On creation it connects; when the connection is
 * set up it calls onBillingClientSetupFinished and then, if asked to, delivers the owned
 * subscriptions through onPurchasesUpdated. Results of a purchase flow arrive the same way.
 * The listener always gets onPurchasesUpdated with a non-null list.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final boolean mQueryPurchasesOnSetup;
    private BillingClient mBillingClient;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases, int responseCode);
    }

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener, boolean queryPurchasesOnSetup) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mQueryPurchasesOnSetup = queryPurchasesOnSetup;
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();
        startServiceConnection();
    }

    private void startServiceConnection() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (mBillingClient == null) {
                    return; // destroyed meanwhile
                }
                if (responseCode == BillingResponse.OK) {
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                    if (mQueryPurchasesOnSetup) {
                        queryPurchases();
                    }
                } else {
                    mBillingUpdatesListener.onPurchasesUpdated(new ArrayList<Purchase>(), responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing to do: each screen makes a new manager, which connects again.
            }
        });
    }

    /**
     * Reads the owned subscriptions from the billing client and hands them to the listener.
     */
    private void queryPurchases() {
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        List<Purchase> purchases = new ArrayList<>();
        if (result.getPurchasesList() != null) {
            purchases.addAll(result.getPurchasesList());
        }
        mBillingUpdatesListener.onPurchasesUpdated(purchases, result.getResponseCode());
    }

    /**
     * Purchase flow results from the billing client.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        List<Purchase> list = new ArrayList<>();
        if (purchases != null) {
            list.addAll(purchases);
        }
        mBillingUpdatesListener.onPurchasesUpdated(list, responseCode);
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(itemType)
                .build();
        mBillingClient.querySkuDetailsAsync(params, listener);
    }

    /**
     * Starts buying skuId. oldSkus, when not null, are the subscriptions it replaces.
     */
    public void initiatePurchaseFlow(String skuId, ArrayList<String> oldSkus, String billingType) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(skuId)
                .setType(billingType)
                .setOldSkus(oldSkus)
                .build();
        int responseCode = mBillingClient.launchBillingFlow(mActivity, params);
        if (responseCode != BillingResponse.OK) {
            mBillingUpdatesListener.onPurchasesUpdated(new ArrayList<Purchase>(), responseCode);
        }
    }

    public void destroy() {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
        mBillingClient = null;
    }
}
