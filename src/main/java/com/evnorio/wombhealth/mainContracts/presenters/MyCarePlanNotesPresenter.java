/*
 * Loads care plan notes page by page through the private REST client and drives a list screen
 * through MyCarePlanNotesContract.View. Every fetch goes through getMyCarePlanNotes. It asks the
 * view whether a pagination indicator or swipe refresh is active, which decides between the
 * full-screen loader and the smaller indicators, and between a try-again layout and a quiet
 * recovery on errors. Received notes are appended to one list the presenter owns; swipeToRefresh
 * empties that list and resets the page to 1 first, and tryAgainClicked repeats the last request.
 * Paging state is taken from each successful non-empty response.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.carePlanNotes.MyCarePlanNotesResponse;
import com.evnorio.wombhealth.data.pojo.carePlanNotes.Note;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.MyCarePlanNotesContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MyCarePlanNotesPresenter implements MyCarePlanNotesContract.Presenter {

    private Context mContext;
    private MyCarePlanNotesContract.View view;
    private Retrofit retrofit;
    /**
     * Page size sent with every request; the page, total and page count come back from the server
     * and are stored separately.
     */
    private int limit = 10;
    /**
     * Total and page count from the last non-empty response, kept for callers through the getters;
     * nothing inside this class reads them.
     */
    private int total;
    /**
     * Page requested by the next fetch. It starts at 0 until a response or swipeToRefresh sets it.
     * After a non-empty response it holds the page the server reported, and the public setter lets
     * callers choose another.
     */
    private int currentPage;
    private int totalPages;
    /**
     * Notes received so far, in arrival order; whether it is empty decides how an empty or missing
     * response body is shown below.
     */
    private List<Note> notes;

    public MyCarePlanNotesPresenter(Context mContext, MyCarePlanNotesContract.View view) {
        this.mContext = mContext;
        this.view = view;
        notes = new ArrayList<>();
    }

    @Override
    public void getMyCarePlanNotes() {
        if (NetworkReachability.isNetworkAvailable(mContext)) {
            // The full-screen loader is used only for a first load; paging and swipe refresh
            // already show their own indicator.
            if(!view.isPaginationLoadingIndicatorVisible() && !view.isSwipeRefreshingEnabled()) {
                view.displayLoadingIndicator();
            }

            retrofit = RetrofitClient.getRetrofitPrivateClient(mContext);
            Call<MyCarePlanNotesResponse> call =
                    retrofit
                            .create(ApiInterface.class)
                            .getMyCarePlanNotes(getCurrentPage(), limit);
            call.enqueue(new Callback<MyCarePlanNotesResponse>() {
                @Override
                public void onResponse(Call<MyCarePlanNotesResponse> call, Response<MyCarePlanNotesResponse> response) {

                    int responseCode = response.code();
                    switch (responseCode) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            if (response.body() != null) {
                                if(response.body().getNotes().size() > 0){

                                    // Paging fields change only when notes arrived, so an empty
                                    // page keeps the last known page and totals.
                                    setCurrentPage(response.body().getPage());
                                    setTotal(response.body().getTotal());
                                    setTotalPages(response.body().getTotalPages());

                                    // Hides whichever indicator this request used; a swipe refresh
                                    // matches neither branch and is handled by
                                    // updateRecyclerContent below.
                                    if(!view.isPaginationLoadingIndicatorVisible() && !view.isSwipeRefreshingEnabled()) {
                                        view.hideLoadingIndicator();
                                    } else if(view.isPaginationLoadingIndicatorVisible()){
                                        view.hidePaginationLoadingIndicator();
                                    }

                                    view.displayRecycler();

                                    // Appends rather than replaces: with limit 10, a first page of
                                    // 10 notes and a second of 10 leave 20 in the list.
                                    notes.addAll(response.body().getNotes());

                                    view.updateRecyclerContent();

                                } else {
                                    // An empty page with nothing loaded means there are no notes
                                    // at all; an empty page after earlier pages only ends the
                                    // pagination indicator.
                                    if(notes.size() == 0){
                                        view.hideLoadingIndicator();
                                        view.displayNoResultLayout();
                                    } else{
                                        view.hidePaginationLoadingIndicator();
                                    }
                                    // Stops a swipe refresh and shows the list as it now is.
                                    view.updateRecyclerContent();
                                }
                            } else {
                                // A 200 with no body is handled like an empty page, except that
                                // the main loader is hidden in every mode.
                                view.hideLoadingIndicator();
                                if(notes.size() == 0) {
                                    view.displayNoResultLayout();
                                }
                                view.updateRecyclerContent();
                            }
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            // On a first load the try-again layout replaces the loader. During
                            // paging or refresh, both indicators are stopped and the list is
                            // hidden before the same dialog and layout appear.
                            if(!view.isPaginationLoadingIndicatorVisible() && !view.isSwipeRefreshingEnabled()) {
                                view.hideLoadingIndicator();
                                view.displayBaseUnAuthorizedDialog();
                                String errorMessage = mContext.getString(R.string.unauthorized_error_message);
                                view.displayTryAgainLayout(errorMessage, R.drawable.sad_cloud);

                            } else {

                                    if(view.isSwipeRefreshingEnabled()){
                                        view.setRefreshingFalse();
                                    }

                                    view.hidePaginationLoadingIndicator();
                                    view.hideRecycler();
                                    view.displayBaseUnAuthorizedDialog();
                                    String errorMessage = mContext.getString(R.string.unauthorized_error_message);
                                    view.displayTryAgainLayout(errorMessage, R.drawable.sad_cloud);

                            }
                            break;
                        default:
                            // For any other code the main loader is hidden in all modes, but the
                            // try-again layout appears only on a first load; during paging or
                            // refresh the notes already shown stay visible.
                            view.hideLoadingIndicator();
                            if(!view.isPaginationLoadingIndicatorVisible() && !view.isSwipeRefreshingEnabled()) {
                                view.displayTryAgainLayout(mContext.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            } else{
                                view.hidePaginationLoadingIndicator();
                            }
                            view.updateRecyclerContent();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<MyCarePlanNotesResponse> call, Throwable t) {
                    view.hideLoadingIndicator();
                    if(!view.isPaginationLoadingIndicatorVisible() && !view.isSwipeRefreshingEnabled()) {
                        String errorMessage = mContext.getString(R.string.server_not_responding);
                        view.displayTryAgainLayout(errorMessage, R.drawable.sad_cloud);
                    } else{
                        view.hidePaginationLoadingIndicator();
                    }
                    // Stops a swipe refresh, whose cleared list is shown empty.
                    view.updateRecyclerContent();
                }
            });

        } else {
            // Offline, the list is hidden and the wifi-off try-again layout is shown whatever the
            // mode, and no request is made.
            view.hideRecycler();
            String errorMessage = mContext.getString(R.string.womb_needs_internet_access);
            view.displayTryAgainLayout(errorMessage, R.drawable.wifi_off);
        }
    }

    @Override
    public void tryAgainClicked() {
        // Repeats the request for the current page; notes already loaded stay, and any new ones
        // are appended.
        view.hideTryAgainLayout();
        getMyCarePlanNotes();
    }

    @Override
    public void swipeToRefresh() {
        // Clearing and resetting to page 1 before the fetch makes the next response fill the list
        // from the top instead of appending.
        notes.clear();
        setCurrentPage(1);
        getMyCarePlanNotes();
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

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Returns the field itself, not a copy, so a holder of it sees later appends and the clear in
     * swipeToRefresh.
     */
    public List<Note> getNotes() {
        return notes;
    }

    /**
     * Replaces the list that fetches append to and that swipeToRefresh clears.
     */
    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

}
