/*
 * Pairs a Presenter whose only request re-fetches patient info with a View. On success the View
 * receives the PatientInfoResponse, and it also has a loading indicator and no-connection, error
 * and unauthorized feedback.
 */
package com.evnorio.wombhealth.mainContracts;

import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;

public interface EmployerActivityContract {

    interface View{
        void reFetchPatientInfoCallSuccessful(PatientInfoResponse patientInfoResponse);

        void displayReFetchPatientInfoUnAuthorizedDialog();

        void displayLoadingIndicator();

        void hideLoadingIndicator();

        void displayNoInternetSnackBar();

        void displayApiErrorSnackBar(String message);
    }

    interface Presenter{
        void reFetchPatientInfo();
    }
}
