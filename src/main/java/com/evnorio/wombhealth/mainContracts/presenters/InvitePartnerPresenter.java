/*
 * Sends a partner invitation to the server and maps the result onto the view. Callers fill one
 * shared JSON body through setInviteBodyParam and setInviteBodyCanAccess, then call invitePartner,
 * which posts that body asynchronously through Retrofit. The body lives as long as the presenter,
 * so fields set for one invite remain for the next unless overwritten. The HTTP status decides
 * whether the view reports success, shows the unauthorized dialog or shows an error snackbar.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.InvitePartnerContract;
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

public class InvitePartnerPresenter implements InvitePartnerContract.Presenter {

    private Context context;
    private InvitePartnerContract.View view;
    /**
     * Created once in the constructor, so it is never null, and no code here clears it after a
     * send.
     */
    private JsonObject inviteBody;
    /**
     * Kept as a field so the 400 branch inside the callback can use the same instance to build a
     * converter for the error body.
     */
    private Retrofit retrofit;

    public InvitePartnerPresenter(Context context, InvitePartnerContract.View view) {
        this.context = context;
        this.view = view;
        inviteBody=new JsonObject();
    }

    /**
     * Without connectivity only a snackbar is shown: no loading indicator appears and nothing is
     * sent. Every response and the failure callback hide the indicator. Status codes other than
     * 200, 400 and 401 are handled like 500.
     */
    @Override
    public void invitePartner() {
        if (NetworkReachability.isNetworkAvailable(context)){
            // display progress bar
            view.displayLoadingIndicator();
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            // The body is read when the request is built, so all setter calls must come before
            // invitePartner.
            Call<ResponseBody> invite = apiInterface.sendPartnerInvite(getInviteBody());
            invite.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    switch (response.code()) {

                        case AppNumerics.CALL_SUCCESSFUL:
                            view.hideLoadingIndicator();
                            view.inviteCallSuccessful();
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            view.hideLoadingIndicator();
                            view.displayBaseUnAuthorizedDialog();
                            break;
                        case AppNumerics.BAD_REQUEST:
                            ErrorModel errorModel=null;
                            try {
                                // On 400 the error body is parsed with the client's own converter;
                                // if that throws, errorModel stays null and the generic
                                // server-not-responding text is shown instead.
                                Converter<ResponseBody,ErrorModel> errorConverter =
                                        retrofit.responseBodyConverter(ErrorModel.class,ErrorModel.class.getAnnotations());
                                errorModel= errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.hideLoadingIndicator();
                            view.displayApiErrorSnackBar(errorModel != null ? errorModel.getMessage()
                                    : context.getString(R.string.server_not_responding));

                            break;
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideLoadingIndicator();
                            view.displayApiErrorSnackBar(context.getString(R.string.server_not_responding));
                            break;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.displayApiErrorSnackBar(context.getString(R.string.server_not_responding));
                }
            });
        }else{
            view.displayNoInternetSnackBar();
        }
    }

    /**
     * Gson replaces an existing key, so setting the same key twice keeps only the last value.
     */
    public void setInviteBodyParam(String key, String value) {
        inviteBody.addProperty(key,value);
    }

    /**
     * The key name comes from string resources, and the value is stored as a JSON boolean rather
     * than a string.
     */
    public void setInviteBodyCanAccess(boolean canAccess) {
        inviteBody.addProperty(context.getString(R.string.key_can_access),canAccess);
    }

    /**
     * Returns the live object rather than a copy, so changes made through it go into the next
     * invite.
     */
    public JsonObject getInviteBody() {
        return inviteBody;
    }
}
