/*
 * Stand-in for com.google.firebase.auth.PhoneAuthProvider (Firebase Auth), which no registry here
 * serves. No SMS verification service exists here: verifyPhoneNumber sends nothing and calls no
 * callback. getCredential wraps the code the user entered.
 */
package com.google.firebase.auth;

import android.app.Activity;

import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        // No SMS verification service here: nothing is sent and no callback follows.
    }

    /** Lets a later verifyPhoneNumber ask for the SMS to be sent again. */
    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    /** Receives the progress of a phone number verification. */
    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
