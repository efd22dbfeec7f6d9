/*
 * Shows a static screen: the fragment only inflates its layout, with no listeners, state or data
 * loading, and leaves attaching the view to the framework.
 */
package com.evnorio.wombhealth.ui.fragments.dashboardFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evnorio.wombhealth.R;

public class HealthFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_health, container, false);
    }
}
