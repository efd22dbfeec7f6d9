/*
 * Drives a phone-verification flow. Most methods pass a user event straight to a view method,
 * while two run network requests whose JSON bodies are built up beforehand through the param
 * setters. fetchResendSmsCode posts the resend body and signInToVerifyCode posts the verify body;
 * both check connectivity, enqueue an asynchronous call, and map the HTTP status to a view method.
 * Both bodies live as long as the presenter, so values set for one request are still present for
 * the next. The entered number, the SMS code and the country fields are stored here for other code
 * to read back.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.pojo.inviteCodeVerify.ResponseInviteCodeVerify;
import com.evnorio.wombhealth.data.pojo.resendInviteCode.ResponseInviteCode;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.PhoneVerificationContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PhoneVerificationPresenter implements PhoneVerificationContract.Presenter {

    /**
     * Holds the last code passed to signInToFirebaseWithPhoneAuthCredential.
     */
    private String smsCode;
    private PhoneVerificationContract.View view;

    private String number;
    private String mCountryISO;
    private Context mContext;
    private Retrofit retrofit;
    private String numberForAcuity;
    private String countryCodeForAcuity;
    /**
     * Both request bodies are created once in the constructor and changed in place. They are never
     * reset, so a key set earlier is sent again unless it is overwritten.
     */
    private JsonObject requestResetInviteCodeBody;
    private JsonObject requestVerifyInviteCodeBody;

    public PhoneVerificationPresenter(Context context, PhoneVerificationContract.View view) {
        this.mContext = context;

        this.view = view;
        this.requestResetInviteCodeBody = new JsonObject();
        this.requestVerifyInviteCodeBody = new JsonObject();
    }

    /**
     * Removing the key before adding it re-inserts it with the new value. Calling this twice with
     * the same key leaves one entry holding the second value.
     */
    public void setRequestResendInviteCodeParam(String key, String value) {
        requestResetInviteCodeBody.remove(key);
        requestResetInviteCodeBody.addProperty(key, value);
    }

    /**
     * Returns the live object, so changes made through it also reach the next resend request.
     */
    public JsonObject getRequestResetInviteCodeBody() {
        return requestResetInviteCodeBody;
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
    public void goToPasscodeActivity() {
        view.jumpToPasscodeActivity();
    }

    @Override
    public void phoneNoSend(String phoneNo) {

    }

    @Override
    public void verifyMobileNumber(String number) {
        //Store the entered phone number and move to the verification screen
        setNumber(number);
        // The number is stored before the screen change, so it can be read through getNumber once
        // the next screen is shown.
        view.jumpToVerifyPhonenoActivity();
    }


    @Override
    public void signInToFirebaseWithPhoneAuthCredential(String smsCode) {
        // The code is saved before the view call, so getSmsCode already returns it while the view
        // handles the sign-in.
        setSmsCode(smsCode);
        view.sendFirebaseSignInCall(smsCode);
    }

    @Override
    public void updateCodeFragmentUI(String smsCode) {
        view.displaySmsCode(smsCode);
    }


    @Override
    public void inValidCodeError() {
        view.showInvalidCodeError();
    }

    @Override
    public void didntGetFirebaseSmsCode() {
        view.resendFirebaseSmsCode();
    }

    @Override
    public void noInternetAvailable() {
        view.showInternetSnackbar();
    }

    @Override
    public void fetchResendSmsCode() {
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            // The client is kept in the field because the BAD_REQUEST branch below builds its
            // error converter from it.
            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            // The body object is passed when the call is built, so every param must be set before
            // this method runs.
            Call<ResponseInviteCode> call1 = apiInterface.resendInviteCode(getRequestResetInviteCodeBody());
            call1.enqueue(new Callback<ResponseInviteCode>() {
                @Override
                public void onResponse(Call<ResponseInviteCode> call, Response<ResponseInviteCode> response) {
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            view.reSendInviteCodeCallSuccessful(response.body());
                            break;
                        // A 500, and any code not listed here, gets the same message as a
                        // transport failure.
                        case AppNumerics.SERVER_DOWN:
                        // Java matches cases by value, not by their order, so placing default here
                        // does not stop BAD_REQUEST or UNAUTHORIZED from being chosen.
                        default: {
                            view.displayErrorSnackBar(mContext.getString(R.string.server_not_responding));
                            break;
                        }
                        case AppNumerics.BAD_REQUEST: {
                            // If the error body cannot be parsed, the server-not-responding
                            // message is shown instead of a dialog.
                            ErrorModel errorModel = null;
                            try {
                                Converter<ResponseBody, ErrorModel> errorConverter =
                                        retrofit.responseBodyConverter(ErrorModel.class,
                                                ErrorModel.class.getAnnotations());
                                errorModel = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                                view.displayErrorSnackBar(mContext.getString(R.string.server_not_responding));
                            }

                            // If conversion returns null without throwing, nothing is shown for
                            // this status.
                            if (errorModel != null) {
                                view.showErrorDialog(errorModel.getMessage());
                            }
                            break;
                        }
                        case AppNumerics.UNAUTHORIZED: {
                            view.displayreSendInviteCodeUnAuthorizedDialog();
                            break;
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseInviteCode> call, Throwable t) {
                    // No loading indicator is shown or hidden anywhere in this presenter, so a
                    // failure only needs the snackbar.
                    view.displayErrorSnackBar(mContext.getString(R.string.server_not_responding));
                }
            });
        } else {
            // When offline, the request is not made and the view shows its internet snackbar.
            view.displayInternetSnackBar();
        }
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getmCountryISO() {
        return mCountryISO;
    }

    public void setmCountryISO(String mCountryISO) {
        this.mCountryISO = mCountryISO;
    }

    public String getNumberForAcuity() {
        return numberForAcuity;
    }

    public void setNumberForAcuity(String numberForAcuity) {
        this.numberForAcuity = numberForAcuity;
    }

    public String getCountryCodeForAcuity() {
        return countryCodeForAcuity;
    }

    public void setCountryCodeForAcuity(String countryCodeForAcuity) {
        this.countryCodeForAcuity = countryCodeForAcuity;
    }

    @Override
    public void signInToVerifyCode() {
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            // The verify body is private to the presenter and filled only through the two setters
            // at the end of the class, which must run before this method.
            Call<ResponseInviteCodeVerify> call1 = apiInterface.postVerifyInviteCode(getRequestVerifyInviteCodeBody());
            call1.enqueue(new Callback<ResponseInviteCodeVerify>() {
                @Override
                public void onResponse(Call<ResponseInviteCodeVerify> call, Response<ResponseInviteCodeVerify> response) {
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            view.inviteVerificationCodeCallSuccessful(response.body());
                            break;
                        case AppNumerics.SERVER_DOWN:
                        default: {
                            view.displayErrorSnackBar(mContext.getString(R.string.server_not_responding));
                            break;
                        }
                        case AppNumerics.BAD_REQUEST: {
                            ErrorModel errorModel = null;
                            try {
                                Converter<ResponseBody, ErrorModel> errorConverter =
                                        retrofit.responseBodyConverter(ErrorModel.class,
                                                ErrorModel.class.getAnnotations());
                                errorModel = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                                view.displayErrorSnackBar(mContext.getString(R.string.server_not_responding));
                            }

                            if (errorModel != null) {
                                view.showErrorDialog(errorModel.getMessage());
                            }
                            break;
                        }
                        case AppNumerics.UNAUTHORIZED: {
                            // The verify flow shows the same unauthorized dialog as the resend
                            // flow.
                            view.displayreSendInviteCodeUnAuthorizedDialog();
                            break;
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseInviteCodeVerify> call, Throwable t) {
                    view.displayErrorSnackBar(mContext.getString(R.string.server_not_responding));
                }
            });
        } else {
            view.displayInternetSnackBar();
        }
    }

    private JsonObject getRequestVerifyInviteCodeBody() {
        return requestVerifyInviteCodeBody;
    }

    /**
     * Both verify setters perform the same plain addProperty, so the key passed decides which
     * field is set. Setting a key that already exists replaces its value.
     */
    public void setRequestVerifyInviteCodeParamInviteCode(String key, String value) {
        requestVerifyInviteCodeBody.addProperty(key, value);
    }

    public void setRequestVerifyInviteCodeParamPhone(String key, String value) {
        requestVerifyInviteCodeBody.addProperty(key, value);
    }
}
