/*
 * Unlinks the user's Acuity account by sending a request with no arguments and mapping the HTTP
 * result onto the settings view. UnLinkAcuityAccount checks connectivity, shows the loading
 * indicator, builds the private Retrofit client and enqueues the call. The callback hides the
 * indicator on every path. Success does nothing beyond that, while errors show either the server's
 * message, parsed from the error body as ErrorModel, or a generic server-not-responding text.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.AppSettingsContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AppSettingsPresenter implements AppSettingsContract.Presenter {

    private AppSettingsContract.View view;
    private Context context;
    /**
     * Kept as a field rather than a local because the anonymous callback reads it later to get a
     * converter for error bodies. Each call to UnLinkAcuityAccount replaces it.
     */
    private Retrofit retrofit;

    public AppSettingsPresenter(Context context,AppSettingsContract.View view)
    {
        this.context=context;
        this.view=view;
    }
    @Override
    public void UnLinkAcuityAccount()
    {
        // Offline, the request is skipped and only a snackbar is shown. The indicator was never
        // shown, so it is not hidden.
        if (NetworkReachability.isNetworkAvailable(context)) {

            view.showLoadingIndicator();
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);

            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<ResponseBody> callLinkAcuityMethod = apiInterface.UnLinkAcuity();
            callLinkAcuityMethod.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    int statusCode = response.code();

                    // 200, 400, 401 and 500 are handled individually. Any other status code hides
                    // the indicator and shows the generic server-not-responding text.
                    switch (statusCode) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            // Success sends the view no separate signal: the indicator
                            // disappearing without an error message is the only sign that
                            // unlinking worked.
                            view.hideLoadingIndicator();
                            break;
                        case AppNumerics.BAD_REQUEST:

                            view.hideLoadingIndicator();

                            ErrorModel errorModel400 = null;
                            try {
                                // If conversion throws IOException, errorModel400 stays null and
                                // the fallback text is used, so the user always sees some message.
                                Converter<ResponseBody, ErrorModel> loginResponseConverter400 = retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                                errorModel400 = loginResponseConverter400.convert(response.errorBody());

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.showApiResponseError(errorModel400 != null ? errorModel400.getMessage() : context.getString(R.string.server_not_responding));
                            break;

                        case AppNumerics.UNAUTHORIZED:
                            view.hideLoadingIndicator();

                            ErrorModel errorModel401 = null;
                            try {
                                Converter<ResponseBody, ErrorModel> loginResponseConverter401 = retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                                // Parsed exactly like the 400 case: the server's message wins when
                                // the body converts.
                                errorModel401 = loginResponseConverter401.convert(response.errorBody());

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.showApiResponseError(errorModel401 != null ? errorModel401.getMessage() : context.getString(R.string.server_not_responding));
                            break;
                        case AppNumerics.SERVER_DOWN:
                            view.hideLoadingIndicator();
                            ErrorModel errorModel = null;
                            try {
                                Converter<ResponseBody, ErrorModel> loginResponseConverter = retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                                errorModel = loginResponseConverter.convert(response.errorBody());

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // This branch always shows the generic text, whatever the parsed body
                            // holds.
                            view.showApiResponseError(context.getString(R.string.server_not_responding));
                            break;
                        default:
                            view.hideLoadingIndicator();
                            view.showApiResponseError(context.getString(R.string.server_not_responding));
                            break;
                    }


                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport errors and responses that cannot be converted end here, and the
                    // indicator is still hidden before the generic message is shown.
                    view.hideLoadingIndicator();
                    view.showApiResponseError(context.getString(R.string.server_not_responding));
                }
            });
        } else {
            view.showNoInternetSnackbar();
        }
    }
}
