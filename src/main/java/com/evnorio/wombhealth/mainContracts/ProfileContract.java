/*
 * Declares a profile screen's contract. The View shows or hides its fragment views, progress,
 * errors and a retry view, receives patient data as PatientInfoResponse and questionnaire flags
 * for today, and can navigate to onboarding. The Presenter loads patient info and today's
 * questionnaires, retries and logs out.
 */
package com.evnorio.wombhealth.mainContracts;

import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;

public interface ProfileContract {
    interface View {
        /**
         * Both flags are boxed Boolean, so either may arrive as null, unlike the primitive boolean
         * in displayUnauthorizedDialog.
         */
        void onSuccessfulFetchTodaysQuestionnaires(Boolean hasTodaysQuestionnaire, Boolean hasPendingQuestionnaire);


        void hideFragmentViews();

        void showFragmentViews();

        void showProgressBar();

        void hideProgressBar();

        void showErrorSnackbar(String errorMessage);

        void navigateToOnboardingScreen();

        void showInternetSnackBar();

        void displayUnauthorizedDialog(boolean isLogout);

        void displayTryAgainView(String message, int noResultImg);

        void hideTryAgainView();

        void updateViewContents(PatientInfoResponse response);

    }


    interface  Presenter {
        void getPatientInfo();

        void logoutButtonClicked();

        void getTodaysQuestionnaires();

        void tryAgainButtonClicked();
    }
}
