/*
 * Splits a patient-info screen into a View that receives loading, error and result callbacks and a
 * Presenter with two argument-free actions. Data reaches the View only as PatientInfoResponse for
 * info loads and PhotoResponse for the photo upload. Each call path has its own
 * unauthorized-dialog method, and there is also a general one.
 */
package com.evnorio.wombhealth.mainContracts;

import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.data.pojo.profile.PhotoResponse;

public interface MyInfoContract {

    interface View {
        void showProgressBar();

        void hideProgressBar();

        void showErrorSnackbar(String message);

        void showInternetSnackBar();

        void updateView(PatientInfoResponse response);

        void reFetchPatientInfoCallSuccessful(PatientInfoResponse response);

        void displayReFetchPatientInfoUnAuthorizedDialog();

        void isSuccessfulProfileUpload(PhotoResponse response);

        void displayPhotoUploadUnAuthorizedDialog();

        void displayUnauthorizedDialogs();
    }

    interface  Presenter {
        void updatePatientInfo();

        void reFetchPatientInfo();
    }

}
