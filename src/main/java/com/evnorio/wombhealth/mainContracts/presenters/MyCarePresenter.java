/*
 * Edits and reloads the patient profile for MyCareContract.View through the private REST client.
 * Callers build up a JSON body with setUpdateParam and then call updatePatientInfo. That call
 * sends the body and either passes the returned patient info to the view or replaces the content
 * with a try-again layout. reFetchPatientInfo requests the profile without a body and reports
 * errors with snack bars or a dialog, leaving the content in place. Both requests check the
 * network first and treat 200 and 401 apart from every other code.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.MyCareContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MyCarePresenter implements MyCareContract.Presenter {

    private Context mContext;
    private MyCareContract.View view;
    private Retrofit retrofit;
    /**
     * Pending update fields. Nothing in this class clears it, so each updatePatientInfo sends
     * every key set so far.
     */
    private JsonObject updateBody;

    public MyCarePresenter(Context mContext, MyCareContract.View view) {
        this.mContext = mContext;
        this.view = view;
        this.updateBody = new JsonObject();
    }

    public void setUpdateParam(String key, String value){

        // Removing first leaves one value per key, the latest one given.
        updateBody.remove(key);
        updateBody.addProperty(key, value);
    }

    /**
     * Returns the field itself, not a copy, so changes the caller makes to it are sent as well.
     */
    public JsonObject getUpdateBody(){
        return updateBody;
    }

    @Override
    public void updatePatientInfo() {

        if (NetworkReachability.isNetworkAvailable(mContext)) {
            view.displayLoadingIndicator();
            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
                Call<PatientInfoResponse> call =
                    retrofit
                            .create(ApiInterface.class)
                            .updatePatientInfo(updateBody);

            call.enqueue(new Callback<PatientInfoResponse>() {
                @Override
                public void onResponse(Call<PatientInfoResponse> call, Response<PatientInfoResponse> response) {
                    int responseCode = response.code();

                    // Codes other than 200 and 401 are handled like 500.
                    switch (responseCode) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            view.hideLoadingIndicator();
                            if (response.body()!= null) {
                                // The view is updated only when a body arrived; the loader is
                                // hidden either way.
                                view.updateView(response.body());
                            }
                            break;
                        // SERVER_DOWN falls into the default body. UNAUTHORIZED still matches its
                        // own case even though it is listed after default, because switch labels
                        // match regardless of their order.
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideLoadingIndicator();
                            view.hideContentViews();
                            String errorMessage = mContext.getString(R.string.server_not_responding);
                            view.displayTryAgainLayout(errorMessage, R.drawable.sad_cloud);
                            break;
                        // A 401 keeps the content visible and only shows the view's dialog.
                        case AppNumerics.UNAUTHORIZED:
                            view.hideLoadingIndicator();
                            view.displayBaseUnAuthorizedDialog();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<PatientInfoResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.hideContentViews();
                    String errorMessage = mContext.getString(R.string.server_not_responding);
                    view.displayTryAgainLayout(errorMessage, R.drawable.sad_cloud);
                }
            });
        } else {
            // Offline, no request is made and the try-again layout replaces the content.
            view.hideContentViews();
            String errorMessage = mContext.getString(R.string.womb_needs_internet_access);
            view.displayTryAgainLayout(errorMessage, R.drawable.wifi_off);
        }
    }

    @Override
    public void tryAgainClicked() {
        // Content views are restored before retrying, since every failure path above hides them; a
        // new failure hides them again.
        view.hideTryAgainLayout();
        view.displayContentViews();
        updatePatientInfo();

    }

    @Override
    public void myCarePlansClicked() {
        view.displayMyCarePlansActivity();
    }

    /**
     * Unlike updatePatientInfo, errors here never hide the content: each one ends in a snack bar
     * or a dialog.
     */
    @Override
    public void reFetchPatientInfo() {
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            view.displayLoadingIndicator();
            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
            Call<PatientInfoResponse> call =
                    retrofit
                            .create(ApiInterface.class)
                            .getPatientInfo();

            call.enqueue(new Callback<PatientInfoResponse>() {
                @Override
                public void onResponse(Call<PatientInfoResponse> call, Response<PatientInfoResponse> response) {
                    int responseCode = response.code();

                    switch (responseCode) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            view.hideLoadingIndicator();
                            view.reFetchPatientInfoCallSuccessful(response.body());
                            break;
                        // As in updatePatientInfo, every code except 200 and 401 lands here.
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideLoadingIndicator();
                            view.displayErrorSnackBar(mContext.getString(R.string.server_not_responding));
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            view.hideLoadingIndicator();
                            view.displayReFetchPatientInfoUnAuthorizedDialog();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<PatientInfoResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.displayErrorSnackBar(mContext.getString(R.string.server_not_responding));
                }
            });
        } else {
            // Offline there is only a snack bar, with no loader and no request.
            view.displayInternetSnackBar();
        }
    }

}
