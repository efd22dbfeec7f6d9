/*
 * Declares a passcode sign-in contract. The View flashes digits, shows and hides the login button,
 * loaders, fingerprint option, account switcher and bottom layout, and routes to the dashboard,
 * sign-up, invitations, onboarding or fingerprint auth. The Presenter handles digit input, login,
 * a check for an already signed-in user and account switching. It also reports a subscription's
 * plan and purchase token to the backend. The View also offers socket disconnect and
 * billing-manager start-up.
 */
package com.evnorio.wombhealth.mainContracts;

import android.widget.TextView;

import com.evnorio.wombhealth.data.pojo.invitations.RSInvitation;
import com.evnorio.wombhealth.data.pojo.signIn.SignInResponse;

import java.util.List;

public interface SignInPasscodeContract {

    interface View {
        void disconnectSocket();

        void showKeyBoard();

        void showLoadingIndicator();

        void hideLoadingIndicator();

        void showLoginButton();

        void hideLoginButton();

        void displayDigitFlashText(TextView tv, char digit);

        void resetPasscodeET();

        void jumpToDashBoard();

        void jumpToSignUpActivity();

        void jumpToInvitationsActivity(List<RSInvitation> invItations);

        void jumpToOnBoardingActivity();

        /**
         * Only the phone number is handed to the fingerprint screen, not the passcode.
         */
        void jumpToFingerprintAuthActivity(String phoneNo);

        void showApiResponseError(String error);


        void showUseFingerprintLogin();

        void hideUseFingerprintLogin();

        void showNoInternetSnackbar();

        void savePhoneNumber(String phoneNumber);

        void displayFingerprintDialogFragment();

        void displaySwitchLoader();

        void hideSwitchLoader();

        void hideSwitchAccounts();

        void showSwitchAccounts();

        void displayBottomLayout();

        void hideBottomLayout();

        void initBillingManager();

        /**
         * Passes the whole SignInResponse along with the message, so the View can act on the
         * sign-in result after the payment alert.
         */
        void showAlertDialogForPayments(String message, SignInResponse body);
    }

    interface Presenter {
        void circleViewsClicked();

        void loginButtonClicked(String phoneNo, String passcode);

        void isALoggedInUser();

        void passcodeDigitEntered(TextView tv, char digit);

        /**
         * Separate from loginButtonClicked, so the network login can be sent with a phone number
         * and passcode from a path other than a button tap.
         */
        void sendLoginNetworkCall(String phoneNumber, String passcode);

        void switchAccountButtonClicked();

        /**
         * The user id is a long, and the plan and purchase token are strings.
         */
        void notifyBackendSubscriptionUpdate(long userId, String planSelected, String purchaseToken);
    }

}
