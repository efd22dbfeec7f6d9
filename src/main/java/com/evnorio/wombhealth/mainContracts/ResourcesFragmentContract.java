/*
 * Declares a resource-categories screen with search. The View receives the category list as List
 * of ResourceCategory and toggles the list container, the coordinator layout, the retry and
 * no-result views and a cancel-search button. Its navigation calls open a search screen with the
 * query or open sign-in. The Presenter loads categories, retries, refreshes on swipe and handles
 * starting or cancelling a search.
 */
package com.evnorio.wombhealth.mainContracts;

import com.evnorio.wombhealth.data.pojo.resourceCategories.ResourceCategory;

import java.util.List;

public interface ResourcesFragmentContract {

    interface View {

        void displayLoadingIndicator();

        void hideLoadingIndicator();

        void myResourceCategoriesResponse(List<ResourceCategory> body);

        void displayMyCategoriesListContainer();

        void hideMyCategoriesListContainer();

        void disableSwipeToRefresh();

        /**
         * Returns whether the swipe-refresh view is visible, letting a caller tell a
         * pull-to-refresh load from a first load; disableSwipeToRefresh is the matching setter.
         */
        boolean isSwipeToRefreshVisible();

        void displayNoInternetSnackbar();

        void displayApiErrorSnackbar(String errorMessage);

        void displayTryAgainView(String message, int img);

        void hideTryAgainView();

        void displayUnauthorizedDialog();

        void displayCoordinatorLayout();

        void hideCoordinatorLayout();

        void displayNoResultFound();

        void hideNoResultFound();

        void displayCancelSearchButton();

        void hideCancelSearchButton();

        /**
         * Only the search string crosses to the next screen; the search itself is run there, not
         * through this contract.
         */
        void jumpToSearchMyResourcesActivity(String searchString);

        void jumpToSignInActivity();
    }

    interface Presenter {
        void getMyResourceCategories();

        void tryAgainButtonClicked();

        void searchTextClicked(String searchString);

        void cancelSearchButtonClicked();

        void swipeToRefresh();
    }
}
