/*
 * Declares a passcode entry screen's contract. The View handles digit flashes, button and loader
 * visibility, and navigation to invitations, sign-up or the dashboard. The Presenter takes taps,
 * each typed digit, the final passcode and its confirmation, and a passcode change. Invitations
 * reach the View as a List of RSInvitation.
 */
package com.evnorio.wombhealth.mainContracts;

import android.widget.TextView;

import com.evnorio.wombhealth.data.pojo.invitations.RSInvitation;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface PassCodeContract {
    interface View {
        void showNextButton();
        void hideNextButton();

        void showLoadingIndicator();
        void hideLoadingIndicator();

        void resetPasscodeET();

        void showKeyBoard();

        /**
         * Receives the TextView together with the digit, so the View knows which input cell shows
         * that digit.
         */
        void displayDigitFlashText(TextView tv, char digit);

        void noInternetSnackbar();

        void jumpToInvitationsActivity(List<RSInvitation> invitations);

        void jumpToSignUpActivity();

        void jumpToDashBoard();

        void showApiResponseError(String errorMessage);

        /**
         * Unlike the no-argument unauthorized dialogs in other contracts, this one takes an
         * isLogout flag that selects the dialog's variant.
         */
        void displayBaseUnAuthorizedDialog(boolean isLogout);
    }

    interface Presenter {
        void circleViewsClicked();

        /**
         * The passcode and its confirmation arrive as two separate strings, so comparing them is
         * left to the implementing Presenter.
         */
        void nextButtonClicked(String passcode, String confirmPasscode);

        void passcodeDigitEntered(TextView tv, char digit);

        /**
         * This is the only method in the contract that declares checked exceptions. They cover
         * key-store access, certificate loading, I/O and cipher setup and use from java.security
         * and javax.crypto, so every caller must catch or rethrow each of them.
         */
        void changePasscode(String oldPasscode, String newPasscode) throws
                NoSuchPaddingException, NoSuchAlgorithmException,
                NoSuchProviderException, InvalidKeyException,
                InvalidAlgorithmParameterException, UnrecoverableEntryException,
                CertificateException, IOException, BadPaddingException,
                IllegalBlockSizeException, KeyStoreException;
    }
}
