/*
 * Declares a safety category detail contract. The View has paired toggles for the loader, list,
 * search card, no-result and retry layouts. The Presenter loads the category details, runs a
 * search by string and retries.
 */
package com.evnorio.wombhealth.mainContracts;

public interface SafetyCategoryDetailContract {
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
        /**
         * Search calls get their own unauthorized dialog, separate from the base one used for
         * other calls.
         */
        void displaySearchCallUnauthorizedDialog();

        void displaySearchCard();
        void hideSearchCard();

        void hideTryAgainLayout();

        /**
         * As in the safety listing contract, the View holds the pagination flag and the Presenter
         * can only query it.
         */
        boolean isPaginationCall();

        void displayListingContent();
    }

    interface Presenter {


        void tryAgainButtonClicked();

        void getCategoryDetails();

        void getSearchDetails(String s);
    }
}
