/*
 * Drives the profile screen: it loads the patient's info and today's questionnaire status, retries
 * the load, and logs the user out. Logout runs as two requests in a chain. First the device is
 * removed from notification delivery, and whether that succeeds or fails, the backend logout
 * follows. Only after the backend logout succeeds are the badge, notification tray, cache,
 * Firebase session, session data, preferences and keystore keys cleared, and the view sent to
 * onboarding. Each request rebuilds the shared retrofit field, and each result reaches the view
 * through its progress, snackbar, dialog and try-again callbacks.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.Cryptography;
import com.evnorio.wombhealth.data.helperClasses.FingerprintUtility;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.pojo.BaseResponse;
import com.evnorio.wombhealth.data.pojo.home.TodaysQuestionnaireResponse;
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.ProfileContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ProfilePresenter implements ProfileContract.Presenter {

    private Context context;
    private ProfileContract.View view;
    private FirebaseAuth mAuth;
    /**
     * Rebuilt at the start of every request. The unauthorized branches read this field to get an
     * error converter, so they use whichever client was built most recently.
     */
    private Retrofit retrofit;

    public ProfilePresenter(Context context, ProfileContract.View view){
        this.context = context;
        this.view = view;
        this.mAuth = FirebaseAuth.getInstance();
    }

    @Override
    public void logoutButtonClicked() {
        // The progress bar is shown before the network check, so the offline branch has to hide it
        // again.
        view.showProgressBar();
        if (NetworkReachability.isNetworkAvailable(context)) {
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            JsonObject body = new JsonObject();
            // Puts this device's Settings.Secure.ANDROID_ID into the request body, together with
            // the platform string, to identify which device to remove from notification delivery.
            String uniqueID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            body.addProperty(context.getString(R.string.key_unique_id), uniqueID);
            body.addProperty(context.getString(R.string.key_platform), "android");
            // Both outcomes continue to logoutUser, so a failed device removal never blocks
            // logout. The progress bar stays up until logoutUser's own callback hides it.
            apiService.deleteDeviceForNotification(body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    logoutUser();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    logoutUser();
                }
            });
        }else{
            view.hideProgressBar();
            view.showInternetSnackBar();
        }
    }

    /**
     * Connectivity is checked again here because it can change while the device-removal request
     * runs. When offline, the flow ends with the progress bar hidden and a snackbar shown.
     */
    private void logoutUser() {
        //Logout user from backend first
        if (NetworkReachability.isNetworkAvailable(context)) {
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            apiService.logoutUser().enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    switch (response.code()) {
                        // Local cleanup happens only in this branch, after the backend has
                        // confirmed the logout. Navigation comes last, so the view leaves the
                        // screen only after the session, preferences and keys have been cleared.
                        case AppNumerics.CALL_SUCCESSFUL:
                            //Clear Badge Count
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                                // ShortcutBadger is only called on API levels up to and including
                                // N.
                                ShortcutBadger.removeCount(context);
                            }

                            //Set appActiveState
                            WombApplication.appActiveLoggedInState = 0;

                            //Clear System Notification Tray Of The App
                            clearAllPendingNotificationsFromSystemTray();

                            //Clear the external cache directory
                            WombApplication.clearExternalCacheDir(context);

                            //Sign Out The User From Firebase
                            FirebaseAuth.getInstance().signOut();

                            //Call the session Manager
                            SessionManager session = new SessionManager(context);
                            // Runs after the Firebase sign-out and before preferences and keystore
                            // keys are cleared.
                            session.signOutUser();

                            //Clear All Started Preference Managers.
                            clearAllPrefManagerPreferences();

                            //Remove the app's keys from the Keystore
                            removeKeyStoreKeys();

                            //Navigate to The Initial Onboard Screen.
                            view.hideProgressBar();
                            view.navigateToOnboardingScreen();
                            break;
                        // On an unauthorized response no local state is cleared. The dialog
                        // receives true here, while the patient info and questionnaire paths pass
                        // false.
                        case AppNumerics.UNAUTHORIZED:
                            view.hideProgressBar();
                            view.displayUnauthorizedDialog(true);
                            break;
                        // The server-down code falls through to the same error snackbar as any
                        // other unhandled code.
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideProgressBar();
                            view.showErrorSnackbar(context.getResources().getString(com.evnorio.wombhealth.R.string.server_not_responding));
                            break;
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // A failed logout request leaves all local state in place and only reports the
                    // error.
                    view.hideProgressBar();
                    view.showErrorSnackbar(context.getResources().getString(com.evnorio.wombhealth.R.string.server_not_responding));
                }
            });
        }else{
            view.hideProgressBar();
            view.showInternetSnackBar();
        }
    }

    @Override
    public void getPatientInfo() {
        // The progress bar is shown before the network check, and every branch below, including
        // the offline one, hides it again.
        view.showProgressBar();
        if(NetworkReachability.isNetworkAvailable(context)){
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            apiService.getPatientInfo().enqueue(new Callback<PatientInfoResponse>() {
                @Override
                public void onResponse(Call<PatientInfoResponse> call, Response<PatientInfoResponse> response) {
                    switch (response.code()){
                        case AppNumerics.CALL_SUCCESSFUL:
                            // On a success code the fragment views are shown even if the body is
                            // null; their contents are only updated when a body is present.
                            view.hideProgressBar();
                            view.showFragmentViews();
                            if(response.body() != null){
                                view.updateViewContents(response.body());
                            }
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            ErrorModel unAuthErrorResponse = null;
                            // Converts the error body with the converter of the current retrofit
                            // client. An IOException is only printed, and the UI steps below run
                            // either way.
                            Converter<ResponseBody, ErrorModel> errorConverter =
                                    retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                            try {
                                unAuthErrorResponse = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.hideProgressBar();
                            view.hideFragmentViews();
                            // The try-again view is shown first and the unauthorized dialog
                            // appears on top of it.
                            view.displayTryAgainView(context.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);
                            view.displayUnauthorizedDialog(false);
                            break;
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideProgressBar();
                            view.hideFragmentViews();
                            view.displayTryAgainView(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            break;
                    }
                }

                @Override
                public void onFailure(Call<PatientInfoResponse> call, Throwable t) {
                    view.hideProgressBar();
                    view.hideFragmentViews();
                    view.displayTryAgainView(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                }
            });
        }else{
            view.hideProgressBar();
            view.hideFragmentViews();
            view.displayTryAgainView(context.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
        }
    }

    @Override
    public void getTodaysQuestionnaires() {
        // Unlike getPatientInfo, this method shows no progress bar when the request starts.
        if(NetworkReachability.isNetworkAvailable(context)){
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            apiService.getTodaysQuestionnaires().enqueue(new Callback<TodaysQuestionnaireResponse>() {
                @Override
                public void onResponse(Call<TodaysQuestionnaireResponse> call, Response<TodaysQuestionnaireResponse> response) {
                    switch (response.code()){
                        case AppNumerics.CALL_SUCCESSFUL:
                            if(response.body() != null){
                                // The view is told only when both the body and its isQuestionToday
                                // value are non-null; otherwise a success response changes
                                // nothing. isCompleted is passed on as returned.
                                if(response.body().isQuestionToday() != null){
                                    view.onSuccessfulFetchTodaysQuestionnaires(response.body().isQuestionToday(), response.body().isCompleted());
                                }
                            }
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            ErrorModel unAuthErrorResponse = null;
                            // Same error-body conversion as in getPatientInfo: an IOException is
                            // printed and the UI steps still run.
                            Converter<ResponseBody, ErrorModel> errorConverter =
                                    retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                            try {
                                unAuthErrorResponse = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.hideProgressBar();
                            // Questionnaire errors replace the whole screen with the try-again
                            // view, the same as a failed patient info load.
                            view.hideFragmentViews();
                            view.displayTryAgainView(context.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);
                            view.displayUnauthorizedDialog(false);
                            break;
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideProgressBar();
                            view.hideFragmentViews();
                            view.displayTryAgainView(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            break;
                    }
                }

                @Override
                public void onFailure(Call<TodaysQuestionnaireResponse> call, Throwable t) {
                    view.hideProgressBar();
                    view.hideFragmentViews();
                    view.displayTryAgainView(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                }
            });
        }else{
            view.hideProgressBar();
            view.hideFragmentViews();
            view.displayTryAgainView(context.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
        }
    }

    @Override
    public void tryAgainButtonClicked() {
        // Checks connectivity before retrying, so when offline the try-again view stays up with
        // the wifi-off message. hideTryAgainView runs as soon as getPatientInfo returns, before
        // the enqueued callback arrives, so a failed reload shows the try-again view again.
        if(NetworkReachability.isNetworkAvailable(context)){
            getPatientInfo();
            view.hideTryAgainView();
        }else{
            view.displayTryAgainView(context.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
        }
    }

    private void clearAllPrefManagerPreferences() {
        // Clears each of the five named preference stores in turn, creating a new PrefManager for
        // each name.
        PrefManager prefManager = new PrefManager(context, "pref_womb_number");
        prefManager.clearInitializedPreference();

        prefManager = new PrefManager(context, "pref_womb_passcode");
        prefManager.clearInitializedPreference();

        prefManager = new PrefManager(context, "pref_successful_initial_login");
        prefManager.clearInitializedPreference();

        prefManager = new PrefManager(context, "pref_fingerprint_auth_status");
        prefManager.clearInitializedPreference();

        prefManager = new PrefManager(context, "pref_name_unread_badge_count");
        prefManager.clearInitializedPreference();
    }

    private void clearAllPendingNotificationsFromSystemTray(){
        // Cancels every notification this app has posted, so none remain in the tray after logout.
        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
    }

    private void removeKeyStoreKeys() {
        // Delete the keys held by Cryptography
        try {
            // Each key group has its own try block, so a failure removing the Cryptography keys is
            // printed and does not stop the fingerprint key deletion below.
            Cryptography cryptography = new Cryptography(context);
            cryptography.removeKeys();
        } catch (KeyStoreException e1) {
            e1.printStackTrace();
        } catch (CertificateException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        //Delete any Fingerprint Keys From Keystore
        try {
            // A new FingerprintUtility is built for each of the two deletions. Both share one try
            // block, so an exception from the first deletion skips the second.
            FingerprintUtility fingerprintUtility = new FingerprintUtility(context);
            fingerprintUtility.deleteFingerprintSecretKey();
            fingerprintUtility = new FingerprintUtility(context);
            fingerprintUtility.deleteFingerprintPassCodeKey();
        } catch (CertificateException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (KeyStoreException e1) {
            e1.printStackTrace();
        }
    }


}
