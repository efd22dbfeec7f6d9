/*
 * Stand-in for com.google.android.gms.tasks.OnCompleteListener (Google Play services Tasks), which
 * no registry here serves. Called once a Task has finished, with or without success.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
