/*
 * Pairs a View and a Presenter for the conversation list: loading, pagination, pull to refresh,
 * search, deleting a conversation and leaving a group. Several View methods are boolean, int or
 * String queries, such as whether search is active, its keyword and the long-clicked row. The
 * implementer therefore answers questions about state as well as receiving updates.
 */
package com.evnorio.wombhealth.mainContracts;

public interface ChatFragmentContract {

    interface View{
        void dismissBottomSheetAndRevertLongClickedState();

        int getLongClickedConversationPosition();

        void updateRecyclerListContent();

        void displayNoResultLayout(String message, int tryAgainType);

        void hideNoResultLayout();

        void hideTryAgainLayout();

        boolean isSearchActive();

        String getSearchKeyword();

        void displayTryAgainLayout(String message, int tryAgainType);

        void displayTapHoldTV();

        void hideTapHoldTV();

        void hideRecycler();

        void displayRecycler();

        void displaySearchIcon();

        void hideSearchIcon();

        void displayPaginationLoadingIndicator();

        boolean isPaginationLoadingIndicatorVisible();

        void hidePaginationLoadingIndicator();

        void displayLoadingIndicator();

        void hideLoadingIndicator();

        void displayNoInternetSnackBar();

        void displayApiErrorSnackBar(String message);

        boolean isNewMessageReceivedCall();

        void notifyDataSetCleared();

        void updateSearchResultsRecyclerContent();

        boolean isNoResultViewRefreshVisible();

        boolean isPullToRefreshVisible();

        void revertLongClickedState();

        void setDataRefreshingFalse();

        void displayUnAuthorizedDialog();

        void displayConvoDeleteUnAuthorizedDialog();

        void displayGroupLeaveUnAuthorizedDialog();

        /**
         * Success callbacks for deleteConversation and leaveGroupCall. Each has a matching
         * unauthorized dialog declared above.
         */
        void conversationDeletedSuccessfully();

        void leaveGroupApiCallSuccessful();
    }

    interface Presenter{
        void getAllConversations();

        void tryAgainButtonClicked();

        void pullToRefresh();

        void searchConversations(String searchKeyword);

        /**
         * Deleting a conversation and leaving a group both take only the conversation id.
         */
        void deleteConversation(String conversationId);

        void leaveGroupCall(String conversationId);
    }
}
