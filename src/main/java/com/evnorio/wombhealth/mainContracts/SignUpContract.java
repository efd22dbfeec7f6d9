/*
 * Declares a paged sign-up flow. The View steps pages, shows loader, retry and error states, and
 * can open the subscription or employer page. It also starts billing, falls back to the free plan
 * when a subscription update is forbidden, and reports account creation. The Presenter moves
 * between pages, refreshes the questionnaire step and fetches subscription plans. It also reports
 * a plan and purchase token to the backend and records whether the user changed the payment.
 */
package com.evnorio.wombhealth.mainContracts;

public interface SignUpContract {

    interface View {
        void disableBackButton();

        void enableBackButton();

        void hideTryAgainLayout();

        void displayTryAgainLayout(String message, int image);

        void displayViewPager();

        void hideViewPager();

        void showNextPage();

        void showPreviousPage();

        void displayLoadingIndicator();

        void hideLoadingIndicator();

        void noInternetAvailable();

        void notifyUIUpdateToSignUpQuestionnairesFragment();

        void displayApiErrorSnackBar(String errorMessage);

        void jumpToOnBoardingActivity(boolean signUpComplete);

        void displayApiResponseErrorSnackbar(String body);

        void postSignUpUnAuthorizedOccur(String message);

        void displaySubscriptionPage();

        void displayEmployerPage();

        void initBillingManager();

        /**
         * This is the View's only reaction named for a forbidden subscription update, and it sets
         * the plan to free.
         */
        void subsUpdateForbiddenSetPlanToFree();

        void accountCreatedSuccessfully();
    }

    interface Presenter {
        void goToNextPage();

        void goToPreviousPage();

        void updateSignUpQuestionnairesUI();

        void childAboveOneYear();

        void goToEmployerPage();

        void getSubscriptionPlans();

        void goToSubscriptionPage();

        /**
         * Same signature as the sign-in contract's method of this name: a long user id plus plan
         * and purchase-token strings.
         */
        void notifyBackendSubscriptionUpdate(long userId, String planSelected, String purchaseToken);

        void setPaymentChangeByUser(boolean isPaymentChangedByUser);

    }
}
