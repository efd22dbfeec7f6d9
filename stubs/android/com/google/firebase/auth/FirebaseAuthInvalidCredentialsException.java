/*
 * Stand-in for com.google.firebase.auth.FirebaseAuthInvalidCredentialsException (Firebase Auth),
 * which no registry here serves. The error for a wrong or malformed credential.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    private static final long serialVersionUID = 1L;

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
