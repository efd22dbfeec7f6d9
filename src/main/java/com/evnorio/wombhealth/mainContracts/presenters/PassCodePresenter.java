/*
 * Signs up a new user from an invite code, a phone number, a hashed passcode and acuity details,
 * then decides where to go next from the user's received invitations; it also changes an existing
 * passcode. nextButtonClicked stores the passcode and invite code and calls signUpUser. On
 * success, signUpUser saves the returned token in a pre-sign-up session and chains into
 * getMyInvitations, which opens the invitations screen when any invitations were received and the
 * sign-up screen otherwise. setNumber and setAcuity must be called before the Next button is
 * pressed, because the sign-up body reads both. Passcodes are sent only as a double hash salted
 * with the phone number.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;
import android.widget.TextView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.Cryptography;
import com.evnorio.wombhealth.data.helperClasses.SecurityUtility;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.pojo.calendar.Acuity;
import com.evnorio.wombhealth.data.pojo.invitations.InvitationsResponse;
import com.evnorio.wombhealth.data.pojo.newUser.UserResponse;
import com.evnorio.wombhealth.data.pojo.signUp.PostSignUpResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.PassCodeContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PassCodePresenter implements PassCodeContract.Presenter {

    private Context context;
    private PassCodeContract.View view;
    private SessionManager sessionManager;
    private Retrofit retrofit;
    /**
     * number is set from outside through setNumber; passcode and invitecode are set by
     * nextButtonClicked before each sign-up.
     */
    private String number, passcode, invitecode;
    private Acuity acuity;
    private JsonObject acuityObject;
    /**
     * Keeps the sign-up response body for callers that read it through getUserResponse.
     */
    private UserResponse userResponse;

    public PassCodePresenter(Context context, PassCodeContract.View view) {
        this.context        = context;
        this.view           = view;
        // The session manager stores the token returned by sign-up and the token returned by a
        // passcode change.
        this.sessionManager = new SessionManager(context);
        acuityObject        = new JsonObject();
    }

    @Override
    public void circleViewsClicked() {
        view.showKeyBoard();
    }

    @Override
    public void nextButtonClicked(String passcode, String invitecode) {

        // Next stays hidden while a request runs; every sign-up and invitations outcome, including
        // the offline branch, shows it again.
        view.hideNextButton();
        view.showLoadingIndicator();

        setPasscode(passcode);
        setInvitecode(invitecode);
        signUpUser();
    }

    @Override
    public void passcodeDigitEntered(TextView passcodeDigitFlashText, char digit) {
        view.displayDigitFlashText(passcodeDigitFlashText, digit);
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    private void signUpUser(){
        if(NetworkReachability.isNetworkAvailable(context)){

            JsonObject o = new JsonObject();
            o.addProperty(context.getResources().getString(R.string.key_inviteCode), getInvitecode());
            o.addProperty(context.getResources().getString(R.string.key_phone), getNumber());
            // The passcode is hashed, the phone number is appended to that hash, and the result is
            // hashed again, so for passcode P and number N the value sent is hash(hash(P) + N).
            o.addProperty(context.getResources().getString(R.string.key_passcode), SecurityUtility.getPasswordHash(SecurityUtility.getPasswordHash(getPasscode()) + getNumber()));
            // getAcuity reads the acuity field, so sign-up throws a NullPointerException if
            // setAcuity was not called first.
            o.add(context.getResources().getString(R.string.key_acuity), getAcuity());

            // Sign-up uses the public client, while getMyInvitations and changePasscode use the
            // private one.
            retrofit = RetrofitClient.getRetrofitPublicClient(context);
            ApiInterface api = retrofit.create(ApiInterface.class);
            api.signUpUser(o)
                    .enqueue(new Callback<UserResponse>() {
                        @Override
                        public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {

                            switch (response.code()) {

                                case AppNumerics.CALL_SUCCESSFUL:
                                    // The token is saved and the body kept before the invitations
                                    // request starts; the loader stays visible until that second
                                    // request answers.
                                    sessionManager.createPreSignUpSession(response.body().getToken());
                                    setUserResponse(response.body());
                                    getMyInvitations();
                                    break;

                                case AppNumerics.BAD_REQUEST:
                                    view.hideLoadingIndicator();
                                    view.showNextButton();
                                    ErrorModel apiError = null;
                                    try {
                                        // The error body is parsed into ErrorModel with the
                                        // current Retrofit instance's converter; if parsing fails
                                        // or gives null, a generic server message is shown.
                                        apiError = (ErrorModel) retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations()).convert(response.errorBody());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    view.showApiResponseError(apiError != null ? apiError.getMessage() : context.getResources().getString(R.string.server_not_responding));
                                    break;

                                default:
                                    view.hideLoadingIndicator();
                                    view.showNextButton();
                                    view.showApiResponseError(context.getResources().getString(R.string.server_not_responding));
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(Call<UserResponse> call, Throwable t) {
                            view.hideLoadingIndicator();
                            view.showNextButton();
                            view.showApiResponseError(context.getResources().getString(R.string.server_not_responding));
                        }
                    });
        } else {

            view.hideLoadingIndicator();
            view.showNextButton();
            view.noInternetSnackbar();
        }
    }

    private void getMyInvitations(){
        if(NetworkReachability.isNetworkAvailable(context)){

            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface api = retrofit.create(ApiInterface.class);
            api.getMyInvitations()
                    .enqueue(new Callback<InvitationsResponse>() {
                        @Override
                        public void onResponse(Call<InvitationsResponse> call, Response<InvitationsResponse> response) {

                            // The loader is hidden and Next restored before the switch, so any
                            // status code, including unlisted ones, leaves the screen usable;
                            // codes other than the three listed show no message.
                            view.hideLoadingIndicator();
                            view.showNextButton();

                            switch (response.code()) {

                                case AppNumerics.CALL_SUCCESSFUL:
                                    // Only received invitations are checked; a non-empty list is
                                    // passed to the invitations screen, and an empty one leads to
                                    // sign-up.
                                    if (response.body().getInvitations().getReceivedInvitations().size() > 0) {
                                        view.jumpToInvitationsActivity(response.body().getInvitations().getReceivedInvitations());
                                    } else {

                                        view.jumpToSignUpActivity();
                                    }
                                    break;

                                case AppNumerics.BAD_REQUEST:
                                    ErrorModel apiError = null;
                                    try {
                                        apiError = (ErrorModel) retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations()).convert(response.errorBody());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    view.showApiResponseError(apiError != null ? apiError.getMessage() : context.getResources().getString(R.string.server_not_responding));
                                    break;
                                // A 401 is handled like a 400 here, showing the server's message
                                // rather than the unauthorized dialog that changePasscode uses.
                                case AppNumerics.UNAUTHORIZED:
                                    ErrorModel apiError2 = null;
                                    try {
                                        apiError2 = (ErrorModel) retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations()).convert(response.errorBody());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    view.showApiResponseError(apiError2 != null ? apiError2.getMessage() : context.getResources().getString(R.string.server_not_responding));
                            }
                        }

                        @Override
                        public void onFailure(Call<InvitationsResponse> call, Throwable t) {
                            view.hideLoadingIndicator();
                            view.showNextButton();
                            view.showApiResponseError(context.getResources().getString(R.string.server_not_responding));
                        }
                    });
        } else{

            view.hideLoadingIndicator();
            view.showNextButton();
            view.noInternetSnackbar();
        }
    }

    /**
     * Both passcodes get the same double hash as sign-up, but the salt is the phone number read
     * from preferences and decrypted; the decryption's checked exceptions go straight to the
     * caller, and they are thrown before any request is sent.
     */
    @Override
    public void changePasscode(String oldPasscode, String newPassocde) throws IOException, CertificateException, NoSuchAlgorithmException, InvalidKeyException, UnrecoverableEntryException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchProviderException, BadPaddingException, KeyStoreException, IllegalBlockSizeException {
        if(NetworkReachability.isNetworkAvailable(context)){
            // This flow has no Next button to toggle, so only the loader changes state.
            view.showLoadingIndicator();
            JsonObject o = new JsonObject();
            o.addProperty(context.getResources().getString(R.string.key_oldPasscode),
                    SecurityUtility.getPasswordHash(SecurityUtility.getPasswordHash(oldPasscode) +
                            new Cryptography(context).decryptData(new PrefManager(context, "pref_womb_number").getNumber())));

            o.addProperty(context.getResources().getString(R.string.key_newPasscode),
                    SecurityUtility.getPasswordHash(SecurityUtility.getPasswordHash(newPassocde) +
                            new Cryptography(context).decryptData(new PrefManager(context, "pref_womb_number").getNumber())));

            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface api = retrofit.create(ApiInterface.class);
            api.changePasscode(o)
                    .enqueue(new Callback<PostSignUpResponse>() {
                        @Override
                        public void onResponse(Call<PostSignUpResponse> call, Response<PostSignUpResponse> response) {
                            switch (response.code()) {

                                case AppNumerics.CALL_SUCCESSFUL:
                                    view.hideLoadingIndicator();
                                    // The token in the response replaces the current session
                                    // before the sign-up screen opens.
                                    sessionManager.createNewSessionAfterPassCodeChange(response.body().getToken());
                                    view.jumpToSignUpActivity();
                                    break;


                                case AppNumerics.BAD_REQUEST:
                                    view.hideLoadingIndicator();
                                    ErrorModel apiError = null;
                                    try {
                                        apiError = (ErrorModel) retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations()).convert(response.errorBody());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    view.showApiResponseError(apiError != null ? apiError.getMessage() : context.getResources().getString(R.string.server_not_responding));
                                    break;

                                case AppNumerics.UNAUTHORIZED:
                                    view.hideLoadingIndicator();
                                    // Here the unauthorized dialog is shown with true as its
                                    // argument, unlike in the sign-up flow, which parses the error
                                    // message instead.
                                    view.displayBaseUnAuthorizedDialog(true);
                                    break;

                                default:
                                    view.hideLoadingIndicator();
                                    view.showApiResponseError(context.getResources().getString(R.string.server_not_responding));
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(Call<PostSignUpResponse> call, Throwable t) {
                            view.hideLoadingIndicator();
                            view.showApiResponseError(context.getResources().getString(R.string.server_not_responding));
                        }
                    });
        } else {
            // Offline, only the snackbar is shown; the loader was never started, so there is
            // nothing to hide.
            view.noInternetSnackbar();
        }
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public JsonObject getAcuityObject() {
        return acuityObject;
    }

    public UserResponse getUserResponse() {
        return userResponse;
    }

    public void setUserResponse(UserResponse userResponse) {
        this.userResponse = userResponse;
    }

    /**
     * Builds a new JSON object with only the phone and country code of the stored Acuity on each
     * call; it does not read or fill acuityObject.
     */
    public JsonObject getAcuity(){
        JsonObject o = new JsonObject();
        o.addProperty("phone", acuity.getPhone());
        o.addProperty("countryCode", acuity.getCountryCode());
        return o;
    }

    public void setAcuity(Acuity acuity) {
        this.acuity = acuity;
    }
}
