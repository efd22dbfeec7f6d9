/*
 * Loads the safety categories page by page and appends each page to one list that the view reads
 * through getSafetyCategoryList. The view's isPaginationCall answer decides the error handling. On
 * a first load, loading, error and empty states fill the screen. On a later page they appear as
 * snackbars over the content already shown. Paging state comes from the server's reply, and the
 * caller changes the requested page through setPage.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.mySafety.SafetyCategoriesResponse;
import com.evnorio.wombhealth.data.pojo.mySafety.SafetyCategory;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.MySafetyContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MySafetyPresenter implements MySafetyContract.Presenter {
    private MySafetyContract.View view;
    private Context context;
    private Retrofit retrofit;
    /**
     * Grows across pages. Each successful response appends its items, and nothing here removes
     * any. getSafetyCategoryList returns this same list, not a copy.
     */
    private List<SafetyCategory> safetyCategoryList;
    /**
     * The page sent on the next request, starting at 1. A successful response overwrites it with
     * the page number the server reports. This class never advances it, so requesting the next
     * page needs setPage first.
     */
    private int page = 1;
    private int total;
    private int totalPages;

    public MySafetyPresenter(Context context, MySafetyContract.View view) {
        this.context = context;
        this.view = view;
        safetyCategoryList = new ArrayList<>();
    }

    @Override
    public void getSafetyCategories() {
        if (NetworkReachability.isNetworkAvailable(context)) {
            // A pagination call keeps the current list visible and shows no loading indicator.
            // Only a first load clears the error layouts and shows the full-screen indicator.
            if (!view.isPaginationCall()) {
                view.hideNoResultLayout();
                view.hideTryAgainLayout();
                view.displayLoadingIndicator();
            }
            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface service = retrofit.create(ApiInterface.class);
            Call<SafetyCategoriesResponse> getSafetyCategories = service.getSafetyCategories(page);
            getSafetyCategories.enqueue(new Callback<SafetyCategoriesResponse>() {
                @Override
                public void onResponse(Call<SafetyCategoriesResponse> call, Response<SafetyCategoriesResponse> response) {

                    switch (response.code()) {

                        case AppNumerics.CALL_SUCCESSFUL:
                            setPage(response.body().getPage());
                            setTotal(response.body().getTotal());
                            setTotalPages(response.body().getTotalPages());
                            // A page with no categories adds nothing. For example, page 1 with 10
                            // items and page 2 with 10 more gives 20, while an empty page 2 leaves
                            // 10.
                            if (response.body().getSafetyCategories() != null && response.body().getSafetyCategories().size() > 0) {
                                safetyCategoryList.addAll(response.body().getSafetyCategories());
                            }
                            if (!view.isPaginationCall()) {
                                view.hideLoadingIndicator();
                                // The empty-state check uses the whole accumulated list, not just
                                // this page. So an empty later page still shows the earlier items.
                                if(safetyCategoryList.size()>0) {
                                    view.displayRecycler();
                                    view.displayListingContent();
                                }else {
                                    view.displayNoResultLayout(context.getString(R.string.no_safety_category_found),R.drawable.no_resources);
                                }
                            } else {
                                view.displayListingContent();
                            }

                            break;

                        case AppNumerics.UNAUTHORIZED:
                            if (!view.isPaginationCall()) {
                                view.hideLoadingIndicator();
                                view.displayTryAgainLayout(context.getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);
                            }
                            // The unauthorized dialog appears for both first loads and pagination
                            // calls. Only a first load also gets the full-screen try-again layout.
                            view.displayBaseUnauthorizedDialog();

                            break;

                        default:

                            if (!view.isPaginationCall()) {
                                view.hideLoadingIndicator();
                                view.displayTryAgainLayout(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            } else {
                                view.displayApiErrorSnackBar(context.getString(R.string.server_not_responding));
                            }
                            break;
                    }
                }

                @Override
                public void onFailure(Call<SafetyCategoriesResponse> call, Throwable t) {
                    if (!view.isPaginationCall()) {
                        view.hideLoadingIndicator();
                        view.displayTryAgainLayout(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                    } else {
                        view.displayApiErrorSnackBar(context.getString(R.string.server_not_responding));
                    }

                }
            });

        } else {
            // The loading indicator was never shown on this path, so it needs no hiding.
            if(!view.isPaginationCall()){
                view.displayTryAgainLayout(context.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);

            }else {
                view.displayNoInternetSnackBar();
            }
        }
    }

    @Override
    public void tryAgainButtonClicked() {
        view.hideRecycler();
        view.hideTryAgainLayout();
        getSafetyCategories();
    }

    public List<SafetyCategory> getSafetyCategoryList() {
        return safetyCategoryList;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
