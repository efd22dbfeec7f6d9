/*
 * Pairs a View and a Presenter for family information: loading and re-fetching it, saving changes,
 * removing a partner and retrying. The View receives the PatientFamilyInfoResponse, a
 * PhotoResponse after a profile photo upload, and per-row child callbacks by position. It has
 * separate unauthorized dialogs for several of these calls.
 */
package com.evnorio.wombhealth.mainContracts;

import com.evnorio.wombhealth.data.pojo.profile.PatientFamilyInfoResponse;
import com.evnorio.wombhealth.data.pojo.profile.PhotoResponse;

public interface MyFamilyInfoContract {

    interface View{
        void showProgressBar();

        void hideProgressBar();

        void showErrorSnackbar(String message);

        void showInternetSnackBar();

        void showActivityViews();

        void hideActivityViews();

        void isSuccessfulProfileUpload(PhotoResponse photoResponse);

        /**
         * Row callbacks identify the child by list position; the name callback also passes the
         * written text.
         */
        void onAgeSelected(int position);

        void onNameWritten(int position, String name);

        void updateViewContents(PatientFamilyInfoResponse patientFamilyInfoObject);

        void reFetchFamilyInfoCallSuccessful(PatientFamilyInfoResponse patientFamilyInfoResponse);

        void updateView();

        void displayTryAgainView(String message, int tryAgainType);

        void hideTryAgainView();

        void notifyChildAdapterItemChange(int position);

        void notifyList(int positionStart);

        void displayPhotoUploadUnAuthorizedDialog();

        void displayUnauthorizedDialogs(boolean isFamilyInfoCall);

        /**
         * Reverts the partner access switch; it pairs with the partner access unauthorized dialog
         * declared below.
         */
        void revertPartnerSwitchAccess();

        void displayPartnerAccessUpdateUnAuthorizedDialog();

        void displayRemovePartnerUnAuthorizedDialog();

        void displayReFetchFamilyInfoUnAuthorizedDialog();
    }

    interface Presenter{
        void getPatientFamilyInfo();

        /**
         * The flag marks whether the update includes partner changes.
         */
        void updateFamilyInfo( boolean isPartnerChanges);

        void removePartnerCall();

        void reFetchFamilyInfo();

        void tryAgainButtonClicked();
    }
}
