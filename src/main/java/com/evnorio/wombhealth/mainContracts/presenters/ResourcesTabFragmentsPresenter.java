/*
 * Loads paged lists of articles and videos, either by search keyword or by category, and reports
 * each outcome to the View it was built with. Each of the four request methods checks
 * connectivity, clears the list and empty state, shows a loading indicator, then sends an
 * asynchronous Retrofit call whose callback picks a display path from the HTTP status. Article
 * requests share one set of page counters and video requests another. The current page is read
 * when a request is built and overwritten with the page the server reports. The success, 400, 401
 * and other-status branches, and the failure callback, each hide the loading indicator again.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.pojo.resourceCategories.CategoryDetailResourcesResponse;
import com.evnorio.wombhealth.data.pojo.resourceCategories.SearchResourcesResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.ResourcesTabFragmentsContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Every public request method returns before the server answers, so results reach the caller only
 * through View calls made later from the Retrofit callbacks.
 */
public class ResourcesTabFragmentsPresenter implements ResourcesTabFragmentsContract.Presenter {
    //VARIABLES
    private Context mContext;
    /**
     * Receives every outcome of a request: loading toggles, result lists, the empty-result state,
     * snackbars, try-again layouts and the unauthorized dialog.
     */
    private ResourcesTabFragmentsContract.View view;
    /**
     * Reassigned at the start of each request. The callbacks read this field rather than a local
     * when they build an error converter, so they use whichever client was assigned most recently.
     */
    private Retrofit retrofit;

    /**
     * Page size sent with every request. It is set once from a constant and never changed in this
     * class.
     */
    private int limit = AppNumerics.RESOURCE_DETAIL_PAGINATION_LIMIT;
    /**
     * Holds the server-reported total for the last non-empty article response, whether it came
     * from a search or a category.
     */
    private int totalArticles;
    private int totalArticlePages;
    /**
     * Both article request methods send this value as the page to fetch. It starts at 0 as an int
     * field, and nothing in this class advances it; only the server's reported page or a caller's
     * setter changes it.
     */
    private int articleCurrentPage;
    /**
     * The video counters mirror the article ones and are shared by the video search and video
     * category requests.
     */
    private int totalVideos;
    private int totalVideoPages;
    private int videosCurrentPage;
    //CONSTRUCTOR
    public ResourcesTabFragmentsPresenter(Context mContext, ResourcesTabFragmentsContract.View view) {
        // The context is used for the reachability check, for building the Retrofit client and for
        // resolving string resources inside the callbacks.
        this.mContext = mContext;
        this.view = view;
    }
    //SEARCH ARTICLES
    @Override
    public void getMySearchArticles(String keyword) {
        // When offline, nothing is hidden and no loading indicator is shown; only the try-again
        // layout in the else branch appears.
        if(NetworkReachability.isNetworkAvailable(mContext)){
            // The old list and empty message are hidden before loading starts, so neither stays
            // visible while the new request is pending.
            view.hideRecycler();
            view.hideNoResultFound();
            view.displayLoadingIndicator();
            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            // The page number is read here, when the call is built. A setArticleCurrentPage call
            // after this point affects only the next request.
            Call<SearchResourcesResponse> searchResultsCall = apiInterface.searchMyResource("article",keyword,getArticleCurrentPage(),limit);
            searchResultsCall.enqueue(new Callback<SearchResourcesResponse>() {
                @Override
                public void onResponse(Call<SearchResourcesResponse> call, Response<SearchResourcesResponse> response) {
                    // Only the three named status constants have their own branch. Any other code,
                    // including other success codes, falls to the default try-again layout.
                    switch (response.code()){
                        case AppNumerics.CALL_SUCCESSFUL:
                            // A null body and an empty or null resource list both lead to the same
                            // empty-result state, and the stored counters are left unchanged.
                            if(response.body() != null){
                                if(response.body().getUserResources() != null && response.body().getUserResources().size() > 0){
                                    // For example, a response with page 2, totalPages 5 and total
                                    // 47 sets the fields to 2, 5 and 47. The next article request
                                    // then asks for page 2 again unless a caller sets another
                                    // page.
                                    setArticleCurrentPage(response.body().getPage());
                                    setTotalArticlePages(response.body().getTotalPages());
                                    setTotalArticles(response.body().getTotal());
                                    view.displayRecycler();
                                    view.displaySearchArticlesResponse(response.body().getUserResources());
                                }else{
                                    view.displayNoResultFound();
                                }

                            }else{
                                view.displayNoResultFound();
                            }
                            // Runs after both the non-empty and the empty outcome, so the
                            // indicator is cleared on every 200 response.
                            view.hideLoadingIndicator();
                            break;
                        case AppNumerics.BAD_REQUEST:
                            // The converter comes from the same Retrofit instance and decodes the
                            // error body into ErrorModel.
                            Converter<ResponseBody, ErrorModel> errorConverter400 =
                                    retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                            ErrorModel errorModel400 = null;
                            try {
                                errorModel400 = errorConverter400.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.hideLoadingIndicator();
                            // Unlike the other failures, a 400 shows only a snackbar. The list and
                            // empty state stay hidden as they were set at the start of the
                            // request.
                            view.displayApiErrorSnackbar(errorModel400 != null ? errorModel400.getMessage() : mContext.getString(R.string.server_not_responding));
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            Converter<ResponseBody, ErrorModel> errorConverter401 =
                                    retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                            ErrorModel errorModel401 = null;
                            try {
                                errorModel401 = errorConverter401.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.hideLoadingIndicator();
                            // The 401 branch shows a fixed unauthorized message, then opens the
                            // dialog, so both appear together.
                            view.displayTryAgainLayout(mContext.getString(R.string.unauthorized_error_message),R.drawable.sad_cloud);
                            view.displayUnauthorizedDialog();
                            break;
                        default:
                            view.hideLoadingIndicator();
                            // Unknown status codes get the same layout and icon as a transport
                            // failure.
                            view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding),R.drawable.sad_cloud);
                            break;
                    }
                }

                @Override
                public void onFailure(Call<SearchResourcesResponse> call, Throwable t) {
                    // Called when no HTTP response arrives, for example on a network error. The
                    // user sees the same screen as for an unexpected status.
                    view.hideLoadingIndicator();
                    view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding),R.drawable.sad_cloud);
                }
            });
        }else{
            // The wifi-off icon tells this layout apart from the server-error layouts, which use
            // the sad-cloud icon.
            view.displayTryAgainLayout(mContext.getString(R.string.womb_needs_internet_access),R.drawable.wifi_off);
        }

    }
    //SEARCH VIDEOS
    @Override
    public void getMySearchVideos(String keyword) {
        // Mirrors the article search but sends the "video" type, reads and writes the video
        // counters, and delivers the list through displaySearchVideosResponse.
        if(NetworkReachability.isNetworkAvailable(mContext)){
            view.hideRecycler();
            view.hideNoResultFound();
            view.displayLoadingIndicator();
            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            // The video page is taken from videosCurrentPage at build time. It starts at 0 until a
            // response or a caller sets it.
            Call<SearchResourcesResponse> searchResultsCall = apiInterface.searchMyResource("video",keyword,getVideosCurrentPage(),limit);
            searchResultsCall.enqueue(new Callback<SearchResourcesResponse>() {
                @Override
                public void onResponse(Call<SearchResourcesResponse> call, Response<SearchResourcesResponse> response) {
                    switch (response.code()){
                        case AppNumerics.CALL_SUCCESSFUL:
                            if(response.body() != null){
                                if(response.body().getUserResources() != null && response.body().getUserResources().size() > 0){
                                    // For example, page 1, totalPages 3 and total 25 set the video
                                    // counters to 1, 3 and 25.
                                    setVideosCurrentPage(response.body().getPage());
                                    setTotalVideoPages(response.body().getTotalPages());
                                    setTotalVideos(response.body().getTotal());
                                    view.displayRecycler();
                                    view.displaySearchVideosResponse(response.body().getUserResources());
                                }else{
                                    view.displayNoResultFound();
                                }

                            }else{
                                view.displayNoResultFound();
                            }
                            view.hideLoadingIndicator();
                            break;
                        case AppNumerics.BAD_REQUEST:
                            Converter<ResponseBody, ErrorModel> errorConverter400 =
                                    retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                            ErrorModel errorModel400 = null;
                            try {
                                errorModel400 = errorConverter400.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.hideLoadingIndicator();
                            // A 400 on a video search shows the server's message when it can be
                            // decoded, and the generic server message otherwise.
                            view.displayApiErrorSnackbar(errorModel400 != null ? errorModel400.getMessage() : mContext.getString(R.string.server_not_responding));
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            Converter<ResponseBody, ErrorModel> errorConverter401 =
                                    retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                            ErrorModel errorModel401 = null;
                            try {
                                errorModel401 = errorConverter401.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.hideLoadingIndicator();
                            view.displayTryAgainLayout(mContext.getString(R.string.unauthorized_error_message),R.drawable.sad_cloud);
                            view.displayUnauthorizedDialog();
                            break;
                        default:
                            view.hideLoadingIndicator();
                            view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding),R.drawable.sad_cloud);
                            break;
                    }
                }

                @Override
                public void onFailure(Call<SearchResourcesResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding),R.drawable.sad_cloud);
                }
            });
        }else{
            view.displayTryAgainLayout(mContext.getString(R.string.womb_needs_internet_access),R.drawable.wifi_off);
        }
    }
    //CATEGORY DETAIL ARTICLES
    @Override
    public void getMyCategoryDetailArticles(String categoryId) {
        // Fetches article resources for one category. It uses the same article counters as the
        // keyword search, so a page recorded by one of them becomes the requested page of the next
        // call to the other.
        if(NetworkReachability.isNetworkAvailable(mContext)){
            view.hideRecycler();
            view.hideNoResultFound();
            view.displayLoadingIndicator();
            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            // The argument order differs from searchMyResource: the category id comes first, then
            // the type, the page and the limit.
            Call<CategoryDetailResourcesResponse> detailResourcesCall = apiInterface.getDetailCategoryResources(categoryId,"article",getArticleCurrentPage(),limit);
            detailResourcesCall.enqueue(new Callback<CategoryDetailResourcesResponse>() {
                @Override
                public void onResponse(Call<CategoryDetailResourcesResponse> call, Response<CategoryDetailResourcesResponse> response) {
                    switch (response.code()){
                        case AppNumerics.CALL_SUCCESSFUL:
                            if(response.body() != null){
                                // The category response exposes its list through getResources
                                // rather than getUserResources.
                                if(response.body().getResources() != null && response.body().getResources().size() > 0){
                                    setArticleCurrentPage(response.body().getPage());
                                    // When the server omits the total page count, the previously
                                    // stored value is kept instead of being overwritten.
                                    if(response.body().getTotalPages() != null){
                                        setTotalArticlePages(response.body().getTotalPages());
                                    }
                                    // The total is stored even when the page count was missing, so
                                    // the total and the page count can come from different
                                    // responses.
                                    setTotalArticles(response.body().getTotal());
                                    view.displayRecycler();
                                    view.displayCategoryDetailArticlesResponse(response.body().getResources());
                                }else{
                                    view.displayNoResultFound();
                                }
                            }else{
                                view.displayNoResultFound();
                            }
                            view.hideLoadingIndicator();
                            break;
                        case AppNumerics.BAD_REQUEST:
                            Converter<ResponseBody, ErrorModel> errorConverter400 =
                                    retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                            ErrorModel errorModel400 = null;
                            try {
                                errorModel400 = errorConverter400.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.hideLoadingIndicator();
                            // The 400 handling is the same as for searches: the decoded message,
                            // or the generic fallback if decoding failed.
                            view.displayApiErrorSnackbar(errorModel400 != null ? errorModel400.getMessage() : mContext.getString(R.string.server_not_responding));
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            Converter<ResponseBody, ErrorModel> errorConverter401 =
                                    retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                            ErrorModel errorModel401 = null;
                            try {
                                errorModel401 = errorConverter401.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.hideLoadingIndicator();
                            view.displayTryAgainLayout(mContext.getString(R.string.unauthorized_error_message),R.drawable.sad_cloud);
                            view.displayUnauthorizedDialog();
                            break;
                        default:
                            view.hideLoadingIndicator();
                            view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding),R.drawable.sad_cloud);
                            break;
                    }
                }

                @Override
                public void onFailure(Call<CategoryDetailResourcesResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding),R.drawable.sad_cloud);
                }
            });
        }else{
            view.displayTryAgainLayout(mContext.getString(R.string.womb_needs_internet_access),R.drawable.wifi_off);
        }
    }
    //CATEGORY DETAIL VIDEOS
    @Override
    public void getMyCategoryDetailVideos(String categoryId) {
        // Video counterpart of the category request. It shares the video counters with
        // getMySearchVideos.
        if(NetworkReachability.isNetworkAvailable(mContext)){
            view.hideRecycler();
            view.hideNoResultFound();
            view.displayLoadingIndicator();
            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            // The current video page and the fixed limit are sent alongside the category id and
            // the "video" type.
            Call<CategoryDetailResourcesResponse> detailResourcesCall = apiInterface.getDetailCategoryResources(categoryId,"video",getVideosCurrentPage(),limit);
            detailResourcesCall.enqueue(new Callback<CategoryDetailResourcesResponse>() {
                @Override
                public void onResponse(Call<CategoryDetailResourcesResponse> call, Response<CategoryDetailResourcesResponse> response) {
                    switch (response.code()){
                        case AppNumerics.CALL_SUCCESSFUL:
                            if(response.body() != null){
                                if(response.body().getResources() != null && response.body().getResources().size() > 0){
                                    setVideosCurrentPage(response.body().getPage());
                                    // As with articles, a missing total page count leaves
                                    // totalVideoPages at its earlier value.
                                    if(response.body().getTotalPages() != null){
                                        setTotalVideoPages(response.body().getTotalPages());
                                    }
                                    setTotalVideos(response.body().getTotal());
                                    view.displayRecycler();
                                    // The recycler is made visible before the list is handed over,
                                    // as in the other success paths.
                                    view.displayCategoryDetailVideosResponse(response.body().getResources());
                                }else{
                                    view.displayNoResultFound();
                                }
                            }else{
                                view.displayNoResultFound();
                            }
                            view.hideLoadingIndicator();
                            break;
                        case AppNumerics.BAD_REQUEST:
                            Converter<ResponseBody, ErrorModel> errorConverter400 =
                                    retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                            ErrorModel errorModel400 = null;
                            try {
                                errorModel400 = errorConverter400.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.hideLoadingIndicator();
                            view.displayApiErrorSnackbar(errorModel400 != null ? errorModel400.getMessage() : mContext.getString(R.string.server_not_responding));
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            Converter<ResponseBody, ErrorModel> errorConverter401 =
                                    retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                            ErrorModel errorModel401 = null;
                            try {
                                errorModel401 = errorConverter401.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            view.hideLoadingIndicator();
                            view.displayTryAgainLayout(mContext.getString(R.string.unauthorized_error_message),R.drawable.sad_cloud);
                            view.displayUnauthorizedDialog();
                            break;
                        default:
                            view.hideLoadingIndicator();
                            view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding),R.drawable.sad_cloud);
                            break;
                    }
                }

                @Override
                public void onFailure(Call<CategoryDetailResourcesResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding),R.drawable.sad_cloud);
                }
            });
        }else{
            // Offline handling is the same as in the other three request methods.
            view.displayTryAgainLayout(mContext.getString(R.string.womb_needs_internet_access),R.drawable.wifi_off);
        }
    }
    //GETTERS AND SETTERS
    public int getTotalArticles() {
        // Returns 0 until a non-empty article response has been received.
        return totalArticles;
    }

    public void setTotalArticles(int totalArticles) {
        this.totalArticles = totalArticles;
    }

    /**
     * May still hold a value from an earlier category response if the latest one had no page
     * count.
     */
    public int getTotalArticlePages() {
        return totalArticlePages;
    }

    public void setTotalArticlePages(int totalArticlePages) {
        this.totalArticlePages = totalArticlePages;
    }

    public int getArticleCurrentPage() {
        return articleCurrentPage;
    }

    /**
     * Public so a caller can choose the next article page. The callbacks also call it with the
     * server's page, which replaces any value the caller set.
     */
    public void setArticleCurrentPage(int articleCurrentPage) {
        this.articleCurrentPage = articleCurrentPage;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public void setTotalVideos(int totalVideos) {
        this.totalVideos = totalVideos;
    }

    /**
     * Returns 0 before the first non-empty video response.
     */
    public int getTotalVideoPages() {
        return totalVideoPages;
    }

    public void setTotalVideoPages(int totalVideoPages) {
        this.totalVideoPages = totalVideoPages;
    }

    public int getVideosCurrentPage() {
        return videosCurrentPage;
    }

    /**
     * The next video request, whether search or category, sends whatever value was set here last.
     */
    public void setVideosCurrentPage(int videosCurrentPage) {
        this.videosCurrentPage = videosCurrentPage;
    }
}
