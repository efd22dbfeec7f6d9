/*
 * Pairs a View and a Presenter for a subscription plan screen: re-fetching patient info, loading
 * plans, and notifying the backend of a subscription update with price, package name and order id.
 * The View answers queries about whether the user pays, whether refresh was pressed and what the
 * current PatientInfoResponse is. It also shows dialogs for a partner-paid plan, a cross-platform
 * message and unauthorized calls.
 */
package com.evnorio.wombhealth.mainContracts;

import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;

public interface EditWombPlanContract {

    interface View{
        void displayPartnerIsPayingDialog();

        void displayReFetchPatientInfoUnAuthorizedDialog();

        void displayLoadingIndicator();

        void hideLoadingIndicator();

        void displayTryAgainLayout(String message, int tryAgainType);

        void hideTryAgainLayout();

        boolean isPayingUser();

        void initBillingManager();

        boolean isRefreshButtonPressed();

        void reFetchPatientInfoCallSuccessful(PatientInfoResponse patientInfoResponse);

        void displayRecyclerContent();

        PatientInfoResponse getPatientInfoObject();

        void displayCrossPlatformMessageDialog();

        void subsBackendCallSuccessful();

        void displayNoInternetSnackBar();

        void displayApiErrorSnackBar(String message);

        void displayNotifySubsUpdateUnAuthorizedDialog();

        void subscriptionStatusSuccessfullyUpdated();

        void displayRecyclerPlusNote();

        void hideRecyclerPlusNote();
    }

    interface Presenter{
        void reFetchPatientInfo();

        void tryAgainClicked();

        void getWombSubscriptions( );

        void notifyBackendSubscriptionUpdate(long price, String packageName, String orderId);
    }
}
