/*
 * Declares a passcode reset flow: the Presenter sends a one-time code and then resets the passcode
 * with that code and two passcode entries, while the View flashes digits, toggles the button and
 * its loader, and reports success or errors.
 */
package com.evnorio.wombhealth.mainContracts;

import android.widget.TextView;

public interface ResetPassCodeContract {
    interface View {
        void displayNextButton();
        void hideNextButton();

        void displayButtonLoader();
        void hideButtonLoader();

        void resetPassCodeET();

        void displayDigitFlashText(TextView tv, char digit);

        void displayNoInternetSnackbar();

        void displayResetRequestCodeSent();

        void passCodeSuccessfullyReset();

        void displayApiErrorSnackbar(String message);
    }

    interface Presenter {
        void sendOTPCode();

        /**
         * Takes the one-time code and both passcode entries in one call, so checking the code and
         * matching the entries are left to the implementation.
         */
        void resetUserPassCode(String otpcode, String passcode, String confirmPasscode);

        void passcodeDigitEntered(TextView tv, char digit);
    }
}
