/*
 * Drives a multi-page sign-up flow: navigation calls are passed straight to the view, while the
 * page fragments build up one JSON request body through the add and remove methods, keyed by
 * string resources. getSubscriptionPlans fetches plans, sorts them by price, marks the plan named
 * "Free" as selected and collects the Google subscription ids of the other plans before asking the
 * view to set up billing, so those ids are ready first. createUserAccount posts the body built so
 * far, and notifyBackendSubscriptionUpdate reports a store purchase to the backend. Play Store
 * SKUs and purchases are only stored here, through their setters.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.pojo.signUp.PostSignUpResponse;
import com.evnorio.wombhealth.data.pojo.subscriptions.Plan;
import com.evnorio.wombhealth.data.pojo.subscriptions.SubscriptionPlansResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.SignUpContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SignUpPresenter implements SignUpContract.Presenter {

    private Context context;
    private SignUpContract.View view;
    private Retrofit retrofit;
    /**
     * Holds every answer the user has given so far; it is sent as is by createUserAccount and can
     * be replaced as a whole through setPostSignUpBody.
     */
    private JsonObject postSignUpBody;
    private String selectedStage;
    private String selectedProgram;
    private SessionManager sessionManager;
    private List<Plan> subsPlans;
    private List<String> paidSubsIdList;
    /**
     * Index into subsPlans of the plan named "Free"; it keeps its previous value (0 at first) if
     * the fetched list has no such plan.
     */
    private int freeSubscriptionPosition = 0;
    private List<SkuDetails> playStoreSkus;
    private List<Purchase> playStorePurchases;
    /**
     * Only stored and read back here; setPaymentChangeByUser is its only writer.
     */
    private boolean isPaymentChangeByUser = false;

    public boolean isPaymentChangeByUser() {
        return isPaymentChangeByUser;
    }

    /**
     * All lists start empty rather than null, so the getters are safe to iterate before plans or
     * billing data arrive.
     */
    public SignUpPresenter(Context context, SignUpContract.View view) {
        this.context = context;
        this.view = view;
        postSignUpBody = new JsonObject();
        sessionManager = new SessionManager(context);
        subsPlans = new ArrayList<>();
        paidSubsIdList = new ArrayList<>();
        playStorePurchases = new ArrayList<>();
        playStoreSkus = new ArrayList<>();
    }

    @Override
    public void goToNextPage() {
        view.showNextPage();
    }

    @Override
    public void goToPreviousPage() {
        view.showPreviousPage();
    }

    @Override
    public void updateSignUpQuestionnairesUI() {
        view.notifyUIUpdateToSignUpQuestionnairesFragment();
    }

    @Override
    public void goToEmployerPage() {
        view.displayEmployerPage();
    }

    @Override
    public void goToSubscriptionPage() {
        view.displaySubscriptionPage();
    }

    @Override
    public void childAboveOneYear() {
        view.jumpToOnBoardingActivity(false);
    }

    /**
     * Without a network, the try-again layout is shown right away and no loading indicator is
     * raised.
     */
    @Override
    public void getSubscriptionPlans() {
        if (NetworkReachability.isNetworkAvailable(context)) {
            view.displayLoadingIndicator();
            // Uses the public client, and the retrofit field is overwritten by every request
            // method in this class.
            retrofit = RetrofitClient.getRetrofitPublicClient(context);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<SubscriptionPlansResponse> responseCall = apiInterface.getSubscriptionPlans();
            responseCall.enqueue(new Callback<SubscriptionPlansResponse>() {
                @Override
                public void onResponse(Call<SubscriptionPlansResponse> call, Response<SubscriptionPlansResponse> response) {
                    // A 200 response leaves the loading indicator up and hands off to
                    // view.initBillingManager; only the error branches hide it here.
                    switch (response.code()) {
                        case 200:
                            SubscriptionPlansResponse subscriptionPlansResponse = response.body();
                            // Sorts the response's own list in place, ascending by the natural
                            // order of getPrice, so for prices 9.99, 0 and 4.99 the order becomes
                            // 0, 4.99, 9.99; that same list object is then stored.
                            Collections.sort(subscriptionPlansResponse.getPlans(), new Comparator<Plan>() {
                                @Override
                                public int compare(Plan plan1, Plan plan2) {
                                    return plan1.getPrice().compareTo(plan2.getPrice());
                                }
                            });
                            setSubsPlans(response.body().getPlans());
                            List<String> subsIdList = new ArrayList<>();
                            // Paid ids are collected in price order. The name match is exact and
                            // case-sensitive; if several plans were named "Free", each would be
                            // marked selected and the position would end on the last one.
                            for (int i = 0; i < getSubsPlans().size(); i++) {
                                if (getSubsPlans().get(i).getName().equals("Free")) {
                                    setFreeSubscriptionPosition(i);
                                    getSubsPlans().get(getFreeSubscriptionPosition()).setPlanSelected(true);
                                } else {
                                    subsIdList.add(getSubsPlans().get(i).getGoogleSubscriptionId());
                                }
                            }
                            setPaidSubsIdList(subsIdList);
                            view.initBillingManager();
                            break;
                        case 401:
                            view.hideLoadingIndicator();
                            view.displayTryAgainLayout(context.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);
                            break;
                        // A 500 and any other unlisted status share the server-not-responding
                        // message.
                        case 500:
                        default:
                            view.hideLoadingIndicator();
                            view.displayTryAgainLayout(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            break;
                    }
                }

                @Override
                public void onFailure(Call<SubscriptionPlansResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.displayTryAgainLayout(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                }
            });
        } else {
            view.displayTryAgainLayout(context.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
        }
    }

    /**
     * Without a network nothing is sent and nothing is shown to the user.
     */
    @Override
    public void notifyBackendSubscriptionUpdate(long purchaseTime, String itemId, String orderId) {
        if (NetworkReachability.isNetworkAvailable(context)) {
            JsonObject body = new JsonObject();
            body.addProperty(context.getString(R.string.key_platform), "android");
            // Sends the Android ID from Settings.Secure as the device identifier.
            body.addProperty(context.getString(R.string.device_id), Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            body.addProperty(context.getString(R.string.key_subscription), itemId);
            body.addProperty(context.getString(R.string.key_android_order_id), orderId);
            // A purchaseTime of 0 or less skips the expiry entirely: nothing is written to
            // preferences and no expiry key is sent.
            if (purchaseTime > 0) {
                String purchaseSubsExpiryTime = WombApplication.getPurchaseSubsExpiryTime(purchaseTime, context);
                PrefManager prefManager = new PrefManager(context, "pref_name_subs_expiry_date");
                prefManager.setSubscriptionExpiryDate(purchaseSubsExpiryTime);
                body.addProperty(context.getString(R.string.key_expiry_date), purchaseSubsExpiryTime);
            }
            // Uses the private client, unlike the plan fetch.
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<ResponseBody> responseCall = apiInterface.notifyBackendSubscriptionUpdate(body);
            responseCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only a 403 has an effect, which tells the view to fall back to the free
                    // plan; every other status and any network failure is ignored.
                    if (response.code() == 403) {
                        view.subsUpdateForbiddenSetPlanToFree();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }

    @Override
    public void setPaymentChangeByUser(boolean state) {
        isPaymentChangeByUser = state;
    }

    /**
     * This overload and the three below remove the key before adding it again, so a page that is
     * answered again leaves only its latest value.
     */
    public void addPostSignUpProperty(String key, int value) {
        postSignUpBody.remove(key);
        postSignUpBody.addProperty(key, value);
    }

    public void addPostSignUpProperty(String key, String value) {
        postSignUpBody.remove(key);
        postSignUpBody.addProperty(key, value);
    }

    public void addPostSignUpBooleanProperty(String key, boolean value) {
        postSignUpBody.remove(key);
        postSignUpBody.addProperty(key, value);
    }

    public void addPostSignUpArrayProperty(String key, JsonArray value) {
        postSignUpBody.remove(key);
        postSignUpBody.add(key, value);
    }

    /**
     * Returns the live object, not a copy, so changes made by the caller go into the next
     * createUserAccount request.
     */
    public JsonObject getPostSignUpBody() {
        return postSignUpBody;
    }

    public void setPostSignUpBody(JsonObject postSignUpBody) {
        this.postSignUpBody = postSignUpBody;
    }

    public String getSelectedStage() {
        return selectedStage;
    }

    public void setSelectedStage(String selectedStage) {
        this.selectedStage = selectedStage;
    }

    public String getSelectedProgram() {
        return selectedProgram;
    }

    public void setSelectedProgram(String selectedProgram) {
        this.selectedProgram = selectedProgram;
    }

    /**
     * Inside the network branch, the platform key is written into the shared body itself, so it
     * stays there for later requests. The back button is disabled until a response or a failure
     * arrives.
     */
    public void createUserAccount() {
        if (NetworkReachability.isNetworkAvailable(context)) {
            view.disableBackButton();
            view.displayLoadingIndicator();
            postSignUpBody.addProperty(context.getString(R.string.key_platform), "android");
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<PostSignUpResponse> call = apiInterface.createUserAccount(getPostSignUpBody());
            call.enqueue(new Callback<PostSignUpResponse>() {
                @Override
                public void onResponse(Call<PostSignUpResponse> call, Response<PostSignUpResponse> response) {
                    view.enableBackButton();
                    view.hideLoadingIndicator();
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            view.accountCreatedSuccessfully();
                            view.jumpToOnBoardingActivity(true);
                            break;
                        // The error body is parsed with this Retrofit instance's converter into
                        // ErrorModel; if parsing throws or gives null, no snackbar is shown.
                        case AppNumerics.BAD_REQUEST:
                            ErrorModel errorResponse = null;
                            try {
                                Converter<ResponseBody, ErrorModel> errorConverter = retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                                errorResponse = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (errorResponse != null) {
                                view.displayApiResponseErrorSnackbar(errorResponse.getMessage());
                            }
                            break;
                        // Shows the unauthorized message, then after 1500 ms moves to onboarding
                        // with false. The no-argument Handler binds to the calling thread's
                        // Looper, which is the main thread for Retrofit callbacks on Android.
                        case AppNumerics.UNAUTHORIZED:
                            ErrorModel errorModel = null;
                            try {
                                Converter<ResponseBody, ErrorModel> errorConverter = retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                                errorModel = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.postSignUpUnAuthorizedOccur(context.getString(R.string.unauthorized_error_message));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    view.jumpToOnBoardingActivity(false);
                                }
                            }, 1500);
                            break;
                        // SERVER_DOWN and any other unlisted status show the same generic message.
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.displayApiResponseErrorSnackbar(context.getResources().getString(R.string.server_not_responding));
                            break;
                    }
                }

                // Restores the back button and hides the loader, as onResponse does, so the screen
                // is usable again after a network error.
                @Override
                public void onFailure(Call<PostSignUpResponse> call, Throwable t) {
                    view.enableBackButton();
                    view.hideLoadingIndicator();
                    view.displayApiResponseErrorSnackbar(context.getResources().getString(R.string.server_not_responding));
                }
            });
        } else {
            // Here the body is left untouched, because the platform key is added only in the
            // branch above.
            view.noInternetAvailable();
        }
    }

    /**
     * The key names come from string resources, so they must match the keys the pages used when
     * adding the values.
     */
    public void removeEmployerParamFromRequestBody() {
        postSignUpBody.remove(context.getString(R.string.key_employer));
    }

    public void removeSubscriptionParamFromRequestBody() {
        postSignUpBody.remove(context.getString(R.string.key_subscription));
    }

    /**
     * Drops all six first-questionnaire keys at once, whichever of them were actually set.
     */
    public void removeFirstQuestionnaireParamsFromRequestBody() {
        postSignUpBody.remove(context.getString(R.string.key_type));
        postSignUpBody.remove(context.getString(R.string.key_adopting_method));
        postSignUpBody.remove(context.getString(R.string.key_kids));
        postSignUpBody.remove(context.getString(R.string.key_trying_from));
        postSignUpBody.remove(context.getString(R.string.key_due_date));
        postSignUpBody.remove(context.getString(R.string.key_custody_date));
    }

    /**
     * Drops only the trying-methods key.
     */
    public void removeSecondQuestionnaireParamsFromRequestBody() {
        postSignUpBody.remove(context.getString(R.string.key_trying_methods));
    }

    public List<Plan> getSubsPlans() {
        return subsPlans;
    }

    /**
     * Stores the given list reference directly; getSubsPlans returns that same list.
     */
    public void setSubsPlans(List<Plan> subsPlansList) {
        subsPlans = subsPlansList;
    }

    public List<String> getPaidSubsIdList() {
        return paidSubsIdList;
    }

    /**
     * Filled with the paid ids, in price order, by getSubscriptionPlans.
     */
    public void setPaidSubsIdList(List<String> paidSubsIdList) {
        this.paidSubsIdList = paidSubsIdList;
    }

    public int getFreeSubscriptionPosition() {
        return freeSubscriptionPosition;
    }

    public void setFreeSubscriptionPosition(int freeSubscriptionPosition) {
        this.freeSubscriptionPosition = freeSubscriptionPosition;
    }

    public List<SkuDetails> getPlayStoreSkus() {
        return playStoreSkus;
    }

    /**
     * Stores whatever list the billing side supplies; this class never reads it itself.
     */
    public void setPlayStoreSkus(List<SkuDetails> skus) {
        this.playStoreSkus = skus;
    }

    public List<Purchase> getPlayStorePurchases() {
        return playStorePurchases;
    }

    /**
     * Replaces the initial empty list with the one the caller provides.
     */
    public void setPlayStorePurchases(List<Purchase> playStorePurchases) {
        this.playStorePurchases = playStorePurchases;
    }
}
