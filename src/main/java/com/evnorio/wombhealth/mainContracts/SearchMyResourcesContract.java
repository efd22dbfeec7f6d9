/*
 * Declares a resource search screen: the Presenter takes a search string, and the View toggles its
 * cancel and clear buttons, empties the input and passes the string on to its fragments.
 */
package com.evnorio.wombhealth.mainContracts;

public interface SearchMyResourcesContract {

    interface View {
        void displayCancelBtn();

        void hideCancelBtn();

        void displayClearBtn();

        void hideClearBtn();

        void clearSearchEditText();

        /**
         * Hands the search string on to fragments, so results are loaded by those fragments, not
         * by this Presenter.
         */
        void passSearchStringFragments(String searchString);

    }

    interface Presenter {
        void searchButtonClicked(String searchString);
    }
}
