/*
 * Declares a contacts listing contract: a View with paired display and hide calls for the loader,
 * list, empty and retry layouts plus a list refresh, and a Presenter with fetch and retry actions.
 */
package com.evnorio.wombhealth.mainContracts;

public interface MyWombContactsContract {

    interface View {

        void displayLoadingIndicator();

        void hideLoadingIndicator();

        void displayNoResultLayout(String noResultFound, int img);

        void displayRecycler();

        void hideRecycler();

        void hideNoResultLayout();

        void displayTryAgainLayout(String noResultFound, int img);

        void hideTryAgainLayout();

        void displayBaseUnAuthorizedDialog();

        void updateContactsListing();
    }

    interface Presenter {

        void tryAgainButtonClicked();

        void getContacts();
    }

}
