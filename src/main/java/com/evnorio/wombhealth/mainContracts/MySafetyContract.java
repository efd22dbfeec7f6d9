/*
 * Declares the View and Presenter roles for a safety-category listing, with no state of its own.
 * The View offers paired display and hide calls for the loader, list, empty-result and retry
 * layouts. The Presenter offers a load action and a retry action.
 */
package com.evnorio.wombhealth.mainContracts;

public interface MySafetyContract {
    interface View {

        void displayLoadingIndicator();
        void hideLoadingIndicator();

        void displayRecycler();
        void hideRecycler();

        void displayNoResultLayout(String noResultText, int img);
        void hideNoResultLayout();

        void displayTryAgainLayout(String tryAgainText, int img);

        void displayNoInternetSnackBar();
        void displayApiErrorSnackBar(String errorMessage);
        void displayBaseUnauthorizedDialog();

        void hideTryAgainLayout();

        /**
         * This is the View's only non-void method, so the View, not the Presenter, is what records
         * whether the current load is a pagination request.
         */
        boolean isPaginationCall();

        void displayListingContent();
    }

    interface Presenter {


        void tryAgainButtonClicked();

        void getSafetyCategories();
    }
}
