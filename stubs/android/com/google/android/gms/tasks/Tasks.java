/*
 * Stand-in for com.google.android.gms.tasks.Tasks (Google Play services Tasks), which no registry
 * here serves. Makes finished tasks for the stand-in Firebase classes.
 */
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }
}
