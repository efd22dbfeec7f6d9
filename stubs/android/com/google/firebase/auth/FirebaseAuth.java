/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth), which no registry here
 * serves. No Firebase sign-in service exists here: getInstance() works without any FirebaseApp,
 * signInWithCredential gives a task that fails with a FirebaseException, and signOut has nobody
 * to sign out.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        return Tasks.forException(new FirebaseException("Firebase sign-in is not available in this build"));
    }

    public void signOut() {
        // Nobody is ever signed in.
    }
}
