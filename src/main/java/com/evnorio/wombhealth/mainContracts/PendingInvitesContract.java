/*
 * Declares the contract for a partner-invite listing. Besides paired display and hide calls for
 * the list's layouts, the View has a success callback and an unauthorized dialog for each of the
 * fetch, cancel, accept and reject calls. The Presenter exposes those four actions plus retry, all
 * without arguments.
 */
package com.evnorio.wombhealth.mainContracts;

public interface PendingInvitesContract {

    interface View {

        void displayLoadingIndicator();
        void hideLoadingIndicator();

        void displayRecycler();
        void hideRecycler();

        void displayNoResultLayout();
        void hideNoResultLayout();

        void displayTryAgainLayout(String noResultFound, int img);
        void hideTryAgainLayout();

        void displayInvitesUnauthorizedOccurDialog();

        void displayNoInternetSnackBar();

        void updateRecyclerContent();

        void cancelInviteCallSuccessful();

        void displayCancelInviteUnauthorizedDialog();

        /**
         * The boolean tells the View which action finished, so accept and reject share one success
         * callback while keeping separate unauthorized dialogs.
         */
        void acceptOrRejectCallSuccessful(boolean isAcceptInvitationClicked);

        void displayInviteAcceptUnauthorizedOccurDialog();

        void displayInviteRejectUnauthorizedOccurDialog();

        void displayApiErrorSnackBar(String message);
    }

    interface Presenter {

        void tryAgainClicked();

        void getPartnerInvites();

        void cancelInvite();

        void acceptInvitation();

        void rejectInvitation();
    }
}
