/*
 * Stand-in for com.google.firebase.auth.PhoneAuthCredential (Firebase Auth), which no registry
 * here serves. The SMS code entered for a verification.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential {
    private final String smsCode;

    PhoneAuthCredential(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
