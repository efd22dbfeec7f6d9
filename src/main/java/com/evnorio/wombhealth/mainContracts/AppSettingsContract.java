/*
 * Pairs a Presenter with a single unlink request and a View that shows loading, a no-connection
 * snackbar and API error messages.
 */
package com.evnorio.wombhealth.mainContracts;

public interface AppSettingsContract {

    interface Presenter{
        void UnLinkAcuityAccount();
    }

    interface View{
        void showLoadingIndicator();

        void hideLoadingIndicator();

        void showNoInternetSnackbar();

        void showApiResponseError(String message);
    }
}
