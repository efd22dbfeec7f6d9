/*
 * Pairs a Presenter and a View for the care screen: updating and re-fetching patient info, opening
 * care plans, and retrying. The View receives a PatientInfoResponse both through updateView and
 * after a re-fetch, and receives a Provider object when an item is clicked.
 */
package com.evnorio.wombhealth.mainContracts;

import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.data.pojo.profile.Provider;

public interface MyCareContract {


    interface Presenter{
        void updatePatientInfo();

        void myCarePlansClicked();

        void tryAgainClicked();

        void reFetchPatientInfo();
    }

    interface View{
        void updateView(PatientInfoResponse PatientInfoResponse);

        void onItemClicked(Provider provider);

        void displayMyCarePlansActivity();

        void displayTryAgainLayout(String errorMessage,int errorType);

        void hideTryAgainLayout();

        void displayErrorSnackBar(String message);

        void displayLoadingIndicator();

        void hideLoadingIndicator();

        void hideContentViews();

        void displayContentViews();

        void displayReFetchPatientInfoUnAuthorizedDialog();

        void displayBaseUnAuthorizedDialog();

        void displayInternetSnackBar();

        void reFetchPatientInfoCallSuccessful(PatientInfoResponse patientInfoResponse);
    }
}
