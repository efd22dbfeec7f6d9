/*
 * Pairs a Presenter with a single argument-free invite request and a View of loading, success,
 * no-connection, error and unauthorized callbacks.
 */
package com.evnorio.wombhealth.mainContracts;

public interface InvitePartnerContract {

    interface View{
        void displayLoadingIndicator();

        void hideLoadingIndicator();

        void inviteCallSuccessful();

        void displayNoInternetSnackBar();

        void displayApiErrorSnackBar(String message);

        void displayBaseUnAuthorizedDialog();
    }

    interface Presenter{
        void invitePartner();
    }
}
