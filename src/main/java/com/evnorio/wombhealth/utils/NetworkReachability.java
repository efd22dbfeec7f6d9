/*
 * Static helpers that ask ConnectivityManager for the active network and show a standard
 * no-internet message through the app's error snackbar.
 */
package com.evnorio.wombhealth.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.evnorio.wombhealth.R;

/**
 * Tells whether the device is online, and says so when it isn't.
 */
public class NetworkReachability {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and that case counts as offline rather than throwing.
        if (manager == null) {
            return false;
        }
        // This is null when there is no default network, which also reads as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Uses the shared error snackbar, so it gets the alert colour and long duration, and a null
     * view shows nothing.
     */
    public static void showInternetSnackBar(View view, Context context) {
        WombApplication.showErrorSnackBar(view, context.getString(R.string.womb_needs_internet_access));
    }
}
