/*
 * Loads the subscription plans, decides whether in-app billing may start for this user, reports
 * store purchases to the backend and can reload the patient's details, passing every result to the
 * view. getWombSubscriptions fills the price-sorted plan list, the index of the "Free" plan and
 * the Google subscription ids of the paid plans. It then either asks the view to start billing or
 * shows a cross-platform message. Later, notifyBackendSubscriptionUpdate sends a purchase to the
 * backend; its 400 branch can call reFetchPatientInfo when the view reports the refresh button as
 * pressed. Each method issues one asynchronous Retrofit call whose callback drives the view.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.Context;
import android.provider.Settings;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.signIn.SignInResponse;
import com.evnorio.wombhealth.data.pojo.subscriptions.Plan;
import com.evnorio.wombhealth.data.pojo.subscriptions.SubscriptionPlansResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WFBPaymentsPresenter implements WFBPaymentsContract.Presenter {

    /**
     * Used only for network checks, string resources, preferences and the device id; it is never
     * handed to the view.
     */
    private Context mContext;
    /**
     * Receives every outcome; each network method shows its loading indicator first and most
     * callback branches hide it again.
     */
    private WFBPaymentsContract.View view;
    /**
     * Overwritten by each network method and read only within that same method, so it keeps no
     * state between calls.
     */
    private Retrofit retrofit;

    /**
     * Plans from the backend sorted by ascending price; cleared and refilled on each successful
     * plans call.
     */
    private List<Plan> subsPlans;
    private List<String> paidSubsIdList;

    /**
     * Index in subsPlans of the plan named exactly "Free"; stays 0, or its last value, when no
     * plan has that name.
     */
    private int freeSubscriptionPosition = 0;

    private List<Purchase> playStorePurchases;

    private List<SkuDetails> playStoreSkus;

    private String purchasedPlayStoreSubscriptionId;

    /**
     * Set to true only when a 401 is the first status that settles isFirstUpdateCall; the
     * presenter never resets it to false.
     */
    private boolean isFirstTimeNotifyingUpdate401Occur;

    /**
     * Starts true and becomes false after the first 200, 400, 401 or 403 from the update call; 500
     * responses and network failures leave it unchanged.
     */
    private boolean isFirstUpdateCall = true;

    /**
     * The four lists start empty and non-null, so the getters can be used before any backend call
     * returns.
     */
    public WFBPaymentsPresenter(Context context, WFBPaymentsContract.View v) {

        this.mContext = context;
        this.view = v;
        subsPlans = new ArrayList<>();
        paidSubsIdList = new ArrayList<>();

        playStorePurchases = new ArrayList<>();
        playStoreSkus = new ArrayList<>();
    }


    /**
     * Loads the plans from the public client. On 200 it refreshes the plan state and chooses
     * between starting billing and blocking it for a cross-platform subscription. Without a
     * network it shows the offline layout and makes no call.
     */
    @Override
    public void getWombSubscriptions() {

        // first check for network connectivity
        if (NetworkReachability.isNetworkAvailable(mContext)) {

            view.displayLoadingIndicator();

            // get the retrofit object
            retrofit = RetrofitClient
                    .getRetrofitPublicClient(mContext);

            // create an instance of our retrofit api class
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);

            // The call is declared and then assigned on the next line, so it is never enqueued
            // while null.
            Call<SubscriptionPlansResponse> call = null;

            call = apiInterface.getSubscriptionPlans();

            // start a call request using .enqueue method
            call.enqueue(new Callback<SubscriptionPlansResponse>() {
                @Override
                public void onResponse(Call<SubscriptionPlansResponse> call, Response<SubscriptionPlansResponse> response) {

                    // Status codes other than 200, 500 and 401 match no case, so the view gets no
                    // call for them.
                    int statusCode = response.code();

                    switch (statusCode) {

                        case 200:

                            // apply sorting to the results
                            Collections.sort(response.body().getPlans(), new Comparator<Plan>() {
                                // Sorts the response's own list in place, ascending by the price
                                // type's compareTo; for example, prices 9.99, 0 and 4.99 come out
                                // as 0, 4.99 and 9.99.
                                @Override
                                public int compare(Plan p1, Plan p2) {
                                    return (p1.getPrice()).compareTo(p2.getPrice());
                                }
                            });

                            // The stored list is cleared and refilled rather than replaced, so a
                            // list the view received from getSubsPlans sees the new plans.
                            if (getSubsPlans().size() > 0) {
                                getSubsPlans().clear();
                            }
                            getSubsPlans().addAll(response.body().getPlans());


                            List<String> paidSubGoogleIds = new ArrayList<>();
                            for (int i = 0; i < getSubsPlans().size(); i++) {

                                // The name check is exact and case-sensitive, unlike the lowercase
                                // patient checks below. If several plans are named "Free", each is
                                // marked selected and the last index is kept.
                                if (getSubsPlans().get(i).getName().equals("Free")) {

                                    setFreeSubscriptionPosition(i);
                                    getSubsPlans().get(getFreeSubscriptionPosition()).setPlanSelected(true);
                                } else {
                                    // The ids follow the price order of the sorted list; for
                                    // sorted plans Free, Basic and Plus this gives the ids of
                                    // Basic and then Plus.
                                    paidSubGoogleIds.add(getSubsPlans().get(i).getGoogleSubscriptionId());
                                }
                            }

                            // Cleared and refilled like subsPlans, so both lists always come from
                            // the same response.
                            if (getPaidSubsIdList().size() > 0)
                                getPaidSubsIdList().clear();

                            getPaidSubsIdList().addAll(paidSubGoogleIds);

                            // Runs before the paying-user branch, so the view has the new plans
                            // even when billing is then blocked.
                            view.subsBackendCallSuccessful();

                            // user is a paying user so check for cross platform
                            if (view.isPayingUser()) {

                                // A non-empty platform decides first; a missing or empty platform
                                // falls back to the subscription name check.
                                if (view.getPatientInfoObject().getSubscription().getPlatform() != null
                                        && view.getPatientInfoObject().getSubscription().getPlatform().length() > 0) {

                                    // check if user purchased subs cross platform
                                    if (view.getPatientInfoObject().getSubscription().getPlatform().toLowerCase().equals("android")) {
                                        // A platform of "android" in any letter case starts
                                        // billing regardless of the plan name.
                                        view.initBillingManager();
                                    } else {

                                        // On another platform, billing can still start when the
                                        // subscription name is "free" in any case. A null or empty
                                        // name counts as a purchase made on another platform.
                                        if (view.getPatientInfoObject().getSubscription().getName() != null
                                                && view.getPatientInfoObject().getSubscription().getName().length() > 0) {
                                            if (view.getPatientInfoObject().getSubscription().getName().toLowerCase().equals("free")) {
                                                view.initBillingManager();
                                            } else {
                                                // user did cross platform purchase
                                                view.displayCrossPlatformMessageDialog();
                                                // hide the loading indicator
                                                view.hideLoadingIndicator();
                                                // show the no recycler plus purchased note
                                                view.displayRecyclerPlusNote();
                                            }

                                        } else {
                                            // With no subscription name, the block for a paying
                                            // user on another platform is shown.
                                            view.displayCrossPlatformMessageDialog();
                                            // hide the loading indicator
                                            view.hideLoadingIndicator();
                                            // show the no recycler plus purchased note
                                            view.displayRecyclerPlusNote();
                                        }
                                    }

                                } else {

                                    // Same name check as above, applied when the patient's
                                    // subscription has no platform.
                                    if (view.getPatientInfoObject().getSubscription().getName() != null
                                            && view.getPatientInfoObject().getSubscription().getName().length() > 0) {
                                        // check if the user is on the free subscription
                                        if (view.getPatientInfoObject().getSubscription().getName().toLowerCase().equals("free")) {
                                            view.initBillingManager();
                                        } else {
                                            view.displayCrossPlatformMessageDialog();
                                            // hide the loading indicator
                                            view.hideLoadingIndicator();
                                            // show the no recycler plus purchased note
                                            view.displayRecyclerPlusNote();
                                        }

                                    } else {
                                        view.displayCrossPlatformMessageDialog();
                                        // hide the loading indicator
                                        view.hideLoadingIndicator();
                                        // show the no recycler plus purchased note
                                        view.displayRecyclerPlusNote();
                                    }
                                }

                            } else {
                                // hide the loading indicator
                                view.hideLoadingIndicator();
                                // show the no recycler plus purchased note
                                view.displayRecyclerPlusNote();
                            }

                            break;
                        // A server error hides the purchased note, so only the try-again layout is
                        // visible.
                        case 500:
                            // hide the loading indicator
                            view.hideLoadingIndicator();
                            // hide the no recycler plus purchased note
                            view.hideRecyclerPlusNote();
                            // show the try again layout
                            view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            break;
                        // Unlike the 500 branch, the purchased note is left unchanged here.
                        case 401:
                            // hide the loading indicator
                            view.hideLoadingIndicator();
                            // show the try again layout
                            view.displayTryAgainLayout(mContext.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);
                            break;
                    }
                }

                // Any transport failure gets the same layout as a 500 response.
                @Override
                public void onFailure(Call<SubscriptionPlansResponse> call, Throwable t) {
                    // hide the loading indicator
                    view.hideLoadingIndicator();
                    // hide the no recycler plus purchased note
                    view.hideRecyclerPlusNote();
                    // show the try again layout
                    view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                }
            });
        } else {
            // hide the no recycler plus purchased note
            view.hideRecyclerPlusNote();
            // show the try again layout
            view.displayTryAgainLayout(mContext.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
        }
    }

    /**
     * Reports a store purchase to the backend through the private client, then turns the response
     * code into a view update. purchaseTime must be positive for an expiry date to be computed and
     * sent.
     */
    @Override
    public void notifyBackendSubscriptionUpdate(long purchaseTime, String skuId, String orderId) {

        // first check for network connectivity
        if (NetworkReachability.isNetworkAvailable(mContext)) {

            view.displayLoadingIndicator();

            // Every key name comes from string resources; only the platform value is fixed text.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(mContext.getString(R.string.key_platform), "android");
            // The device id is read from Settings.Secure.ANDROID_ID, so each purchase report names
            // the device that sent it.
            jsonObject.addProperty(mContext.getString(R.string.device_id), Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
            jsonObject.addProperty(mContext.getString(R.string.key_subscription), skuId);
            jsonObject.addProperty(mContext.getString(R.string.key_android_order_id), orderId);
            // The expiry date is saved to preferences before the request is sent, so it stays
            // stored even if the request then fails.
            if (purchaseTime > 0) {
                String expiryDate = WombApplication.getPurchaseSubsExpiryTime(purchaseTime, mContext);
                new PrefManager(mContext, "pref_name_subs_expiry_date")
                        .setSubscriptionExpiryDate(expiryDate);
                jsonObject.addProperty(mContext.getString(R.string.key_expiry_date), expiryDate);
            }

            // get the retrofit object
            retrofit = RetrofitClient
                    .getRetrofitPrivateClient(mContext);

            // create an instance of our retrofit api class
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);

            // Unlike the plans request, this one uses the private client.
            Call<ResponseBody> call = null;

            call = apiInterface.notifyBackendSubscriptionUpdate(jsonObject);

            // start a call request using .enqueue method
            call.enqueue(new Callback<ResponseBody>() {
                // Only 200, 400, 401, 403 and 500 have branches; other codes make no view call.
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    int statusCode = response.code();

                    switch (statusCode) {
                        // Clearing the first-call flag here means a later 401 no longer counts as
                        // the first one.
                        case 200:

                            // set isFirstUpdate to false
                            isFirstUpdateCall = false;

                            // hide the loading indicator
                            view.hideLoadingIndicator();
                            // notify the view that purchase is done
                            view.subscriptionStatusSuccessfullyUpdated();

                            break;
                        // A 403 is handled like a completed plans load: the purchased note is
                        // shown and subsBackendCallSuccessful runs.
                        case 403:

                            isFirstUpdateCall = false;

                            // hide the loading indicator
                            view.hideLoadingIndicator();

                            // show the recycler plus note
                            view.displayRecyclerPlusNote();

                            view.subsBackendCallSuccessful();
                            break;
                        // The flag is set only when this is the first settled response; later 401s
                        // show the dialog but leave it unchanged.
                        case 401:

                            if (isFirstUpdateCall) {
                                setFirstTimeNotifyingUpdate401Occur(true);
                                // set isFirstUpdate to false
                                isFirstUpdateCall = false;
                            }

                            // hide the loading indicator
                            view.hideLoadingIndicator();
                            // show the un authorized dialog
                            view.displayNotifySubsUpdateUnAuthorizedDialog();
                            break;
                        // A 400 clears the first-call flag like 200 and 403 do.
                        case 400:

                            isFirstUpdateCall = false;

                            // With refresh pressed, the loading indicator stays up and
                            // reFetchPatientInfo takes over, showing it again and hiding it in its
                            // own callback.
                            if (view.isRefreshButtonPressed()) {
                                reFetchPatientInfo();
                            } else {
                                // hide the loading indicator
                                view.hideLoadingIndicator();
                                view.displayApiErrorSnackBar(mContext.getString(R.string.admin_changed_subs_plan));
                            }
                            break;
                        // A 500 leaves isFirstUpdateCall unchanged, so a 401 that follows still
                        // counts as the first.
                        case 500:
                            // hide the loading indicator
                            view.hideLoadingIndicator();
                            view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                            break;
                    }
                }

                // A network failure, like a 500, leaves the first-call flag unchanged.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // hide the loading indicator
                    view.hideLoadingIndicator();
                    view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                }
            });
        } else {
            // as no network connectivity is there show a message using snack bar
            view.displayNoInternetSnackBar();
        }
    }

    /**
     * The layout is hidden before the reload so that the loading indicator shows in its place.
     */
    @Override
    public void tryAgainClicked() {
        // hide the try again layout
        view.hideTryAgainLayout();
        // re initialize the get subscriptions call
        getWombSubscriptions();
    }

    // fetch the latest patient info from the backend
    @Override
    public void reFetchPatientInfo() {

        // first check for network connectivity
        if (NetworkReachability.isNetworkAvailable(mContext)) {

            // Called directly or from the 400 branch of notifyBackendSubscriptionUpdate, where the
            // indicator is already shown.
            view.displayLoadingIndicator();

            // get the retrofit object
            retrofit = RetrofitClient
                    .getRetrofitPrivateClient(mContext);

            // create an instance of our retrofit api class
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);

            Call<SignInResponse> call = null;

            // Uses the private client, like the update call.
            call = apiInterface.getPatientInfoForWFB();

            // start a call request using .enqueue method
            call.enqueue(new Callback<SignInResponse>() {
                @Override
                public void onResponse(Call<SignInResponse> call, Response<SignInResponse> response) {

                    int statusCode = response.code();

                    switch (statusCode) {

                        // The response body is handed over as is; the view decides what to do with
                        // the new patient data.
                        case 200:

                            // hide the loading indicator
                            view.hideLoadingIndicator();
                            // pass the fetched patient info to the view
                            view.reFetchPatientInfoCallSuccessful(response.body());

                            break;
                        // Only 200, 500 and 401 have branches; other codes make no view call.
                        case 500:
                            // hide the loading indicator
                            view.hideLoadingIndicator();
                            view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                            break;
                        // Uses its own unauthorized dialog, separate from the one the update call
                        // shows.
                        case 401:
                            // hide the loading indicator
                            view.hideLoadingIndicator();
                            // show unauthorized dialog
                            view.displayReFetchPatientInfoUnAuthorizedDialog();
                            break;
                    }
                }

                // Transport failures produce the same snackbar as a 500 response.
                @Override
                public void onFailure(Call<SignInResponse> call, Throwable t) {
                    // hide the loading indicator
                    view.hideLoadingIndicator();
                    view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                }
            });
        } else {
            // as no network connectivity is there show a message using snack bar
            view.displayNoInternetSnackBar();
        }
    }

    /**
     * Returns the live list, not a copy, so callers see every clear and refill done by the plans
     * callback.
     */
    public List<Plan> getSubsPlans() {
        return subsPlans;
    }

    /**
     * Replaces the stored list; the plans callback then clears and fills the new one, which
     * therefore must be modifiable.
     */
    public void setSubsPlans(List<Plan> subsPlans) {
        this.subsPlans = subsPlans;
    }

    /**
     * Live list of paid-plan Google ids in price order; the Free plan's id is never in it.
     */
    public List<String> getPaidSubsIdList() {
        return paidSubsIdList;
    }

    public void setPaidSubsIdList(List<String> paidSubsIdList) {
        this.paidSubsIdList = paidSubsIdList;
    }

    /**
     * Only meaningful after a successful plans call that found a plan named "Free".
     */
    public int getFreeSubscriptionPosition() {
        return freeSubscriptionPosition;
    }

    /**
     * Set from the plans callback with the index in the sorted list.
     */
    public void setFreeSubscriptionPosition(int freeSubscriptionPosition) {
        this.freeSubscriptionPosition = freeSubscriptionPosition;
    }

    /**
     * Store product details held here for the view; the presenter itself never reads or fills the
     * list.
     */
    public List<SkuDetails> getPlayStoreSkus() {
        return playStoreSkus;
    }

    public void setPlayStoreSkus(List<SkuDetails> playStoreSkus) {
        this.playStoreSkus = playStoreSkus;
    }

    /**
     * Store purchases held here for the view; no presenter method uses them.
     */
    public List<Purchase> getPlayStorePurchases() {
        return playStorePurchases;
    }

    public void setPlayStorePurchases(List<Purchase> playStorePurchases) {
        this.playStorePurchases = playStorePurchases;
    }

    /**
     * Stored for callers only; no presenter method sets or reads it.
     */
    public String getPurchasedPlayStoreSubscriptionId() {
        return purchasedPlayStoreSubscriptionId;
    }

    public void setPurchasedPlayStoreSubscriptionId(String purchasedPlayStoreSubscriptionId) {
        this.purchasedPlayStoreSubscriptionId = purchasedPlayStoreSubscriptionId;
    }

    /**
     * Lets the view tell whether the first settled response to a purchase report was a 401.
     */
    public boolean isFirstTimeNotifyingUpdate401Occur() {
        return isFirstTimeNotifyingUpdate401Occur;
    }

    /**
     * Also called from the 401 branch with true, on the first settled update response only.
     */
    public void setFirstTimeNotifyingUpdate401Occur(boolean firstTimeNotifyingUpdate401Occur) {
        isFirstTimeNotifyingUpdate401Occur = firstTimeNotifyingUpdate401Occur;
    }
}
