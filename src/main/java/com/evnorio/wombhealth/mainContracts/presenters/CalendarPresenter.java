/*
 * Loads calendar appointments for a date range from the server and drives the calendar view with
 * the result. getAppointments checks connectivity, shows the loading indicator and enqueues the
 * request. The callback hides the indicator on every path, then acts by status code. It either
 * passes the parsed GetCalenderResponse to the view, shows an error, shows a try-again layout with
 * an unauthorized dialog, or shows the connection view. The Retrofit client is kept in a field so
 * the callback can build an ErrorModel converter for 400 responses.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.model.calender.GetCalenderResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.CalendarContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CalendarPresenter implements CalendarContract.Presenter {

    private CalendarContract.View view;
    private Context context;
    /**
     * Assigned on every getAppointments call. The BAD_REQUEST branch reads it at response time to
     * get an error-body converter.
     */
    private Retrofit retrofit;

    public CalendarPresenter(Context context, CalendarContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getAppointments(String startDate, String endDate) {

        if (NetworkReachability.isNetworkAvailable(context)) {
            view.showLoadingIndicator();

            retrofit = RetrofitClient.getRetrofitPrivateClient(context);

            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            // Both dates are passed to the API unchanged, in whatever format the caller supplies.
            Call<GetCalenderResponse> callCalenderMethod = apiInterface.getAppointments(startDate,endDate);
            callCalenderMethod.enqueue(new Callback<GetCalenderResponse>() {
                @Override
                public void onResponse(Call<GetCalenderResponse> call, Response<GetCalenderResponse> response) {
                    int statusCode = response.code();

                    switch (statusCode) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            view.hideLoadingIndicator();
                            // Success hides the connection view that the FORBIDDEN branch shows,
                            // so a good load after that response restores the normal layout.
                            view.hideConnectionView();
                            // With a null body the indicator is still hidden, but the view
                            // receives neither data nor an error.
                            if (response.body() != null) {
                                view.fetchDataFromAppointments(response.body());
                            }
                            break;
                        case AppNumerics.BAD_REQUEST:

                            view.hideLoadingIndicator();

                            ErrorModel errorModel400 = null;
                            try {
                                Converter<ResponseBody, ErrorModel> loginResponseConverter400 = retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                                // An IOException during conversion leaves errorModel400 null,
                                // which selects the generic text below.
                                errorModel400 = loginResponseConverter400.convert(response.errorBody());

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (errorModel400 != null) {
                                view.showApiResponseError(errorModel400.getMessage());
                            } else {
                                view.showApiResponseError(context.getString(R.string.server_not_responding));
                            }
                            break;

                        case AppNumerics.UNAUTHORIZED:
                            view.hideLoadingIndicator();
                            // Unlike the 400 case, no error body is read here. The try-again
                            // layout uses a fixed message and the sad_cloud drawable, and the
                            // unauthorized dialog follows.
                            view.displayTryAgainLayout(context.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);
                            view.displayUnauthorizedDialog();
                            break;
                        case AppNumerics.FORBIDDEN:
                            view.hideLoadingIndicator();
                            view.showConnectionView();
                            break;
                        // SERVER_DOWN has no statements of its own and falls through to default,
                        // so it shares the generic message.
                        case AppNumerics.SERVER_DOWN:
                        default:
                            view.hideLoadingIndicator();
                            view.showApiResponseError(context.getString(R.string.server_not_responding));
                            break;
                    }
                }

                @Override
                public void onFailure(Call<GetCalenderResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.showApiResponseError(context.getString(R.string.server_not_responding));
                }
            });
        } else {
            view.showNoInternetSnackbar();
        }
    }
}
