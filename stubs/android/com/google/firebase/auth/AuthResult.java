/*
 * Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth), which no registry here serves.
 * The outcome of a successful sign-in; the stand-in FirebaseAuth never produces one.
 */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
