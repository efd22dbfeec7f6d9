/*
 * Stand-in for com.google.firebase.FirebaseTooManyRequestsException (Firebase), which no registry
 * here serves. The error for a request refused because too many were made.
 */
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
    private static final long serialVersionUID = 1L;

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
