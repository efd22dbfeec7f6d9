/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID), which no
 * registry here serves. No push registration service exists here: getToken() gives a random token
 * made once per process and kept in memory, so the app has a stable value to send its backend.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
