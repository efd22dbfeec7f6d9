/*
 * Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing Library 1.x),
 * which no registry here serves. Written from the app's callers and its BillingManager's needs.
 * It is a billing service that always answers "unpaid": the connection succeeds, no purchases
 * are owned, SKU details are returned for the asked SKUs, and a purchase flow never produces a
 * purchase (it ends with USER_CANCELED). There is no way to make it paid.
 * Callbacks are delivered on the main thread, after the calling method has returned.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /** Response codes passed to listeners and returned by synchronous calls. */
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }

    /** Kinds of products. */
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }

    private final Handler mainHandler;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.purchasesUpdatedListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Nothing is ever owned: OK with an empty list once connected. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(null, BillingResponse.SERVICE_DISCONNECTED);
        }
        if (!SkuType.SUBS.equals(skuType) && !SkuType.INAPP.equals(skuType)) {
            return new Purchase.PurchasesResult(null, BillingResponse.DEVELOPER_ERROR);
        }
        return new Purchase.PurchasesResult(new ArrayList<Purchase>(), BillingResponse.OK);
    }

    /** Answers with one SkuDetails per asked SKU, carrying the SKU and type; the price is empty. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            post(listener, BillingResponse.SERVICE_DISCONNECTED, null);
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        List<String> skus = params.getSkusList() == null
                ? Collections.<String>emptyList() : params.getSkusList();
        try {
            for (String sku : skus) {
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", params.getSkuType());
                json.put("price", "");
                json.put("title", sku);
                json.put("description", "");
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            post(listener, BillingResponse.ERROR, null);
            return;
        }
        post(listener, BillingResponse.OK, details);
    }

    /** No purchase flow exists here: the flow ends at once, reported as USER_CANCELED. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.OK;
    }


    private void post(final SkuDetailsResponseListener listener, final int code,
                      final List<SkuDetails> details) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(code, details);
            }
        });
    }
}
