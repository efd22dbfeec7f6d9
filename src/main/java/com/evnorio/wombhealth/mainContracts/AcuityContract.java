/*
 * Pairs a Presenter that links an account from a code string with a View that has loading, web
 * view, finish, no-connection and error callbacks.
 */
package com.evnorio.wombhealth.mainContracts;

public interface AcuityContract {

    interface Presenter{
        void linkAcuityAccount(String code);
    }

    interface View{
        void showLoadingIndicator();

        void hideLoadingIndicator();

        void hideWebView();

        void finishActivty();

        void showNoInternetSnackbar();

        void showApiResponseError(String message);

    }
}
