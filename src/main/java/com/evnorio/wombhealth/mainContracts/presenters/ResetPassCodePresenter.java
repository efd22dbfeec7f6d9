/*
 * Drives a passcode reset in two asynchronous network steps. sendOTPCode asks the server for a
 * verification code. resetUserPassCode then sends the phone, the received code and the new
 * password. Callers must fill requestResetPassCodeBody through setRequestCodeParam before calling
 * sendOTPCode, because that request sends the object exactly as it stands. Both steps check
 * connectivity first, go through Retrofit's public client, and turn each HTTP status into view
 * calls such as success callbacks, error snackbars, or restoring the next button.
 * passcodeDigitEntered only forwards a typed digit to the view.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;
import android.widget.TextView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.SecurityUtility;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.pojo.BaseResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.ResetPassCodeContract;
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

public class ResetPassCodePresenter implements ResetPassCodeContract.Presenter {

    /**
     * Used for the connectivity check, for building the Retrofit client and for resolving string
     * resources for JSON keys and messages.
     */
    private Context mContext;
    private ResetPassCodeContract.View view;
    /**
     * Reassigned on every request and kept as a field so the anonymous callbacks can build an
     * error-body converter from it.
     */
    private Retrofit retrofit;
    private JsonObject requestResetPassCodeBody;
    private JsonObject resetPassCodeBody;

    public ResetPassCodePresenter(Context context, ResetPassCodeContract.View view) {
        this.mContext = context;
        this.view = view;
        // Both bodies are created once here, so they are never null. They are reused across calls
        // rather than rebuilt per request.
        this.requestResetPassCodeBody = new JsonObject();
        this.resetPassCodeBody = new JsonObject();
    }

    @Override
    public void sendOTPCode() {
        if (NetworkReachability.isNetworkAvailable(mContext)){
            retrofit = RetrofitClient.getRetrofitPublicClient(mContext);
            ApiInterface api = retrofit.create(ApiInterface.class);
            // Sends whatever keys setRequestCodeParam has stored so far. An empty object is sent
            // if nothing was set.
            Call<BaseResponse> responseCall = api.requestResetPassword(getRequestResetPassCodeBody());

            responseCall.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    ErrorModel resp = null;

                    // Only the three listed status codes lead to a view call in this callback.
                    switch (response.code()){

                        case AppNumerics.CALL_SUCCESSFUL: //OK
                            view.displayResetRequestCodeSent();
                            break;
                        case AppNumerics.FORBIDDEN:
                            try {
                                // Parses the error body with the converter registered on Retrofit
                                // for ErrorModel. If parsing throws IOException, resp stays null
                                // and the snackbar below falls back to the generic server message.
                                Converter<ResponseBody, ErrorModel> errorConverter = retrofit.responseBodyConverter(ErrorModel.class,ErrorModel.class.getAnnotations());
                                resp = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.displayApiErrorSnackbar(resp != null ? resp.getMessage() : mContext.getString(R.string.server_not_responding));
                            break;
                        case AppNumerics.DOES_NOT_EXIST:
                            try {
                            Converter<ResponseBody, ErrorModel> errorConverter = retrofit.responseBodyConverter(ErrorModel.class,ErrorModel.class.getAnnotations());
                            resp = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        view.displayApiErrorSnackbar(resp != null ? resp.getMessage() : mContext.getString(R.string.server_not_responding));
                            break;
                    }

                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // Reached for transport failures such as timeouts or unreachable hosts, not
                    // for HTTP error statuses.
                    view.displayApiErrorSnackbar(mContext.getString(R.string.server_not_responding));
                }
            });
        }else{
            view.displayNoInternetSnackbar();
        }
    }

    @Override
    public void resetUserPassCode(String phone, String passCode, String password) {
        if (NetworkReachability.isNetworkAvailable(mContext)){
            // The button is swapped for a loader before the call. Every branch of onResponse and
            // onFailure swaps it back so the user can retry.
            view.hideNextButton();
            view.displayButtonLoader();

            // Keys come from string resources. Because the same object is reused, a second call
            // overwrites these four properties instead of adding duplicates.
            resetPassCodeBody.addProperty(mContext.getString(R.string.key_type),"User");
            resetPassCodeBody.addProperty(mContext.getString(R.string.key_phone),phone);
            resetPassCodeBody.addProperty(mContext.getString(R.string.key_passcode),passCode);
            // The password is hashed twice: first on its own, then with the phone appended. For
            // password "abc" and phone "555", the value sent is
            // getPasswordHash(getPasswordHash("abc") + "555").
            resetPassCodeBody.addProperty(mContext.getString(R.string.key_password), SecurityUtility.getPasswordHash(SecurityUtility.getPasswordHash(password)+phone));
            retrofit = RetrofitClient.getRetrofitPublicClient(mContext);
            ApiInterface api = retrofit.create(ApiInterface.class);
            Call<BaseResponse> responseCall = api.resetPassword(getResetPassCodeBody());

            responseCall.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    ErrorModel resp = null;

                    switch (response.code()){

                        case AppNumerics.CALL_SUCCESSFUL: //OK
                            view.hideButtonLoader();
                            view.displayNextButton();
                            view.passCodeSuccessfullyReset();
                            break;
                        // A forbidden status is shown to the user as a wrong verification code
                        // with a fixed message. The passcode field is cleared so the code can be
                        // typed again.
                        case AppNumerics.FORBIDDEN:
                            view.hideButtonLoader();
                            view.displayNextButton();
                            try {
                                Converter<ResponseBody, ErrorModel> errorConverter = retrofit.responseBodyConverter(ErrorModel.class,ErrorModel.class.getAnnotations());
                                resp = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.resetPassCodeET();
                            view.displayApiErrorSnackbar(mContext.getString(R.string.invalid_verification_code));
                            break;
                        // Unlike the forbidden case, this shows the server's own message when the
                        // error body parses, and the generic message otherwise.
                        case AppNumerics.DOES_NOT_EXIST:
                            view.hideButtonLoader();
                            view.displayNextButton();
                            try {
                                Converter<ResponseBody, ErrorModel> errorConverter = retrofit.responseBodyConverter(ErrorModel.class,ErrorModel.class.getAnnotations());
                                resp = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.resetPassCodeET();
                            view.displayApiErrorSnackbar(resp != null ? resp.getMessage() : mContext.getString(R.string.server_not_responding));
                            break;
                        // Any other status restores the button and reports that the server is not
                        // responding.
                        default:
                            view.hideButtonLoader();
                            view.displayNextButton();
                            view.displayApiErrorSnackbar(mContext.getString(R.string.server_not_responding));
                            break;
                    }

                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    view.hideButtonLoader();
                    view.displayNextButton();
                    view.displayApiErrorSnackbar(mContext.getString(R.string.server_not_responding));
                }
            });
        }else{
            view.displayNoInternetSnackbar();
        }
    }

    @Override
    public void passcodeDigitEntered(TextView digitTV, char digit) {
        view.displayDigitFlashText(digitTV, digit);
    }

    /**
     * Removing the key first ensures it holds only the latest value. Calling it with ("phone",
     * "1") and then ("phone", "2") leaves a single phone entry of "2".
     */
    public void setRequestCodeParam(String param, String value){
        requestResetPassCodeBody.remove(param);
        requestResetPassCodeBody.addProperty(param, value);
    }

    /**
     * Returns the live field, so changes made by the caller alter what the next resetUserPassCode
     * call sends.
     */
    public JsonObject getResetPassCodeBody() {
        return resetPassCodeBody;
    }

    public JsonObject getRequestResetPassCodeBody() {
        return requestResetPassCodeBody;
    }


}
