/*
 * Declares the View and Presenter for a paged, swipe-refreshable notes listing. The View shows or
 * hides the full-screen loader, the pagination loader, the list, the empty layout and the retry
 * layout. The Presenter exposes an initial fetch, a retry and a refresh.
 */
package com.evnorio.wombhealth.mainContracts;

public interface PartnerCarePlansContract {

    interface View {

        void setRefreshingFalse();

        void updateRecyclerContent();

        void displayRecycler();
        void hideRecycler();

        void displayLoadingIndicator();
        void hideLoadingIndicator();

        void displayNoResultLayout();
        void hideNoResultLayout();

        void displayTryAgainLayout(String message, int img);
        void hideTryAgainLayout();

        void displayBaseUnAuthorizedDialog();

        void displayNoInternetSnackbar();

        void displayPaginationLoadingIndicator();
        void hidePaginationLoadingIndicator();
        /**
         * This and isSwipeRefreshingEnabled are the View's only boolean queries, so the View is
         * what reports the current pagination and refresh state.
         */
        boolean isPaginationLoadingIndicatorVisible();

        boolean isSwipeRefreshingEnabled();
    }

    interface Presenter {

        void tryAgainClicked();

        void swipeToRefresh();

        void getPartnerCarePlanNotes();

    }

}
