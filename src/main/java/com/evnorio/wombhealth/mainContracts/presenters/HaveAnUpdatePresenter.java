/*
 * Builds a JSON body of key/value pairs for a user status update and posts it through the API. The
 * result drives the view's update button, loading indicator and error layouts.
 * addUpdateCallProperty and keyToRemove edit the shared body, and updateUserStatus sends whatever
 * it holds at call time. The update button is hidden while the request runs and shown again in
 * both callbacks.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.pojo.user.PostAnUpdateResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.HaveAnUpdateContract;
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

public class HaveAnUpdatePresenter implements HaveAnUpdateContract.Presenter {
    private Context context;
    private HaveAnUpdateContract.View view;
    /**
     * Shared by the editing methods and the request. It is never reset, so keys persist across
     * posts until keyToRemove drops them.
     */
    private JsonObject updateCallBody;
    private Retrofit retrofit;

    public HaveAnUpdatePresenter(Context ctx, HaveAnUpdateContract.View haveAnUpdateView) {
        context = ctx;
        view = haveAnUpdateView;
        updateCallBody = new JsonObject();
    }

    @Override
    public void addUpdateCallProperty(String key, String value) {
        // Removing before adding replaces any old value. Because Gson's JsonObject keeps insertion
        // order, it also moves the key to the end of the member order.
        updateCallBody.remove(key);
        updateCallBody.addProperty(key, value);
    }

    private JsonObject getUpdateCallBody() {
        return updateCallBody;
    }

    @Override
    public void updateUserStatus() {
        if (NetworkReachability.isNetworkAvailable(context)) {
            // The button is hidden only while the call runs; onResponse and onFailure both bring
            // it back.
            view.hideUpdateButton();
            view.displayLoadingIndicator();
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface api = retrofit.create(ApiInterface.class);

            Call<PostAnUpdateResponse> call = api.postAnUpdate(getUpdateCallBody());
            call.enqueue(new Callback<PostAnUpdateResponse>() {
                @Override
                public void onResponse(Call<PostAnUpdateResponse> call, Response<PostAnUpdateResponse> response) {
                    // This runs before the switch, so every status code, handled or not, clears
                    // the indicator and restores the button.
                    view.hideLoadingIndicator();
                    view.displayUpdateButton();
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            // On 200 the view first broadcasts a refetch request, then shows the
                            // feedback dialog.
                            view.sendRefetchDataBroadCast();
                            view.displayFeedbackDialog();
                            break;
                        case AppNumerics.BAD_REQUEST:
                            // Declared inside the switch block, so the 401 case below can assign
                            // the same variable. If conversion fails, no snackbar is shown.
                            ErrorModel errorResponse = null;
                            try {
                                Converter<ResponseBody, ErrorModel> errorConverter =
                                        retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                                errorResponse = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (errorResponse != null) {
                                view.displayErrorSnackbar(errorResponse.getMessage());
                            }
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            try {
                                Converter<ResponseBody, ErrorModel> errorConverter =
                                        retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                                errorResponse = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // A 401 replaces the header, container and footer with the try-again
                            // layout, then also opens the base unauthorized dialog.
                            view.hideHeaderContainerFooter();
                            view.displayTryAgainLayout(context.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);
                            view.displayBaseUnauthorizedDialog();
                            break;

                    }
                }

                @Override
                public void onFailure(Call<PostAnUpdateResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.displayUpdateButton();
                    // A failed call shows the same try-again layout, using the
                    // server-not-responding text.
                    view.hideHeaderContainerFooter();
                    view.displayTryAgainLayout(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                }
            });

        } else {
            // When offline, the button and indicator are left untouched. Only the try-again layout
            // appears, with the no-internet text and the wifi_off drawable.
            view.hideHeaderContainerFooter();
            view.displayTryAgainLayout(context.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
        }
    }

    @Override
    public void keyToRemove(String key) {
        // Removing a key that is absent leaves the body unchanged.
        updateCallBody.remove(key);
    }
}
