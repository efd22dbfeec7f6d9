/*
 * Builds a three-tab dashboard from a TabLayout inside the toolbar and a non-swipeable ViewPager
 * fed by ParentHomeFragmentAdapter. onCreateView runs initViews, initTabs and setOnClickListener
 * in that order, because each step uses the views found by the one before it. Choosing a tab moves
 * the pager, tints the chosen icon pink and the other icons with the accent color, and swaps the
 * toolbar background and title. Activity results with two known request codes are passed on to the
 * child pages the adapter holds. Listeners are cleared in onDestroy and onDetach.
 */
package com.evnorio.wombhealth.ui.fragments.dashboardFragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.ui.adapters.ParentHomeFragmentAdapter;
import com.evnorio.wombhealth.utils.NonSwipeableViewPager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.android.material.tabs.TabLayout;

public class ParentHomeFragment extends Fragment {

    /**
     * Inflated root, kept as a field because initTabs and the tab listener read its context after
     * onCreateView returns.
     */
    private View view;
    private Toolbar dashBoardToolbar;
    private NonSwipeableViewPager viewPager;
    private TabLayout tabLayout;
    private ParentHomeFragmentAdapter adapter;
    private TextView toolbarTitle;


    public ParentHomeFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_parent_home, container, false);
        initViews();
        initTabs();
        setOnClickListener();
        return view;
    }

    private void initViews() {
        this.dashBoardToolbar = view.findViewById(R.id.parent_home_toolbar);
        this.toolbarTitle = view.findViewById(R.id.toolbar_title);
        // The TabLayout is looked up inside the toolbar, not the root, so the layout must nest
        // tab_layout within parent_home_toolbar.
        this.tabLayout = dashBoardToolbar.findViewById(R.id.tab_layout);
        this.viewPager = (NonSwipeableViewPager) view.findViewById(R.id.parent_home_view_pager);
    }

    private void initTabs() {

        // Tabs are added in the order home, tips, calendar, and positions 0, 1 and 2 are what the
        // tint code and the selection listener rely on.
        this.tabLayout.addTab(tabLayout.newTab().setIcon(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_btn_home_not_selected)));
        this.tabLayout.addTab(tabLayout.newTab().setIcon(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_btn_tips_not_selected)));
        this.tabLayout.addTab(tabLayout.newTab().setIcon(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_btn_cal_icon)));

        // The selection listener is registered only later, so the starting tint for tab 0 being
        // shown first is set here by hand.
        this.tabLayout.getTabAt(0).getIcon().setColorFilter(ContextCompat.getColor(view.getContext(), R.color.colorPrimaryPink), PorterDuff.Mode.SRC_IN);
        this.tabLayout.getTabAt(1).getIcon().setColorFilter(ContextCompat.getColor(view.getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        this.tabLayout.getTabAt(2).getIcon().setColorFilter(ContextCompat.getColor(view.getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);

        
        // A limit of 3 covers every page, so all three pages stay created while off screen.
        this.viewPager.setOffscreenPageLimit(3);
        // The child fragment manager nests the pages inside this fragment, and the count of 3
        // matches the three tabs added above.
        adapter = new ParentHomeFragmentAdapter(getChildFragmentManager(), 3);

        WombApplication.changeTabsFont(view.getContext(),this.tabLayout);
        // Page changes in the pager update the selected tab. The other direction, from tab to
        // pager, is wired in setOnClickListener.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        this.viewPager.setAdapter(adapter);
    }

    private void setOnClickListener() {

        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The pager is moved before restyling, so the page and the toolbar change on the
                // same selection.
                viewPager.setCurrentItem(tab.getPosition());


                // Each branch tints all three icons, not just the new one. For example, choosing
                // position 2 makes icon 2 pink and icons 0 and 1 accent, and gives the toolbar a
                // solid colorPrimaryDark instead of the drawable.
                if (tab.getPosition() == 0) {

                    tabLayout.getTabAt(0).getIcon().setColorFilter(ContextCompat.getColor(view.getContext(), R.color.colorPrimaryPink), PorterDuff.Mode.SRC_IN);
                    tabLayout.getTabAt(1).getIcon().setColorFilter(ContextCompat.getColor(view.getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    tabLayout.getTabAt(2).getIcon().setColorFilter(ContextCompat.getColor(view.getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);

                    dashBoardToolbar.setBackground(ContextCompat.getDrawable(view.getContext(),R.drawable.dashboard_toolbar_bg));
                    toolbarTitle.setText(getString(R.string.welcome_toolbar_text));


                } else if (tab.getPosition() == 1) {
                    tabLayout.getTabAt(1).getIcon().setColorFilter(ContextCompat.getColor(view.getContext(), R.color.colorPrimaryPink), PorterDuff.Mode.SRC_IN);
                    tabLayout.getTabAt(0).getIcon().setColorFilter(ContextCompat.getColor(view.getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    tabLayout.getTabAt(2).getIcon().setColorFilter(ContextCompat.getColor(view.getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);

                    dashBoardToolbar.setBackground(ContextCompat.getDrawable(view.getContext(),R.drawable.dashboard_toolbar_bg));
                    toolbarTitle.setText(getString(R.string.tips_toolbar_text));


                } else {
                    tabLayout.getTabAt(2).getIcon().setColorFilter(ContextCompat.getColor(view.getContext(), R.color.colorPrimaryPink), PorterDuff.Mode.SRC_IN);
                    tabLayout.getTabAt(0).getIcon().setColorFilter(ContextCompat.getColor(view.getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    tabLayout.getTabAt(1).getIcon().setColorFilter(ContextCompat.getColor(view.getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);

                    // Only the calendar tab uses a plain color. Choosing tab 0 or 1 again puts the
                    // dashboard_toolbar_bg drawable back.
                    dashBoardToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    toolbarTitle.setText(getString(R.string.calender_toolbar_text));

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Resets only the tab being left. The selected branch also retints all the others,
                // so both paths end in the same state.
                tab.getIcon().setColorFilter(ContextCompat.getColor(view.getContext(), R.color.colorAccent),
                        PorterDuff.Mode.SRC_IN);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    /* Forwards activity results to the child fragments held by the adapter. */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a refetch, each existing page gets this request code with RESULT_OK and no data,
        // whatever resultCode this fragment received.
        if(requestCode == AppNumerics.REFETCH_DATA_BROADCAST_REQUEST_CODE){
            if(adapter != null) {
                // A page may not have been created yet, so each getter is checked for null before
                // forwarding.
                if(adapter.getHomeFragment() != null)
                    adapter.getHomeFragment().onActivityResult(AppNumerics.REFETCH_DATA_BROADCAST_REQUEST_CODE, Activity.RESULT_OK, null);
                if(adapter.getTipsFragment() != null)
                    adapter.getTipsFragment().onActivityResult(AppNumerics.REFETCH_DATA_BROADCAST_REQUEST_CODE, Activity.RESULT_OK, null);
                if(adapter.getCalendarFragment() != null)
                    adapter.getCalendarFragment().onActivityResult(AppNumerics.REFETCH_DATA_BROADCAST_REQUEST_CODE, Activity.RESULT_OK, null);
            }
        }
        else if(requestCode == AppNumerics.RESET_UPDATED_USERNAME_BROADCAST_CODE) {
            // The username update goes only to the home page, and the original intent is passed
            // along so its extras reach it.
            if(adapter != null) {
                if(adapter.getHomeFragment() != null)
                    adapter.getHomeFragment().onActivityResult(AppNumerics.RESET_UPDATED_USERNAME_BROADCAST_CODE, Activity.RESULT_OK, data);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Clearing is repeated in onDetach as well. A second clear only empties an already empty
        // listener list.
        if (viewPager != null)
            viewPager.clearOnPageChangeListeners();
        if (tabLayout != null)
            tabLayout.clearOnTabSelectedListeners();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (viewPager != null)
            viewPager.clearOnPageChangeListeners();
        if (tabLayout != null)
            tabLayout.clearOnTabSelectedListeners();
        super.onDetach();
    }
}
