/*
 * Pairs a View and a Presenter for a status update screen. The Presenter collects values under
 * array names, can drop a key, and then submits through updateUserStatus. The View toggles the
 * update button, the content sections and the loading state, and shows feedback and error
 * messages.
 */
package com.evnorio.wombhealth.mainContracts;

public interface HaveAnUpdateContract {

    interface View{
        void displayUpdateButton();

        void hideUpdateButton();

        void displayErrorSnackbar(String message);

        void displayNoInternetSnackbar();

        void displayBaseUnauthorizedDialog();

        void displayFeedbackDialog();

        void displayTryAgainLayout(String errorMessage,int errorType);

        void hideTryAgainLayout();

        void displayHeaderContainerFooter();

        void hideHeaderContainerFooter();

        void displayLoadingIndicator();

        void hideLoadingIndicator();

        void displayFeedbackSnackbar(String message);

        void sendRefetchDataBroadCast();

    }

    interface Presenter{
        void addUpdateCallProperty(String arrayName, String updateValue);
        void keyToRemove(String keyToRemove);
        void updateUserStatus();
    }
}
