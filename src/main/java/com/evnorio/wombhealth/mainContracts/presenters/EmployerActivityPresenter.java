/*
 * Fetches the patient's info from the backend through the private Retrofit client and reports the
 * result to the employer screen's view: the response body on success, an unauthorized dialog on
 * 401, and a server-error snackbar for any other status or failure.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.EmployerActivityContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * MVP Presenter Class where P (in MVP pattern) handles all logic before the response of network call
 * comes to Activity.
 */
public class EmployerActivityPresenter implements EmployerActivityContract.Presenter {

    /**
     * Used for the network check, for building the client and for the error string.
     */
    private Context context;
    private EmployerActivityContract.View view;
    private Retrofit retrofit;

    /**
     * Constructor of the activity presenter
     *
     * @param context -- the Context of activity which is using this presenter class.
     * @param view    -- the View for the current activity.
     */
    public EmployerActivityPresenter(Context context, EmployerActivityContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void reFetchPatientInfo() {
        // When offline no request is made and only the no-internet snackbar appears; the loading
        // indicator is never shown.
        if (NetworkReachability.isNetworkAvailable(context)) {
            view.displayLoadingIndicator();

            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiService = retrofit.create(ApiInterface.class);
            Call<PatientInfoResponse> call = apiService.getPatientInfo();

            call.enqueue(new Callback<PatientInfoResponse>() {
                @Override
                public void onResponse(Call<PatientInfoResponse> call, Response<PatientInfoResponse> response) {
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            view.hideLoadingIndicator();
                            view.reFetchPatientInfoCallSuccessful(response.body());
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            view.hideLoadingIndicator();
                            view.displayReFetchPatientInfoUnAuthorizedDialog();
                            break;
                        // SERVER_DOWN shares the default branch, so every status other than
                        // CALL_SUCCESSFUL and UNAUTHORIZED shows the server-error snackbar.
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideLoadingIndicator();
                            view.displayApiErrorSnackBar(context.getString(R.string.server_not_responding));
                            break;
                    }
                }

                @Override
                public void onFailure(Call<PatientInfoResponse> call, Throwable t) {
                    // A transport or conversion failure produces the same snackbar as a server
                    // error.
                    view.hideLoadingIndicator();
                    view.displayApiErrorSnackBar(context.getString(R.string.server_not_responding));
                }
            });
        } else {
            view.displayNoInternetSnackBar();
        }
    }
}
