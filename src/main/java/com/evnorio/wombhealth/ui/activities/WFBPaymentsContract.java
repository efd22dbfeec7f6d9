/*
 * Pairs the payments screen's presenter and view. The presenter loads plans, re-fetches the
 * patient and reports subscription changes, then calls back on the view to switch the loading,
 * error and list states, show dialogs, and read the refresh flag and the patient record.
 */
package com.evnorio.wombhealth.ui.activities;

import com.evnorio.wombhealth.data.pojo.signIn.SignInResponse;

public interface WFBPaymentsContract {

    interface Presenter {

        void tryAgainClicked();

        void reFetchPatientInfo();

        void getWombSubscriptions();

        /**
         * When the free plan is reported, purchaseTime is 0, id holds the plan id rather than a
         * SKU, and orderId is empty.
         */
        void notifyBackendSubscriptionUpdate(long purchaseTime, String id, String orderId);
    }

    interface View {

        void displayLoadingIndicator();

        void hideLoadingIndicator();

        void displayTryAgainLayout(String errorMessage, int errorIconResId);

        void hideTryAgainLayout();

        void displayRecyclerPlusNote();

        void hideRecyclerPlusNote();

        void displayRecyclerContent();

        void displayNoInternetSnackBar();

        void displayApiErrorSnackBar(String errorMessage);

        void subsBackendCallSuccessful();

        void reFetchPatientInfoCallSuccessful(SignInResponse signInResponse);

        void subscriptionStatusSuccessfullyUpdated();

        void displayReFetchPatientInfoUnAuthorizedDialog();

        void displayNotifySubsUpdateUnAuthorizedDialog();

        boolean isRefreshButtonPressed();

        boolean isPayingUser();

        void displayPartnerIsPayingDialog();

        void displayCrossPlatformMessageDialog();

        SignInResponse getPatientInfoObject();

        void initBillingManager();

    }
}
