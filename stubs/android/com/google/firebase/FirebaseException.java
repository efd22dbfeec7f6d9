/*
 * Stand-in for com.google.firebase.FirebaseException (Firebase), which no registry here serves.
 * The base of the Firebase errors the app tells apart.
 */
package com.google.firebase;

public class FirebaseException extends Exception {
    private static final long serialVersionUID = 1L;

    public FirebaseException(String message) {
        super(message);
    }
}
