/*
 * Declares a contract for choosing contacts before creating a group. The View controls the search
 * list, the selected-contacts strip, the content container and the confirm button, each with a
 * display and hide pair. The Presenter fetches contacts, filters them by a search string and adds
 * participants. The add result reaches the View as AddParticipantResponse, and that call has its
 * own unauthorized dialog.
 */
package com.evnorio.wombhealth.mainContracts;

import com.evnorio.wombhealth.data.pojo.group.AddParticipantResponse;

public interface PreGroupCreateContract {

    interface View {
        void displayLoadingIndicator();
        void hideLoadingIndicator();

        void displaySearchContactsRecycler();
        void hideSearchContactsRecycler();

        void displayNoResultLayout(String noResultFound, int img);
        void hideNoResultLayout();

        void displayTryAgainLayout(String noResultFound, int img);
        void hideTryAgainLayout();

        void displaySelectedContactsLayout();
        void hideSelectedContactsLayout();

        void displayContentContainer();
        void hideContentContainer();

        void displayBaseUnAuthorizedDialog();

        void displayConfirmButton();
        void hideConfirmButton();

        void displayAddParticipantUnauthorizedDialog();

        /**
         * This is separate from updateSearchContactList, so the first population of the search
         * adapter and later refreshes after searching are signalled through different calls.
         */
        void firstTimeNotifySearchAdapter();

        void updateSearchContactList();

        void displayNoInternetSnackBar();

        void addParticipantCallSuccessful(AddParticipantResponse body);

        void displayApiErrorSnackbar(String errorMessage);
    }
    interface Presenter {
        void tryAgainButtonClicked();

        void getContacts();

        void searchContact(String searchString);

        /**
         * Takes no arguments, so the contacts to add are not passed through this contract.
         */
        void addParticipant();
    }
}
