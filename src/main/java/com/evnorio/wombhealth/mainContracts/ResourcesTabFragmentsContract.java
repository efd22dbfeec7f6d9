/*
 * Declares the contract for tabbed resource lists. Each of the four Presenter fetches has a
 * matching View callback that takes a List of UserResource. Category videos and articles are keyed
 * by a category id, and search videos and articles by a search string. The View also has a
 * full-screen loader and a pagination loader, list, retry and no-result toggles, and error and
 * unauthorized displays.
 */
package com.evnorio.wombhealth.mainContracts;

import com.evnorio.wombhealth.data.pojo.resourceCategories.UserResource;

import java.util.List;

public interface ResourcesTabFragmentsContract {

    interface View {

        void displayLoadingIndicator();

        void hideLoadingIndicator();

        /**
         * There is one result callback per fetch kind, so the View can tell video results from
         * article results and category results from search results without inspecting the list.
         */
        void displayCategoryDetailVideosResponse(List<UserResource> body);

        void displayCategoryDetailArticlesResponse(List<UserResource> body);

        void displaySearchVideosResponse(List<UserResource> body);

        void displaySearchArticlesResponse(List<UserResource> body);

        void displayPaginationLoadingIndicator();

        void hidePaginationLoadingIndicator();

        void displayRecycler();

        void hideRecycler();

        void displayTryAgainLayout(String message, int img);

        void hideTryAgainLayout();

        void displayNoResultFound();

        void hideNoResultFound();

        void displayApiErrorSnackbar(String errorMessage);

        void displayNoInternetSnackbar();

        void displayUnauthorizedDialog();
    }

    interface Presenter {
        void getMyCategoryDetailArticles(String categoryId);

        void getMyCategoryDetailVideos(String categoryId);

        void getMySearchVideos(String searchString);

        void getMySearchArticles(String searchString);
    }
}
