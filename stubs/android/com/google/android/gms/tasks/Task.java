/*
 * Stand-in for com.google.android.gms.tasks.Task (Google Play services Tasks), which no registry
 * here serves. The stand-in Firebase classes only make tasks that are already finished (see
 * Tasks); completion listeners are called on the main thread after the adding call returns. A
 * listener added with an Activity is skipped if that activity is finishing or destroyed by then.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        if (exception != null) {
            throw new IllegalStateException("Task failed", exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(null, listener);
    }

    public Task<TResult> addOnCompleteListener(final Activity activity,
                                               final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                    return;
                }
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
