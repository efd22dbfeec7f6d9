/*
 * Declares a paged phone-verification flow. The View steps pages forward and back, shows the SMS
 * code and errors, and is the side that starts Firebase phone verification, sign-in and code
 * resends. The Presenter takes the phone number and SMS code and triggers the invite-code
 * verification and resend calls, whose responses reach the View as ResponseInviteCodeVerify and
 * ResponseInviteCode.
 */
package com.evnorio.wombhealth.mainContracts;

import com.evnorio.wombhealth.data.pojo.inviteCodeVerify.ResponseInviteCodeVerify;
import com.evnorio.wombhealth.data.pojo.resendInviteCode.ResponseInviteCode;

public interface PhoneVerificationContract {

    interface  View {
        void displayInternetSnackBar();

        void showErrorDialog(String message);

        void jumpToPasscodeActivity();

        void jumpToVerifyPhonenoActivity();

        void showInvalidCodeError();

        void reSendInviteCodeCallSuccessful(ResponseInviteCode responseInviteCode);

        void displayreSendInviteCodeUnAuthorizedDialog();

        void inviteVerificationCodeCallSuccessful(ResponseInviteCodeVerify responseInviteCodeVerify);

        void showNextPage();

        void showPreviousPage();

        void displaySmsCode(String smsCode);

        /**
         * The View receives the phone number and the SMS code, so the Firebase phone-auth calls
         * are made on the View side rather than inside the Presenter.
         */
        void startFirebasePhoneAuthVerification(String phoneNo);

        void sendFirebaseSignInCall(String smsCode);

        void displayErrorSnackBar(String message);

        void resendFirebaseSmsCode();

        void showInternetSnackbar();
    }
    /**
     * Besides page navigation, the Presenter takes raw input strings (the phone number and SMS
     * code) and error notices such as noInternetAvailable and inValidCodeError, which the View may
     * forward to it.
     */
    interface Presenter {

        void goToNextPage();

        void goToPreviousPage();

        void updateCodeFragmentUI(String phoneNo);

        void goToPasscodeActivity();

        void noInternetAvailable();

        void verifyMobileNumber(String phoneNumber);

        void phoneNoSend(String smsCode);

        void signInToFirebaseWithPhoneAuthCredential(String smsCode);

        void inValidCodeError();

        void signInToVerifyCode();

        void didntGetFirebaseSmsCode();

        void fetchResendSmsCode();
    }
}
