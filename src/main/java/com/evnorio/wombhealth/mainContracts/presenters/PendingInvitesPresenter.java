/*
 * Fetches the user's received and sent partner invitations and accepts, rejects or cancels a
 * single invitation, reporting each outcome to the view. Every request first checks connectivity,
 * then builds a client, enqueues an asynchronous call, and maps the HTTP status in the callback to
 * a view method. Accept, reject and cancel read the invitation id when their call is built, so
 * setInvitationId must run before them. Each request overwrites the retrofit field, and its
 * callback reads that field back to parse error bodies.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.pojo.invitations.Invitations;
import com.evnorio.wombhealth.data.pojo.invitations.InvitationsResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.PendingInvitesContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The presenter keeps one view and one context for its whole life. The view is called from
 * Retrofit callbacks, which Retrofit on Android delivers on the main thread.
 */
public class PendingInvitesPresenter implements PendingInvitesContract.Presenter {
    private PendingInvitesContract.View view;
    private Context context;
    /**
     * Only a successful fetch with at least one invitation fills this list. The list is cleared
     * and then receives exactly one element: the whole Invitations object, which holds both the
     * received and the sent lists. Its size is therefore 0 or 1 unless a caller replaces the list.
     */
    private List<Invitations> invitationsList;
    private Retrofit retrofit;
    /**
     * Holds the id of the invitation that the next accept, reject or cancel acts on. It stays null
     * until setInvitationId is called, and it is kept after a request, so repeated calls reuse it.
     */
    private String invitationId;

    public PendingInvitesPresenter(Context context, PendingInvitesContract.View mainView) {
        this.view = mainView;
        this.context = context;
        this.invitationsList = new ArrayList<>();
    }

    @Override
    public void getPartnerInvites() {
        // When offline, no request is made and the try-again layout shows the no-internet message
        // and icon instead.
        if (NetworkReachability.isNetworkAvailable(context)) {
            view.displayLoadingIndicator();
            // The fresh client is stored in the field because the callback below uses that same
            // instance to build the error-body converter.
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<InvitationsResponse> responseCall = apiInterface.getMyInvitations();
            responseCall.enqueue(new Callback<InvitationsResponse>() {
                @Override
                public void onResponse(Call<InvitationsResponse> call, Response<InvitationsResponse> response) {
                    //hide loading
                    view.hideLoadingIndicator();
                    // Both fallback layouts are cleared first, so only the branch chosen below
                    // decides what is visible. A status matched by no case leaves neither layout
                    // shown.
                    view.hideNoResultLayout();
                    view.hideTryAgainLayout();
                    //process server response
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            // The recycler is shown when either side has at least one entry. For
                            // example, 0 received and 2 sent still shows the recycler, while 0 and
                            // 0 shows the no-result layout.
                            if (response.body().getInvitations().getReceivedInvitations().size() > 0 || response.body().getInvitations().getSentInvitations().size() > 0) {
                                // Clearing before adding keeps the list at one element across
                                // repeated fetches. The recycler is made visible before its
                                // content is refreshed.
                                invitationsList.clear();
                                invitationsList.add(response.body().getInvitations());
                                view.displayRecycler();
                                view.updateRecyclerContent();
                            } else {
                                view.displayNoResultLayout();
                            }
                            break;
                        case AppNumerics.BAD_REQUEST:
                            ErrorModel errorModel = null;
                            try {
                                // The converter turns the error body into an ErrorModel using the
                                // client's own converters. A parse IOException is only logged, so
                                // in that case the user sees no message.
                                Converter<ResponseBody, ErrorModel> errorConverter =
                                        retrofit.responseBodyConverter(ErrorModel.class,
                                                ErrorModel.class.getAnnotations());
                                errorModel = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (errorModel != null) {
                                view.displayApiErrorSnackBar(errorModel.getMessage());
                            }
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            view.displayInvitesUnauthorizedOccurDialog();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<InvitationsResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    // A transport failure (no HTTP response at all) shows the try-again layout,
                    // which leads back to tryAgainClicked to restart the fetch.
                    view.displayTryAgainLayout(context.getResources().getString(R.string.server_not_responding), R.drawable.sad_cloud);
                }
            });
        } else {
            view.hideLoadingIndicator();
            view.displayTryAgainLayout(context.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
        }
    }

    @Override
    public void acceptInvitation() {
        // Unlike the fetch, being offline here only shows a snackbar, and this presenter leaves
        // the displayed list untouched.
        if (NetworkReachability.isNetworkAvailable(context)) {
            view.displayLoadingIndicator();
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            // The id is read when the call is built, so changing it after this line does not
            // affect this request.
            Call<ResponseBody> responseCall = apiInterface.acceptInvitation(getInvitationId());
            responseCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    view.hideLoadingIndicator();
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            // true tells the view the invitation was accepted. rejectInvitation
                            // passes false to the same method, so this flag alone tells the two
                            // outcomes apart.
                            view.acceptOrRejectCallSuccessful(true);
                            break;
                        case AppNumerics.BAD_REQUEST:
                            ErrorModel errorModel = null;
                            try {
                                Converter<ResponseBody, ErrorModel> errorConverter =
                                        retrofit.responseBodyConverter(ErrorModel.class,
                                                ErrorModel.class.getAnnotations());
                                errorModel = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (errorModel != null) {
                                view.displayApiErrorSnackBar(errorModel.getMessage());
                            }
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            // Each action has its own unauthorized dialog, so the view can tell
                            // which request was refused.
                            view.displayInviteAcceptUnauthorizedOccurDialog();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    view.hideLoadingIndicator();
                    // A transport failure here shows a snackbar rather than the try-again layout,
                    // and the presenter does not touch the list.
                    view.displayApiErrorSnackBar(context.getString(R.string.server_not_responding));
                }
            });
        } else {
            view.displayNoInternetSnackBar();
        }
    }

    @Override
    public void rejectInvitation() {
        if (NetworkReachability.isNetworkAvailable(context)) {
            view.displayLoadingIndicator();
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<ResponseBody> responseCall = apiInterface.rejectInvitation(getInvitationId());
            responseCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    view.hideLoadingIndicator();
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            // false marks a rejection for the shared success method.
                            view.acceptOrRejectCallSuccessful(false);
                            break;
                        case AppNumerics.BAD_REQUEST:
                            ErrorModel errorModel = null;
                            try {
                                Converter<ResponseBody, ErrorModel> errorConverter =
                                        retrofit.responseBodyConverter(ErrorModel.class,
                                                ErrorModel.class.getAnnotations());
                                errorModel = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (errorModel != null) {
                                view.displayApiErrorSnackBar(errorModel.getMessage());
                            }
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            view.displayInviteRejectUnauthorizedOccurDialog();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.displayApiErrorSnackBar(context.getString(R.string.server_not_responding));
                }
            });
        } else {
            view.displayNoInternetSnackBar();
        }
    }

    @Override
    public void tryAgainClicked() {
        // Hides the try-again layout and then repeats the full fetch. The fetch either shows the
        // loading indicator again or, if still offline, redisplays the layout.
        view.hideTryAgainLayout();
        getPartnerInvites();
    }

    @Override
    public void cancelInvite() {
        if (NetworkReachability.isNetworkAvailable(context)) {
            view.displayLoadingIndicator();
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            // Cancel uses the same stored id as accept and reject.
            Call<ResponseBody> responseCall = apiInterface.cancelSentInvitation(getInvitationId());
            responseCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    view.hideLoadingIndicator();
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            // Cancel gets its own success method rather than the flag shared by
                            // accept and reject.
                            view.cancelInviteCallSuccessful();
                            break;
                        case AppNumerics.BAD_REQUEST:
                            ErrorModel errorModel = null;
                            try {
                                Converter<ResponseBody, ErrorModel> errorConverter =
                                        retrofit.responseBodyConverter(ErrorModel.class,
                                                ErrorModel.class.getAnnotations());
                                errorModel = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (errorModel != null) {
                                view.displayApiErrorSnackBar(errorModel.getMessage());
                            }
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            view.displayCancelInviteUnauthorizedDialog();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.displayApiErrorSnackBar(context.getString(R.string.server_not_responding));
                }
            });
        } else {
            view.displayNoInternetSnackBar();
        }
    }

    public String getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(String invitationId) {
        this.invitationId = invitationId;
    }

    /**
     * Returns the live list rather than a copy, so a holder of it sees the element added by a
     * later successful fetch.
     */
    public List<Invitations> getInvitationsList() {
        return invitationsList;
    }

    /**
     * Replaces the list reference. The next successful fetch clears and fills whichever list is
     * set at that time.
     */
    public void setInvitationsList(List<Invitations> invitationsList) {
        this.invitationsList = invitationsList;
    }
}
