/*
 * Drives the passcode sign-in screen: it checks connectivity, sends the hashed passcode to the
 * sign-in endpoint, and on success stores the session, the encrypted passcode and the badge count
 * before routing the view. Depending on the reply and on local preferences, the view goes to
 * fingerprint setup, the dashboard, a payment dialog, invitations or sign-up. When the stored
 * subscription expiry date has been reached, plan ids are fetched first and the view starts
 * billing; a flag then makes the next successful sign-in report the first stored Play Store
 * purchase to the backend. The retrofit field is reassigned before every request, and the
 * error-body converters in the callbacks read it. Switching accounts removes the device
 * registration, then clears the session, preferences and keystore keys before going to onboarding.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.Cryptography;
import com.evnorio.wombhealth.data.helperClasses.FingerprintUtility;
import com.evnorio.wombhealth.data.helperClasses.SecurityUtility;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.pojo.invitations.InvitationsResponse;
import com.evnorio.wombhealth.data.pojo.signIn.SignInResponse;
import com.evnorio.wombhealth.data.pojo.subscriptions.Plan;
import com.evnorio.wombhealth.data.pojo.subscriptions.SubscriptionPlansResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.SignInPasscodeContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Every network method checks reachability first, and every reply comes back to the view through
 * asynchronous Retrofit callbacks, so the fields below can change between a request and its
 * callback.
 */
public class SignInPasscodePresenter implements SignInPasscodeContract.Presenter {

    private SignInPasscodeContract.View view;
    /**
     * Reassigned to the public or private client before each request; a callback that converts an
     * error body uses whichever client was assigned most recently.
     */
    private Retrofit retrofit;
    /**
     * Holds the body of the most recent successful sign-in, which getUserResponse exposes.
     */
    private SignInResponse signInResponse;
    private Context context;
    private SessionManager sessionManager;
    private PrefManager prefManager;
    private FingerprintUtility fingerprintUtility;
    /**
     * Google subscription ids of every plan not named "Free", cheapest first; getSubscriptionPlans
     * replaces it on each successful fetch.
     */
    private List<String> paidSubsIdList;
    private List<SkuDetails> playStoreSkus;
    /**
     * Filled from outside through setPlayStorePurchases; the subscription-update path during
     * sign-in reads only its first element.
     */
    private List<Purchase> playStorePurchases;
    /**
     * Set to true when the stored expiry date has been reached, and reset on the next successful
     * sign-in that goes through the returning-device branch.
     */
    private boolean isSubscriptionUpdateCallRequired;

    /**
     * The lists start empty rather than null, so the getters are safe to iterate before any setter
     * runs. The shared prefManager is bound to the store that records whether this device has
     * completed a first login.
     */
    public SignInPasscodePresenter(Context context, SignInPasscodeContract.View view) {
        this.context = context;
        this.view = view;
        sessionManager = new SessionManager(context);
        paidSubsIdList = new ArrayList<>();
        playStoreSkus = new ArrayList<>();
        playStorePurchases = new ArrayList<>();
        prefManager = new PrefManager(context, "pref_successful_initial_login");
        fingerprintUtility = new FingerprintUtility(context);
    }

    /**
     * Forwards the tap straight to the view so the passcode keyboard opens.
     */
    @Override
    public void circleViewsClicked() {
        view.showKeyBoard();
    }

    /**
     * Chooses between refreshing subscription plans and signing in directly. A missing or empty
     * stored expiry date goes straight to sign-in, and offline it only shows the snackbar.
     */
    @Override
    public void loginButtonClicked(String phone, String passcode) {
        if (NetworkReachability.isNetworkAvailable(context)) {
            String subscriptionExpiryDate = new PrefManager(context, "pref_name_subs_expiry_date").getSubscriptionExpiryDate();
            if (subscriptionExpiryDate != null && subscriptionExpiryDate.length() > 0) {
                Calendar calA = Calendar.getInstance();
                Calendar calB = Calendar.getInstance();
                // The stored date is split on "/" with the month at index 0, the day at index 1
                // and the year at index 2. The month drops by one because Calendar months start at
                // zero, so a first field of 1 becomes 0 for January.
                int year = Integer.parseInt(subscriptionExpiryDate.split("/")[2]);
                int month = Integer.parseInt(subscriptionExpiryDate.split("/")[0]) - 1;
                int dayOfTheMonth = Integer.parseInt(subscriptionExpiryDate.split("/")[1]);
                // set changes only the date fields, so calB keeps the time of day it was created
                // with. Because calB is created just after calA, on the expiry day itself calA is
                // normally not after calB, and the refresh path starts from the following day.
                calB.set(year, month, dayOfTheMonth);
                if (calA.after(calB) || calA.equals(calB)) {
                    view.hideLoginButton();
                    view.showLoadingIndicator();
                    // No sign-in request is sent from this branch. The flag is raised so that the
                    // next successful sign-in reports the purchase, and the view takes over once
                    // plans load and billing starts.
                    setSubscriptionUpdateCallRequired(true);
                    getSubscriptionPlans();
                } else {
                    view.hideLoginButton();
                    view.showLoadingIndicator();
                    sendLoginNetworkCall(phone, passcode);
                }
            } else {
                view.hideLoginButton();
                view.showLoadingIndicator();
                sendLoginNetworkCall(phone, passcode);
            }
        } else {
            view.showNoInternetSnackbar();
        }
    }

    /**
     * Loads subscription plans from the public client and keeps the ids of the paid plans. Only
     * status 200 is acted on; other codes leave the loading indicator and hidden button as they
     * are.
     */
    public void getSubscriptionPlans() {
        if (NetworkReachability.isNetworkAvailable(context)) {
            retrofit = RetrofitClient.getRetrofitPublicClient(context);
            retrofit.create(ApiInterface.class).getSubscriptionPlans().enqueue(new Callback<SubscriptionPlansResponse>() {
                @Override
                public void onResponse(Call<SubscriptionPlansResponse> call, Response<SubscriptionPlansResponse> response) {
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        // Sorts the response's own plan list in place by comparing prices, so the
                        // ids collected below come out cheapest first.
                        Collections.sort(response.body().getPlans(), new Comparator<Plan>() {
                            @Override
                            public int compare(Plan plan, Plan plan2) {
                                return plan.getPrice().compareTo(plan2.getPrice());
                            }
                        });
                        List<String> paidSubsIdList = new ArrayList<>();
                        for (int i = 0; i < response.body().getPlans().size(); i++) {
                            // The match is exact and case-sensitive on the plan name, so only a
                            // plan named exactly "Free" is left out.
                            if (!response.body().getPlans().get(i).getName().equals("Free")) {
                                paidSubsIdList.add(response.body().getPlans().get(i).getGoogleSubscriptionId());
                            }
                        }
                        // clear empties the list object currently held, and the setter then swaps
                        // in the new list. Any caller still holding the old reference therefore
                        // sees it emptied.
                        getPaidSubsIdList().clear();
                        setPaidSubsIdList(paidSubsIdList);
                        // Billing starts only after the paid ids are in place, so the view can
                        // read them through getPaidSubsIdList.
                        view.initBillingManager();
                    }
                }

                // A transport failure restores the login button and shows the
                // server-not-responding message.
                @Override
                public void onFailure(Call<SubscriptionPlansResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.showLoginButton();
                    view.showApiResponseError(context.getString(R.string.server_not_responding));
                }
            });
        } else {
            view.showNoInternetSnackbar();
        }
    }

    @Override
    public void sendLoginNetworkCall(final String phone, final String passcode) {
        if (NetworkReachability.isNetworkAvailable(context)) {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(context.getString(R.string.key_phone), phone);
            // The passcode is hashed, the phone number is appended, and the result is hashed
            // again. The same passcode therefore produces a different value for each phone number.
            String encryptPass = SecurityUtility.getPasswordHash(SecurityUtility.getPasswordHash(passcode) + phone);
            jsonObject.addProperty(context.getString(R.string.key_passcode), encryptPass);
            // The sign-in runs on the public client, and the BAD_REQUEST branch builds its error
            // converter from this same field.
            retrofit = RetrofitClient.getRetrofitPublicClient(context);
            retrofit.create(ApiInterface.class).signInUser(jsonObject).enqueue(new Callback<SignInResponse>() {
                @Override
                public void onResponse(Call<SignInResponse> call, Response<SignInResponse> response) {
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            // Saves the plain passcode encrypted under the device key. Any failure
                            // there is only printed, so the sign-in still continues.
                            encryptPassCode(passcode);
                            // The "ZZZ" pattern yields a sign followed by four digits: the sign,
                            // the two hour digits and the two minute digits that minFormating
                            // expects.
                            SimpleDateFormat tz = new SimpleDateFormat("ZZZ", Locale.getDefault());
                            String utcOffset = tz.format(System.currentTimeMillis());
                            // The session stores the token, the user id and the signed minute
                            // offset. For example, a zone of "+0530" is stored as "+330".
                            sessionManager.createUserLoginSession(response.body().getToken(), response.body().getId(),
                                    minFormating(utcOffset.charAt(0), utcOffset.charAt(1), utcOffset.charAt(2), utcOffset.charAt(3), utcOffset.charAt(4)));
                            signInResponse = response.body();
                            setUserResponse(signInResponse);
                            WombApplication.appActiveLoggedInState = 1;
                            AppConst.IS_LOGIN_SESSION_EXPIRED = false;
                            // Users who have completed sign-up get the full setup below. Anyone
                            // else keeps the loading indicator while their invitations are
                            // fetched.
                            if (response.body().getIsSignupComplete()) {


                                // Clears the user-disconnected socket flag and stores the server's
                                // unread count, so later screens start from the server's state.
                                new PrefManager(context, "socket_disconnected_by_user").setIsSocketDisconnectedByUser(false);
                                new PrefManager(context, "pref_name_unread_badge_count").setUnReadBadgeCount(response.body().getUnread());
                                if (response.body().getUnread()>0) {
                                    // The launcher badge is changed only up to Android 7.0 (API
                                    // 24). On newer versions only the stored count is updated.
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                                        ShortcutBadger.applyCount(context, response.body().getUnread());
                                    }
                                }
                                else {
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                                        ShortcutBadger.removeCount(context);
                                    }
                                }
                                // Fire-and-forget: the device registration runs alongside the
                                // navigation below, and its result is never checked.
                                registerDevice();
                                // This is the first login on this device. It is recorded, the
                                // phone is saved, and four checks run in order: SDK level,
                                // fingerprint hardware, an enrolled fingerprint and a secure
                                // keyguard. Only when all four pass can the fingerprint setup
                                // screen open; every other combination leads to the dashboard.
                                if (!prefManager.isLoggedInOnce()) {
                                    prefManager.setFirstTimeAppLoggedInStatus(true);
                                    view.savePhoneNumber(response.body().getPhone());
                                    if (fingerprintUtility.isBuildVersionGreaterEqualToM()) {
                                        if (fingerprintUtility.isFingerprintHardwareDetected()) {
                                            if (fingerprintUtility.hasFingerprintEnrolled()) {
                                                if (fingerprintUtility.isKeyguardSecure()) {
                                                    view.hideLoadingIndicator();
                                                    view.showLoginButton();
                                                    // In every branch the payment dialog takes
                                                    // precedence, so a user on a "pre" stage without
                                                    // premium sees it instead of fingerprint setup or
                                                    // the dashboard.
                                                    if (checkIfWFBPathAndPremiumNotPaid(response.body())) {
                                                        view.showAlertDialogForPayments(response.body().getStage().getName(), response.body());
                                                    } else {
                                                        view.jumpToFingerprintAuthActivity(passcode);
                                                    }
                                                } else {
                                                    view.hideLoadingIndicator();
                                                    view.showLoginButton();
                                                    if (checkIfWFBPathAndPremiumNotPaid(response.body())) {
                                                        view.showAlertDialogForPayments(response.body().getStage().getName(), response.body());
                                                    } else {
                                                        view.jumpToDashBoard();
                                                    }
                                                }
                                            } else {
                                                view.hideLoadingIndicator();
                                                view.showLoginButton();
                                                if (checkIfWFBPathAndPremiumNotPaid(response.body())) {
                                                    view.showAlertDialogForPayments(response.body().getStage().getName(), response.body());
                                                } else {
                                                    view.jumpToDashBoard();
                                                }
                                            }
                                        } else {
                                            view.hideLoadingIndicator();
                                            view.showLoginButton();
                                            if (checkIfWFBPathAndPremiumNotPaid(response.body())) {
                                                view.showAlertDialogForPayments(response.body().getStage().getName(), response.body());
                                            } else {
                                                view.jumpToDashBoard();
                                            }
                                        }
                                    } else {
                                        view.hideLoadingIndicator();
                                        view.showLoginButton();
                                        if (checkIfWFBPathAndPremiumNotPaid(response.body())) {
                                            view.showAlertDialogForPayments(response.body().getStage().getName(), response.body());
                                        } else {
                                            view.jumpToDashBoard();
                                        }
                                    }
                                } else {
                                    // The flag is reset before branching, so the update is
                                    // attempted at most once per expiry check. A report is sent
                                    // only if the user is paying, a subscription exists and its
                                    // platform is "android" in any letter case.
                                    if (isSubscriptionUpdateCallRequired()) {
                                        // update subscription API call
                                        setSubscriptionUpdateCallRequired(false);
                                        if (response.body().isPaying()) {
                                            if (response.body().getSubscription() != null) {
                                                if (response.body().getSubscription().getPlatform() != null &&
                                                        response.body().getSubscription().getPlatform().toLowerCase().equals("android")) {
                                                    // This branch leaves the loading indicator on, and
                                                    // the update's callback does the navigation. It
                                                    // expects at least one purchase to have been set
                                                    // through setPlayStorePurchases, and it uses only
                                                    // the first one.
                                                    notifyBackendSubscriptionUpdate(getPlayStorePurchases().get(0).getPurchaseTime(), getPlayStorePurchases().get(0).getSku(),
                                                            getPlayStorePurchases().get(0).getOrderId());
                                                } else {
                                                    view.hideLoadingIndicator();
                                                    view.showLoginButton();
                                                    if (checkIfWFBPathAndPremiumNotPaid(response.body())) {
                                                        view.showAlertDialogForPayments(response.body().getStage().getName(), response.body());
                                                    } else {
                                                        view.jumpToDashBoard();
                                                    }
                                                }
                                            } else {
                                                view.hideLoadingIndicator();
                                                view.showLoginButton();
                                                if (checkIfWFBPathAndPremiumNotPaid(response.body())) {
                                                    view.showAlertDialogForPayments(response.body().getStage().getName(), response.body());
                                                } else {
                                                    view.jumpToDashBoard();
                                                }
                                            }
                                        } else {
                                            view.hideLoadingIndicator();
                                            view.showLoginButton();
                                            if (checkIfWFBPathAndPremiumNotPaid(response.body())) {
                                                view.showAlertDialogForPayments(response.body().getStage().getName(), response.body());
                                            } else {
                                                view.jumpToDashBoard();
                                            }
                                        }
                                    } else {
                                        view.hideLoadingIndicator();
                                        view.showLoginButton();
                                        if (checkIfWFBPathAndPremiumNotPaid(response.body())) {
                                            view.showAlertDialogForPayments(response.body().getStage().getName(), response.body());
                                        } else {
                                            view.jumpToDashBoard();
                                        }
                                    }
                                }
                            } else {
                                // Sign-up is incomplete, so the loading indicator stays on;
                                // getMyInvitations hides it and picks between the invitations and
                                // sign-up screens.
                                view.savePhoneNumber(response.body().getPhone());
                                getMyInvitations();
                            }
                            break;
                        // Both codes parse the error body into ErrorModel with the converter of
                        // the client held in the retrofit field. They then show the server's
                        // message and clear the passcode entry so the user can retype it.
                        case AppNumerics.BAD_REQUEST:
                        case AppNumerics.UNAUTHORIZED:
                            view.hideLoadingIndicator();
                            view.showLoginButton();
                            ErrorModel errorResponse = null;
                            try {
                                Converter<ResponseBody, ErrorModel> converter =
                                        retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                                errorResponse = converter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.showApiResponseError(errorResponse.getMessage());
                            view.resetPasscodeET();
                            break;
                        // SERVER_DOWN and any code not listed above share the generic message and
                        // also clear the passcode entry.
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideLoadingIndicator();
                            view.showLoginButton();
                            view.showApiResponseError(context.getString(R.string.server_not_responding));
                            view.resetPasscodeET();
                            break;
                    }
                }

                // A transport failure restores the button and shows the generic message, but it
                // leaves the typed passcode in place, unlike the status-code errors.
                @Override
                public void onFailure(Call<SignInResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.showLoginButton();
                    view.showApiResponseError(context.getString(R.string.server_not_responding));
                }
            });
        } else {
            view.showNoInternetSnackbar();
        }
    }

    /**
     * Signs out locally. Compared with clearUserSessionAndKeys, it also signs out of FirebaseAuth,
     * but it does not disconnect the socket or navigate anywhere.
     */
    private void logoutUser() {
        WombApplication.appActiveLoggedInState = 0;
        clearAllPendingNotificationsFromSystemTray();
        WombApplication.clearExternalCacheDir(context);
        FirebaseAuth.getInstance().signOut();
        new SessionManager(context).signOutUser();
        clearAllPrefManagerPreferences();
        removeKeyStoreKeys();
    }

    /**
     * Clears the same five preference stores that clearUserSessionAndKeys clears inline, including
     * the first-login marker that decides whether fingerprint setup is offered.
     */
    private void clearAllPrefManagerPreferences() {
        new PrefManager(context, "pref_womb_number").clearInitializedPreference();
        new PrefManager(context, "pref_womb_passcode").clearInitializedPreference();
        new PrefManager(context, "pref_successful_initial_login").clearInitializedPreference();
        new PrefManager(context, "pref_fingerprint_auth_status").clearInitializedPreference();
        new PrefManager(context, "pref_name_unread_badge_count").clearInitializedPreference();
    }

    /**
     * The two try blocks are separate, so a failure while removing the Cryptography keys does not
     * stop the fingerprint keys from being deleted. Inside the second block, a throw from the
     * secret-key deletion skips the passcode-key deletion.
     */
    private void removeKeyStoreKeys() {
        try {
            Cryptography cryptography = new Cryptography(context);
            cryptography.removeKeys();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            new FingerprintUtility(context).deleteFingerprintSecretKey();
            new FingerprintUtility(context).deleteFingerprintPassCodeKey();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the "ZZZ" zone offset into a signed count of minutes from the sign, the two hour
     * digits and the two minute digits. A tens digit of 1 is read together with the units digit,
     * and any other tens digit is ignored. Examples: "-0800" gives "-480", "+1000" gives "+600"
     * and "+0530" gives "+330".
     */
    private String minFormating(char firstDigit, char secondDigit, char thirdDigit, char fourthDigit, char fifthDigit) {
        String minutes = "";
        int offsetMinutes = Character.getNumericValue(fourthDigit) * 10 + Character.getNumericValue(fifthDigit);
        if (Character.getNumericValue(secondDigit) == 1) {
            minutes = String.valueOf((Character.getNumericValue(secondDigit) * 10 + Character.getNumericValue(thirdDigit)) * 60 + offsetMinutes);
        } else {
            minutes = String.valueOf(Character.getNumericValue(thirdDigit) * 60 + offsetMinutes);
        }
        // The sign character is copied as it is, so the output always keeps the leading "+" or
        // "-". For example, "+0000" yields "+0".
        return String.valueOf(firstDigit) + minutes;
    }

    @Override
    public void passcodeDigitEntered(TextView textView, char last) {
        view.displayDigitFlashText(textView, last);
    }

    @Override
    public void switchAccountButtonClicked() {
        if (NetworkReachability.isNetworkAvailable(context)) {
            view.displaySwitchLoader();
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(context.getString(R.string.key_unique_id), Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            jsonObject.addProperty(context.getString(R.string.key_platform), "android");
            apiInterface.deleteDeviceForNotification(jsonObject).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    clearUserSessionAndKeys();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    clearUserSessionAndKeys();
                }
            });
        } else {
            view.showNoInternetSnackbar();
        }
    }

    private void clearAllPendingNotificationsFromSystemTray() {
        // cancelAll removes every notification this app has posted, so none from the old account
        // are left after sign-out.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * The socket is disconnected through the view before the session ends. Preferences and keys
     * are then cleared in the same order as in logoutUser's helpers. Navigation to onboarding
     * comes last, once every local trace of the account has been removed.
     */
    private void clearUserSessionAndKeys() {
        WombApplication.appActiveLoggedInState = 0;
        clearAllPendingNotificationsFromSystemTray();
        WombApplication.clearExternalCacheDir(context);
        view.disconnectSocket();
        new SessionManager(context).signOutUser();

        new PrefManager(context, "pref_womb_number").clearInitializedPreference();
        new PrefManager(context, "pref_womb_passcode").clearInitializedPreference();
        new PrefManager(context, "pref_successful_initial_login").clearInitializedPreference();
        new PrefManager(context, "pref_fingerprint_auth_status").clearInitializedPreference();
        new PrefManager(context, "pref_name_unread_badge_count").clearInitializedPreference();

        try {
            Cryptography cryptography = new Cryptography(context);
            cryptography.removeKeys();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            new FingerprintUtility(context).deleteFingerprintSecretKey();
            new FingerprintUtility(context).deleteFingerprintPassCodeKey();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        view.jumpToOnBoardingActivity();
    }

    @Override
    public void isALoggedInUser() {
        view.showSwitchAccounts();
        if (new PrefManager(context, "pref_fingerprint_auth_status").isFingerprintLockEnabled()) {
            if (fingerprintUtility.isBuildVersionGreaterEqualToM()) {
                if (fingerprintUtility.isFingerprintHardwareDetected() && fingerprintUtility.hasFingerprintEnrolled()
                        && fingerprintUtility.isKeyguardSecure()) {
                    if (NetworkReachability.isNetworkAvailable(context)) {
                        view.displayFingerprintDialogFragment();
                        view.showUseFingerprintLogin();
                    } else {
                        view.showUseFingerprintLogin();
                        view.showNoInternetSnackbar();
                    }
                } else {
                    view.showKeyBoard();
                }
            } else {
                view.showKeyBoard();
            }
        } else {
            view.showKeyBoard();
        }
    }

    /**
     * Registers the Firebase messaging token with the device's ANDROID_ID and platform through the
     * private client. Offline, it is skipped without any message.
     */
    private void registerDevice() {
        if (NetworkReachability.isNetworkAvailable(context)) {
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(context.getString(R.string.key_token), FirebaseInstanceId.getInstance().getToken());
            jsonObject.addProperty(context.getString(R.string.key_unique_id), Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            jsonObject.addProperty(context.getString(R.string.key_platform), "android");
            apiInterface.registerDeviceForNotification(jsonObject).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The status is read and then discarded, so a rejected registration goes
                    // unnoticed here.
                    response.code();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    private void getMyInvitations() {
        // Every reply hides the loader and restores the button before the status is examined.
        // Codes other than success, 400 and 401 show nothing more.
        if (NetworkReachability.isNetworkAvailable(context)) {
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            retrofit.create(ApiInterface.class).getMyInvitations().enqueue(new Callback<InvitationsResponse>() {
                @Override
                public void onResponse(Call<InvitationsResponse> call, Response<InvitationsResponse> response) {
                    view.hideLoadingIndicator();
                    view.showLoginButton();
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            // At least one received invitation opens the invitations screen with
                            // that list; an empty list leads to sign-up.
                            if (response.body().getInvitations().getReceivedInvitations().size() > 0) {
                                view.jumpToInvitationsActivity(response.body().getInvitations().getReceivedInvitations());
                            } else {
                                view.jumpToSignUpActivity();
                            }
                            break;
                        case AppNumerics.BAD_REQUEST:
                        case AppNumerics.UNAUTHORIZED:
                            ErrorModel errorResponse = null;
                            try {
                                Converter<ResponseBody, ErrorModel> converter =
                                        retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                                errorResponse = converter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.showApiResponseError(errorResponse.getMessage());
                            break;
                    }
                }

                @Override
                public void onFailure(Call<InvitationsResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.showLoginButton();
                    view.showApiResponseError(context.getResources().getString(R.string.server_not_responding));
                }
            });
        } else {
            // Unlike most of the offline branches, this one also restores the button, because the
            // sign-in that called it left the loading indicator showing.
            view.hideLoadingIndicator();
            view.showLoginButton();
            view.showNoInternetSnackbar();
        }
    }

    @Override
    public void notifyBackendSubscriptionUpdate(long purchaseTime, String sku, String orderId) {
        if (NetworkReachability.isNetworkAvailable(context)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(context.getString(R.string.key_subscription), sku);
            jsonObject.addProperty(context.getString(R.string.key_platform), "android");
            jsonObject.addProperty(context.getString(R.string.device_id), Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            jsonObject.addProperty(context.getString(R.string.key_android_order_id), orderId);
            // Only a positive purchase time produces an expiry date. That date is saved locally
            // before the request, so loginButtonClicked compares against it next time even if the
            // request fails. With zero, the expiry field is left out of the body.
            if (purchaseTime > 0) {
                String purchaseSubsExpiryTime = WombApplication.getPurchaseSubsExpiryTime(purchaseTime, context);
                new PrefManager(context, "pref_name_subs_expiry_date").setSubscriptionExpiryDate(purchaseSubsExpiryTime);
                jsonObject.addProperty(context.getString(R.string.key_expiry_date), purchaseSubsExpiryTime);
            }
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            retrofit.create(ApiInterface.class).notifyBackendSubscriptionUpdate(jsonObject).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only 200 goes to the dashboard, and it does so without the payment check
                    // used in sign-in; 401, 500 and any other code show the same generic message.
                    switch (response.code()) {
                        case 200:
                            view.hideLoadingIndicator();
                            view.showLoginButton();
                            view.jumpToDashBoard();
                            break;
                        case 401:
                            view.hideLoadingIndicator();
                            view.showLoginButton();
                            view.showApiResponseError(context.getString(R.string.server_not_responding));
                            break;
                        case 500:
                        default:
                            view.hideLoadingIndicator();
                            view.showLoginButton();
                            view.showApiResponseError(context.getString(R.string.server_not_responding));
                            break;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.showLoginButton();
                    view.showApiResponseError(context.getString(R.string.server_not_responding));
                }
            });
        }
    }

    /**
     * The passcode is encrypted by fingerprintUtility and saved under "pref_womb_passcode". Each
     * listed exception is only printed, so on failure nothing is saved and the caller carries on.
     */
    private void encryptPassCode(final String passcode) {
        try {
            String encryptedData = fingerprintUtility.encryptData(passcode,context);
            PrefManager prefManager = new PrefManager(context,"pref_womb_passcode");
            prefManager.savePasscode(encryptedData);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnrecoverableEntryException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes affect the presenter's list.
     */
    public List<String> getPaidSubsIdList() {
        return paidSubsIdList;
    }

    /**
     * Stores the caller's list reference as it is; getSubscriptionPlans passes a new list on each
     * fetch.
     */
    public void setPaidSubsIdList(List<String> paidSubsIdList) {
        this.paidSubsIdList = paidSubsIdList;
    }

    public List<SkuDetails> getPlayStoreSkus() {
        return playStoreSkus;
    }

    public void setPlayStoreSkus(List<SkuDetails> playStoreSkus) {
        this.playStoreSkus = playStoreSkus;
    }

    public List<Purchase> getPlayStorePurchases() {
        return playStorePurchases;
    }

    /**
     * The subscription-update branch of sign-in reads element 0 of this list, so it must hold at
     * least one purchase before that sign-in reply arrives.
     */
    public void setPlayStorePurchases(List<Purchase> playStorePurchases) {
        this.playStorePurchases = playStorePurchases;
    }

    /**
     * Written as true by loginButtonClicked when the expiry date is reached, and as false once the
     * returning-device sign-in consumes it.
     */
    public void setSubscriptionUpdateCallRequired(boolean subscriptionUpdateCallRequired) {
        isSubscriptionUpdateCallRequired = subscriptionUpdateCallRequired;
    }

    public boolean isSubscriptionUpdateCallRequired() {
        return isSubscriptionUpdateCallRequired;
    }

    public SignInResponse getUserResponse() {
        return signInResponse;
    }

    public void setUserResponse(SignInResponse signInResponse) {
        this.signInResponse = signInResponse;
    }

    /**
     * Returns true when the stage name, lowercased, contains "pre" anywhere and the subscription
     * is not premium. For example, a stage named "Pregnancy" with isPremium false returns true.
     * Because && short-circuits, the subscription is read only when the stage name matches.
     */
    public boolean checkIfWFBPathAndPremiumNotPaid(SignInResponse signInResponse) {
        return signInResponse.getStage().getName().toLowerCase().contains("pre") &&
                !signInResponse.getSubscription().getIsPremium();
    }
}
