/*
 * Loads the user's resource categories for a fragment through Retrofit's private client and maps
 * each outcome onto the view: a list, an empty-state message, an error snackbar, or a full-screen
 * try-again view. getMyResourceCategories is the single request path. tryAgainButtonClicked and
 * swipeToRefresh both call it again. Whether the swipe-to-refresh spinner is visible decides which
 * progress UI is in use. When it is visible, no loading indicator is shown and the spinner is
 * stopped at the end; otherwise the loading indicator is shown and later hidden. Search clicks
 * reach the view only when a network is available.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.pojo.resourceCategories.MyResourceCategoriesResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.ResourcesFragmentContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ResourcesFragmentPresenter implements ResourcesFragmentContract.Presenter {

    private ResourcesFragmentContract.View view;
    private Retrofit retrofit;
    private Context context;

    public ResourcesFragmentPresenter(Context mContext, ResourcesFragmentContract.View view) {
        this.context = mContext;
        this.view = view;
    }


    @Override
    public void getMyResourceCategories() {
        if (NetworkReachability.isNetworkAvailable(context)){
            // A refresh started by swiping already shows its own spinner, so the separate loading
            // indicator is only shown for other triggers.
            if (!view.isSwipeToRefreshVisible()) {
                view.displayLoadingIndicator();
            }
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface api = retrofit.create(ApiInterface.class);
            // Always asks for page 1 with a fixed limit, so only the first page of categories is
            // ever loaded here.
            Call<MyResourceCategoriesResponse> responseCall = api.getMyResourceCategories(1, AppNumerics.RESOURCE_CATEGORY_LIMIT);

            responseCall.enqueue(new Callback<MyResourceCategoriesResponse>() {
                @Override
                public void onResponse(Call<MyResourceCategoriesResponse> call, Response<MyResourceCategoriesResponse> response) {
                    int statusCode = response.code();
                    ErrorModel resp = null;
                    switch (statusCode) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            // A null list and an empty list are treated alike. For example, a
                            // successful response with zero categories goes to the else branch and
                            // shows the no-result view.
                            if (response.body().getResourceCategories() != null && response.body().getResourceCategories().size() > 0){
                                view.displayMyCategoriesListContainer();
                                view.hideNoResultFound();
                                view.myResourceCategoriesResponse(response.body().getResourceCategories());
                                // Progress is ended after the list is handed to the view, using
                                // the same spinner-or-indicator rule as when the request started.
                                if (!view.isSwipeToRefreshVisible()) {
                                    view.hideLoadingIndicator();
                                }else{
                                    view.disableSwipeToRefresh();
                                }
                            }else{
                                if (!view.isSwipeToRefreshVisible()) {
                                    view.hideLoadingIndicator();
                                }else{
                                    view.disableSwipeToRefresh();
                                }
                                view.displayNoResultFound();
                            }

                            break;
                        // A bad request leaves the current layout in place and only shows a
                        // snackbar, with the server message when the error body parses.
                        case AppNumerics.BAD_REQUEST: //Bad Request
                            try {
                                Converter<ResponseBody, ErrorModel> errorConverter = retrofit.responseBodyConverter(ErrorModel.class,ErrorModel.class.getAnnotations());
                                resp = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (!view.isSwipeToRefreshVisible()) {
                                view.hideLoadingIndicator();
                            }else{
                                view.disableSwipeToRefresh();
                            }
                            view.displayApiErrorSnackbar(resp != null ? resp.getMessage() : context.getString(R.string.server_not_responding));
                            break;
                        // An unauthorized status replaces the main layout with the try-again view
                        // and also opens the unauthorized dialog.
                        case AppNumerics.UNAUTHORIZED: //Unauthorized
                            try {
                                Converter<ResponseBody, ErrorModel> errorConverter = retrofit.responseBodyConverter(ErrorModel.class,ErrorModel.class.getAnnotations());
                                resp = errorConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (!view.isSwipeToRefreshVisible()) {
                                view.hideLoadingIndicator();
                            }else{
                                view.disableSwipeToRefresh();
                            }
                            view.hideCoordinatorLayout();
                            view.displayTryAgainView(context.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);
                            view.displayUnauthorizedDialog();
                            break;
                        // Any unlisted status hides the content and offers a retry with the
                        // generic server message.
                        default:
                            if (!view.isSwipeToRefreshVisible()) {
                                view.hideLoadingIndicator();
                            }else{
                                view.disableSwipeToRefresh();
                            }
                            view.hideCoordinatorLayout();
                            view.displayTryAgainView(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            break;
                    }
                }

                @Override
                public void onFailure(Call<MyResourceCategoriesResponse> call, Throwable t) {
                    if (!view.isSwipeToRefreshVisible()) {
                        view.hideLoadingIndicator();
                    }else{
                        view.disableSwipeToRefresh();
                    }
                    view.hideCoordinatorLayout();
                    view.displayTryAgainView(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                }
            });
        }else{
            // No loading indicator was shown in this offline path, so only a visible refresh
            // spinner needs stopping before the offline try-again view appears.
            if (view.isSwipeToRefreshVisible()) {
                view.disableSwipeToRefresh();
            }
            view.hideCoordinatorLayout();
            view.displayTryAgainView(context.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
        }
    }

    @Override
    public void searchTextClicked(String searchKeyword) {
        // The search screen opens only with a network. Offline, only a snackbar is shown and the
        // keyword is dropped.
        if (NetworkReachability.isNetworkAvailable(context)){
            view.jumpToSearchMyResourcesActivity(searchKeyword);
        }else{
            view.displayNoInternetSnackbar();
        }
    }

    @Override
    public void cancelSearchButtonClicked() {
        view.hideCancelSearchButton();
    }

    @Override
    public void tryAgainButtonClicked() {
        // The request is started first, then the try-again view is hidden and the content shown
        // while the response is pending. If that response fails, its callback brings the try-again
        // view back.
        if (NetworkReachability.isNetworkAvailable(context)){
            getMyResourceCategories();
            view.hideTryAgainView();
            view.displayCoordinatorLayout();
        }else{
            view.displayTryAgainView(context.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
        }
    }

    @Override
    public void swipeToRefresh() {
        // The swipe gesture has already made the spinner visible, so getMyResourceCategories skips
        // the loading indicator and stops the spinner when done.
        getMyResourceCategories();
    }

}
