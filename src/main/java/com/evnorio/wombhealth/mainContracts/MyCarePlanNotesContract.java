/*
 * Pairs a View and a Presenter for a paginated list of care plan notes with swipe to refresh and
 * retry. The View's boolean queries report whether swipe refresh is enabled and whether the
 * pagination indicator is showing. Setters sit alongside them to show or hide the matching
 * indicators.
 */
package com.evnorio.wombhealth.mainContracts;

public interface MyCarePlanNotesContract {

    interface View{
        void updateRecyclerContent();

        void displayNoResultLayout();

        void hideNoResultLayout();

        void hideTryAgainLayout();

        boolean isSwipeRefreshingEnabled();

        void setRefreshingFalse();

        boolean isPaginationLoadingIndicatorVisible();

        void hidePaginationLoadingIndicator();

        void displayTryAgainLayout(String message, int tryAgainType);

        void displayPaginationLoadingIndicator();

        void hideLoadingIndicator();

        void displayLoadingIndicator();

        void displayNoInternetSnackbar();

        void displayRecycler();

        void hideRecycler();

        void displayBaseUnAuthorizedDialog();
    }

    interface Presenter{
        void swipeToRefresh();

        void tryAgainClicked();

        void getMyCarePlanNotes();
    }
}
