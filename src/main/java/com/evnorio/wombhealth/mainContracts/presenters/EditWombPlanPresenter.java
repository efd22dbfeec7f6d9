/*
 * Loads the subscription plans from the backend, sorts them by price, marks the plan named "Free"
 * and collects the Google subscription ids of the other plans. It then chooses the next screen
 * state from the patient's current subscription: start the billing manager, or show a
 * cross-platform notice with the plan list. Separately, it reports a purchase to the backend with
 * the platform, device id, order id and an optional expiry date, and on a 400 it can refetch
 * patient info instead. Every result reaches the screen only through the contract's view
 * callbacks, called from Retrofit's asynchronous callbacks. The plan and id lists are refilled in
 * place and shared through the getters, while two flags record whether the first purchase report
 * came back 401.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;
import android.provider.Settings;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.data.pojo.subscriptions.Plan;
import com.evnorio.wombhealth.data.pojo.subscriptions.SubscriptionPlansResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.EditWombPlanContract;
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

/**
 * The type Edit womb plan presenter.
 */
public class EditWombPlanPresenter implements EditWombPlanContract.Presenter {

    /**
     * Used for network checks, string resources, the device id and preferences.
     */
    private Context mContext;
    private EditWombPlanContract.View view;
    /**
     * Reassigned on every request: plan loading uses the public client, while purchase reporting
     * and the patient refetch use the private one.
     */
    private Retrofit retrofit;
    /**
     * Holds plans in ascending price order; each successful load clears and refills this same
     * list, so anyone holding a reference sees the new contents.
     */
    private List<Plan> subsPlans;
    /**
     * Google subscription ids of every plan not named "Free", in the same price order as
     * subsPlans.
     */
    private List<String> paidSubsIdList;
    /**
     * Index in subsPlans of the plan named "Free"; it keeps its earlier value (0 at start) when a
     * load returns no such plan.
     */
    private int freeSubscriptionPosition = 0;

    /**
     * The purchases, SKU details and purchased id below are only stored and read through their
     * accessors; nothing in this class fills them.
     */
    private List<Purchase> playStorePurchases;
    private List<SkuDetails> playStoreSkus;
    /**
     * Stays true until a purchase report gets a 200, 400, 401 or 403; a 500 or a network failure
     * leaves it true, so the next report still counts as the first.
     */
    private boolean isFirstUpdateCall = true;
    private String purchasedPlayStoreSubscriptionId;
    /**
     * Set only by the 401 branch, and only while isFirstUpdateCall is still true; nothing in this
     * class sets it back to false.
     */
    private boolean isFirstTimeNotifyingUpdate401Occur;

    /**
     * Instantiates a new Edit womb plan presenter.
     *
     * @param mContext the m context
     * @param view     the view
     */
    public EditWombPlanPresenter(Context mContext, EditWombPlanContract.View view) {
        this.mContext = mContext;
        this.view = view;

        // Starting with empty lists means the getters return usable, empty lists before the first
        // load finishes.
        subsPlans = new ArrayList<>();
        paidSubsIdList = new ArrayList<>();

        playStorePurchases = new ArrayList<>();
        playStoreSkus = new ArrayList<>();
    }

    @Override
    public void getWombSubscriptions() {
        // Without a network no request is made, and the try-again layout shows the no-internet
        // message with the wifi-off image.
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            view.displayLoadingIndicator();

            retrofit = RetrofitClient.getRetrofitPublicClient(mContext);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            Call<SubscriptionPlansResponse> call = apiService.getSubscriptionPlans();

            call.enqueue(new Callback<SubscriptionPlansResponse>() {
                @Override
                public void onResponse(Call<SubscriptionPlansResponse> call, Response<SubscriptionPlansResponse> response) {
                    // Any status other than 200, 401 or 500 matches no case and leaves the view as
                    // it is.
                    switch (response.code()) {
                        case 200:
                            //sort plans by price.
                            Collections.sort(response.body().getPlans(), new Comparator<Plan>() {
                                @Override
                                public int compare(Plan plan, Plan t1) {
                                    return plan.getPrice().compareTo(t1.getPrice());
                                }
                            });

                            //get plans
                            if (getSubsPlans().size() > 0) {
                                getSubsPlans().clear();
                            }
                            // Clearing first makes a reload replace the plans instead of appending
                            // duplicates.
                            getSubsPlans().addAll(response.body().getPlans());

                            //search for free plan and get its position
                            List<String> subsList = new ArrayList<>();
                            for (int i = 0; i < getSubsPlans().size(); i++) {
                                // The match is exact and case-sensitive. Example: sorted names
                                // Free, Basic, Premium give position 0 and mark Free selected, and
                                // the Basic and Premium Google ids are collected. If two plans are
                                // named Free, both are marked selected and the position ends on
                                // the later one.
                                if (getSubsPlans().get(i).getName().equals("Free")) {
                                    setFreeSubscriptionPosition(i);
                                    getSubsPlans().get(getFreeSubscriptionPosition()).setPlanSelected(true);
                                } else
                                    subsList.add(getSubsPlans().get(i).getGoogleSubscriptionId());
                            }

                            //get paid plan ids
                            if (getPaidSubsIdList().size() > 0) {
                                getPaidSubsIdList().clear();
                            }
                            // Like subsPlans, this list is refilled in place rather than replaced.
                            getPaidSubsIdList().addAll(subsList);

                            // Called before the subscription checks, so the view learns the plans
                            // are ready whichever branch follows.
                            view.subsBackendCallSuccessful();

                            // Only paying users go through the platform and name checks; other
                            // users just get the indicator hidden and the list with its note
                            // shown.
                            if (view.isPayingUser()) {
                                if (view.getPatientInfoObject().getSubscription().getPlatform() != null &&
                                        view.getPatientInfoObject().getSubscription().getPlatform().length() > 0) {
                                    // The comparison ignores case, so "Android" or "ANDROID" also
                                    // starts billing.
                                    if (view.getPatientInfoObject().getSubscription().getPlatform().toLowerCase().equals("android")) {
                                        //initialize billingManager if user subscribed on android.
                                        view.initBillingManager();
                                    } else {
                                        // A subscription on another platform still starts billing
                                        // when its name is "free" in any case. Any other name, an
                                        // empty name or a null name shows the cross-platform
                                        // dialog instead.
                                        if (view.getPatientInfoObject().getSubscription().getName() != null &&
                                                view.getPatientInfoObject().getSubscription().getName().length() > 0) {
                                            if (view.getPatientInfoObject().getSubscription().getName().toLowerCase().equals("free")) {
                                                view.initBillingManager();
                                            } else {
                                                view.displayCrossPlatformMessageDialog();
                                                view.hideLoadingIndicator();
                                                view.displayRecyclerPlusNote();
                                            }
                                        } else {
                                            view.displayCrossPlatformMessageDialog();
                                            view.hideLoadingIndicator();
                                            view.displayRecyclerPlusNote();
                                        }
                                    }

                                } else {
                                    // A null or empty platform falls back to the same name check
                                    // used for a non-Android platform.
                                    if (view.getPatientInfoObject().getSubscription().getName() != null &&
                                            view.getPatientInfoObject().getSubscription().getName().length() > 0) {
                                        if (view.getPatientInfoObject().getSubscription().getName().toLowerCase().equals("free")) {
                                            view.initBillingManager();
                                        } else {
                                            view.displayCrossPlatformMessageDialog();
                                            view.hideLoadingIndicator();
                                            view.displayRecyclerPlusNote();
                                        }

                                    } else {
                                        view.displayCrossPlatformMessageDialog();
                                        view.hideLoadingIndicator();
                                        view.displayRecyclerPlusNote();
                                    }
                                }
                            } else {
                                view.hideLoadingIndicator();
                                view.displayRecyclerPlusNote();
                            }
                            break;
                        case 401:
                            view.hideLoadingIndicator();
                            // On a 401 the plan list and note are not hidden, unlike on a 500.
                            view.displayTryAgainLayout(mContext.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);
                            break;
                        case 500:
                            view.hideLoadingIndicator();
                            view.hideRecyclerPlusNote();
                            view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            break;
                    }
                }

                @Override
                public void onFailure(Call<SubscriptionPlansResponse> call, Throwable t) {
                    // A transport or conversion failure is shown the same way as a 500.
                    view.hideLoadingIndicator();
                    view.hideRecyclerPlusNote();
                    view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                }
            });
        } else {
            view.hideRecyclerPlusNote();
            view.displayTryAgainLayout(mContext.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
        }

    }

    /**
     * Reports a purchase through the private client. A non-positive expiryTime leaves the expiry
     * date out of both the body and the preferences. Each handled status drives a different screen
     * reaction.
     */
    @Override
    public void notifyBackendSubscriptionUpdate(long expiryTime, String subscriptionId, String orderId) {
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            view.displayLoadingIndicator();

            //initialize body
            JsonObject body = new JsonObject();
            body.addProperty(mContext.getString(R.string.key_platform), "android");
            // The device is identified by the ANDROID_ID secure setting, read at call time.
            body.addProperty(mContext.getString(R.string.device_id), Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            body.addProperty(mContext.getString(R.string.key_subscription), subscriptionId);
            body.addProperty(mContext.getString(R.string.key_android_order_id), orderId);

            //get expiryDate as string and add it to body
            if (expiryTime > 0) {
                String expiryDateString = WombApplication.getPurchaseSubsExpiryTime(expiryTime, mContext);

                //set expiry date to prefs
                PrefManager subsExpiryPrefManager = new PrefManager(mContext, "pref_name_subs_expiry_date");
                // The expiry date is saved before the request is sent, so it stays saved even when
                // the backend call then fails.
                subsExpiryPrefManager.setSubscriptionExpiryDate(expiryDateString);

                //add expiry date to body
                body.addProperty(mContext.getString(R.string.key_expiry_date), expiryDateString);
            }

            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            Call<ResponseBody> call = apiService.notifyBackendSubscriptionUpdate(body);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    switch (response.code()) {
                        case 200:
                            isFirstUpdateCall = false;
                            view.hideLoadingIndicator();
                            view.subscriptionStatusSuccessfullyUpdated();
                            break;
                        // With the refresh button pressed, reFetchPatientInfo shows the loading
                        // indicator again and hides it on its own response. Otherwise the
                        // indicator is hidden here and the admin_changed_subs_plan string appears
                        // in the error snackbar.
                        case 400:
                            isFirstUpdateCall = false;
                            if (view.isRefreshButtonPressed()) {
                                reFetchPatientInfo();
                            } else {
                                view.hideLoadingIndicator();
                                view.displayApiErrorSnackBar(mContext.getString(R.string.admin_changed_subs_plan));
                            }
                            break;
                        case 401:
                            // Example: the first report gets a 500, which leaves isFirstUpdateCall
                            // true, and the second gets a 401, so the 401 flag is set. If the
                            // first report had got a 200, a later 401 would leave the flag
                            // untouched.
                            if (isFirstUpdateCall) {
                                setFirstTimeNotifyingUpdate401Occur(true);
                                isFirstUpdateCall = false;
                            }
                            view.hideLoadingIndicator();
                            view.displayNotifySubsUpdateUnAuthorizedDialog();
                            break;
                        // A 403 is handled like a finished plan load: the list and note are shown
                        // and subsBackendCallSuccessful is called again.
                        case 403:
                            isFirstUpdateCall = false;
                            view.hideLoadingIndicator();
                            view.displayRecyclerPlusNote();
                            view.subsBackendCallSuccessful();
                            break;
                        case 500:
                            view.hideLoadingIndicator();
                            view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                            break;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                }
            });
        } else {
            // When offline only the snackbar appears; the loading indicator was never shown.
            view.displayNoInternetSnackBar();
        }
    }

    @Override
    public void tryAgainClicked() {
        // Hiding the layout first lets a failing reload show it again with its own message.
        view.hideTryAgainLayout();
        getWombSubscriptions();
    }

    /**
     * On a 200, hands the patient info body to the view. This method is called both through the
     * contract and from the 400 branch of notifyBackendSubscriptionUpdate. Any status other than
     * 200, 401 or 500 matches no case.
     */
    @Override
    public void reFetchPatientInfo() {
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            view.displayLoadingIndicator();

            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            Call<PatientInfoResponse> call = apiService.getPatientInfo();

            call.enqueue(new Callback<PatientInfoResponse>() {
                @Override
                public void onResponse(Call<PatientInfoResponse> call, Response<PatientInfoResponse> response) {
                    switch (response.code()) {
                        case 200:
                            view.hideLoadingIndicator();
                            view.reFetchPatientInfoCallSuccessful(response.body());
                            break;
                        case 401:
                            view.hideLoadingIndicator();
                            view.displayReFetchPatientInfoUnAuthorizedDialog();
                            break;
                        case 500:
                            view.hideLoadingIndicator();
                            view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                            break;
                    }
                }

                @Override
                public void onFailure(Call<PatientInfoResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.displayApiErrorSnackBar(mContext.getString(R.string.server_not_responding));
                }
            });
        } else {
            view.displayNoInternetSnackBar();
        }
    }

    /**
     * Gets subs plans.
     *
     * @return the subs plans
     */
    public List<Plan> getSubsPlans() {
        // Returns the live list, not a copy, so callers see each reload, and their changes reach
        // this presenter.
        return subsPlans;
    }

    /**
     * Sets subs plans.
     *
     * @param subsPlans the subs plans
     */
    public void setSubsPlans(List<Plan> subsPlans) {
        // After a replacement, later loads clear and refill the new list, and the old reference is
        // no longer updated.
        this.subsPlans = subsPlans;
    }

    /**
     * Gets paid subs id list.
     *
     * @return the paid subs id list
     */
    public List<String> getPaidSubsIdList() {
        return paidSubsIdList;
    }

    /**
     * Sets paid subs id list.
     *
     * @param paidSubsIdList the paid subs id list
     */
    public void setPaidSubsIdList(List<String> paidSubsIdList) {
        this.paidSubsIdList = paidSubsIdList;
    }

    /**
     * Gets free subscription position.
     *
     * @return the free subscription position
     */
    public int getFreeSubscriptionPosition() {
        // Meaningful only after a load that found a plan named "Free"; otherwise it holds 0 or an
        // earlier position.
        return freeSubscriptionPosition;
    }

    /**
     * Sets free subscription position.
     *
     * @param freeSubscriptionPosition the free subscription position
     */
    public void setFreeSubscriptionPosition(int freeSubscriptionPosition) {
        this.freeSubscriptionPosition = freeSubscriptionPosition;
    }

    /**
     * Gets play store skus.
     *
     * @return the play store skus
     */
    public List<SkuDetails> getPlayStoreSkus() {
        return playStoreSkus;
    }

    /**
     * Sets play store skus.
     *
     * @param playStoreSkus the play store skus
     */
    public void setPlayStoreSkus(List<SkuDetails> playStoreSkus) {
        this.playStoreSkus = playStoreSkus;
    }

    /**
     * Gets play store purchases.
     *
     * @return the play store purchases
     */
    public List<Purchase> getPlayStorePurchases() {
        return playStorePurchases;
    }

    /**
     * Sets play store purchases.
     *
     * @param playStorePurchases the play store purchases
     */
    public void setPlayStorePurchases(List<Purchase> playStorePurchases) {
        this.playStorePurchases = playStorePurchases;
    }

    /**
     * Gets the purchased Subscription Id
     *
     * @return the purchased subscription id
     */
    public String getPurchasedPlayStoreSubscriptionId() {
        return purchasedPlayStoreSubscriptionId;
    }

    /**
     * Sets the purchased Subscription Id
     *
     * @param purchasedPlayStoreSubscriptionId the purchased subscription id
     */
    public void setPurchasedPlayStoreSubscriptionId(String purchasedPlayStoreSubscriptionId) {
        this.purchasedPlayStoreSubscriptionId = purchasedPlayStoreSubscriptionId;
    }

    /**
     * Gets isFirstTimeNotifyingUpdate401Occur
     *
     * @return whether the first update notification got a 401
     */
    public boolean isFirstTimeNotifyingUpdate401Occur() {
        return isFirstTimeNotifyingUpdate401Occur;
    }

    /**
     * Sets isFirstTimeNotifyingUpdate401Occur
     *
     * @param firstTimeNotifyingUpdate401Occur whether the first update notification got a 401
     */
    public void setFirstTimeNotifyingUpdate401Occur(boolean firstTimeNotifyingUpdate401Occur) {
        isFirstTimeNotifyingUpdate401Occur = firstTimeNotifyingUpdate401Occur;
    }
}
