/*
 * A single static helper that swaps the fragment shown in a container, optionally as a step the
 * back button can undo.
 */
package com.evnorio.wombhealth.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment transactions shared by the activities.
 */
public class ActivityUtils {

    /**
     * Replace removes every fragment currently added to containerId and adds the given one in its
     * place.
     */
    public static void replaceFragmentFromActivity(FragmentManager fragmentManager, Fragment fragment,
                                                   int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            // A null name records an unnamed entry, so pressing back pops this transaction and
            // restores the fragment that was replaced.
            transaction.addToBackStack(null);
        }
        // Unlike commit, this does not throw when called after the host has saved its state, but
        // the change may then be lost if that saved state is restored; the transaction still runs
        // later, not at once.
        transaction.commitAllowingStateLoss();
    }
}
