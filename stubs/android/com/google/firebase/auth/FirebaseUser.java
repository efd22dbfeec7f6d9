/*
 * Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth), which no registry here
 * serves. The stand-in FirebaseAuth signs nobody in, so no user exists; delete() on one would
 * succeed at once.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    FirebaseUser() {
    }

    public Task<Void> delete() {
        return Tasks.forResult(null);
    }
}
