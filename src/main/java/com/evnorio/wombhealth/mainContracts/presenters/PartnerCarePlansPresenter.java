/*
 * Loads the partner's care-plan notes from the server one page at a time and moves the view
 * between its loading, list, empty, retry and unauthorized states. Each non-empty page is appended
 * to one shared notes list, so earlier pages stay on screen while more are fetched. swipeToRefresh
 * clears that list and resets the page to 1 before fetching again, and tryAgainClicked hides the
 * retry layout and fetches again. Which spinner gets hidden depends on whether the view reports a
 * pagination indicator or a swipe refresh in progress, so those flags must be current when a
 * request starts and when its response arrives.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.carePlanNotes.Note;
import com.evnorio.wombhealth.data.pojo.partnerCarePlanNotes.PartnerNotesResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.mainContracts.PartnerCarePlansContract;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.constants.AppNumerics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PartnerCarePlansPresenter implements PartnerCarePlansContract.Presenter{

    private Retrofit retrofit;
    private PartnerCarePlansContract.View view;
    private Context context;

    /**
     * Page size sent with every request; a full page holds this many notes.
     */
    private int limit = 10;
    /**
     * total, currentPage and totalPages are copied from the last non-empty response; currentPage
     * starts at 0 until a response or swipeToRefresh sets it.
     */
    private int total;
    private int currentPage;
    private int totalPages;

    /**
     * Holds the notes of every page loaded so far; getNotes returns this same list, so callers see
     * later appends and clears.
     */
    private List<Note> notes;

    public PartnerCarePlansPresenter(Context context, PartnerCarePlansContract.View view) {
        this.context      = context;
        this.view         = view;
        this.notes        = new ArrayList<>();
    }

    @Override
    public void getPartnerCarePlanNotes() {
        if (NetworkReachability.isNetworkAvailable(context)) {
            // The full-screen loader is shown only for a first or retried load, since a pagination
            // or swipe-refresh spinner is already visible in the other cases.
            if(!view.isPaginationLoadingIndicatorVisible() && !view.isSwipeRefreshingEnabled()){
                view.displayLoadingIndicator();
            }

            retrofit = RetrofitClient.getRetrofitPrivateClient(context);
            ApiInterface api = retrofit.create(ApiInterface.class);
            // The page sent is whatever currentPage holds at call time; this method never advances
            // it.
            api.getPartnerCarePlanNotes(getCurrentPage(), limit)
                    .enqueue(new Callback<PartnerNotesResponse>() {
                        @Override
                        public void onResponse(Call<PartnerNotesResponse> call, Response<PartnerNotesResponse> response) {
                            switch (response.code()) {

                                case AppNumerics.CALL_SUCCESSFUL:
                                    if (response.body() != null) {
                                        if (response.body().getNotes().size() > 0) {
                                            setCurrentPage(response.body().getPage());
                                            setTotal(response.body().getTotal());
                                            setTotalPages(response.body().getTotalPages());

                                            // A swipe refresh is left running here; the later
                                            // updateRecyclerContent call stops it, as the comment
                                            // in the empty branch below notes.
                                            if (view.isPaginationLoadingIndicatorVisible() || view.isSwipeRefreshingEnabled()) {
                                                if (view.isPaginationLoadingIndicatorVisible()) {
                                                    view.hidePaginationLoadingIndicator();
                                                }
                                            } else {
                                                view.hideLoadingIndicator();
                                            }

                                            // REFRESH LAYOUT AND SHOW PROPER MESSAGES
                                            view.displayRecycler();
                                            // Appending keeps earlier pages, so two full pages
                                            // give 20 notes in the list.
                                            notes.addAll(response.body().getNotes());
                                            view.updateRecyclerContent();

                                        } else if (notes.size() == 0) {
                                            // An empty page while nothing is loaded means there
                                            // are no notes at all, so the no-result layout
                                            // replaces the list.
                                            view.hideLoadingIndicator();
                                            view.displayNoResultLayout();
                                            // Stops a swipe refresh and shows the list as it now is.
                                            view.updateRecyclerContent();
                                        } else {
                                            // An empty page after earlier pages only stops the
                                            // pagination spinner; the loaded notes stay as they
                                            // are.
                                            view.hidePaginationLoadingIndicator();
                                            view.updateRecyclerContent();
                                        }
                                    } else {

                                        // With a null body, the no-result layout appears only if
                                        // no notes were loaded before.
                                        view.hideLoadingIndicator();
                                        if (notes.size() == 0) {
                                            view.displayNoResultLayout();
                                        }
                                        view.updateRecyclerContent();
                                    }

                                    break;

                                case AppNumerics.UNAUTHORIZED:
                                    // During pagination or swipe refresh, the list is hidden and
                                    // both spinners are stopped before the unauthorized dialog is
                                    // shown.
                                    if (view.isPaginationLoadingIndicatorVisible() || view.isSwipeRefreshingEnabled()) {
                                        // REFRESHING THROUGH PAGINATION
                                        if (view.isSwipeRefreshingEnabled()) {
                                            // REFRESHING BY SWIPING
                                            view.setRefreshingFalse();
                                        }

                                        view.hidePaginationLoadingIndicator();
                                        view.hideRecycler();
                                        view.displayBaseUnAuthorizedDialog();

                                    } else {
                                        view.hideLoadingIndicator();
                                        view.displayBaseUnAuthorizedDialog();
                                    }
                                    break;

                                default:
                                    // The full-screen loader is hidden on every other status code;
                                    // the retry layout is shown only when no pagination or refresh
                                    // was in progress.
                                    view.hideLoadingIndicator();
                                    if (view.isPaginationLoadingIndicatorVisible() || view.isSwipeRefreshingEnabled()) {
                                        view.hidePaginationLoadingIndicator();
                                    } else {
                                        view.displayTryAgainLayout(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                                    }
                                    view.updateRecyclerContent();
                                    break;

                            }

                        }

                        @Override
                        public void onFailure(Call<PartnerNotesResponse> call, Throwable t) {
                            view.hideLoadingIndicator();
                            if (view.isPaginationLoadingIndicatorVisible() || view.isSwipeRefreshingEnabled()) {
                                view.hidePaginationLoadingIndicator();
                            } else {
                                view.displayTryAgainLayout(context.getString(R.string.server_not_responding), R.drawable.sad_cloud);
                            }
                            // Stops a swipe refresh, whose cleared list is shown empty.
                            view.updateRecyclerContent();
                        }
                    });
        } else {
            // With no network, no request is made and the list is hidden behind a retry layout
            // with a no-internet message.
            view.hideRecycler();
            view.displayTryAgainLayout(context.getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
        }
    }

    @Override
    public void tryAgainClicked() {
        view.hideTryAgainLayout();
        getPartnerCarePlanNotes();
    }

    @Override
    public void swipeToRefresh() {
        // Clearing the list and setting page 1 before fetching makes the refreshed list start from
        // the first page instead of appending to the old one.
        notes.clear();
        setCurrentPage(1);
        getPartnerCarePlanNotes();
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

    public List<Note> getNotes() {
        return notes;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }
}
