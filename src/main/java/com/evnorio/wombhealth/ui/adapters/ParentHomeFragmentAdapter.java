/*
 * Provides the three dashboard pages to a FragmentPagerAdapter: home, tips and calendar at
 * positions 0, 1 and 2. It keeps the fragment last created for each page so callers can reach it.
 */
package com.evnorio.wombhealth.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evnorio.wombhealth.ui.fragments.dashboardFragments.CalendarFragment;
import com.evnorio.wombhealth.ui.fragments.dashboardFragments.HomeFragment;
import com.evnorio.wombhealth.ui.fragments.dashboardFragments.TipsFragment;

public class ParentHomeFragmentAdapter extends FragmentPagerAdapter {

    /**
     * This is the page count given by the caller. getItem only builds pages for positions 0 to 2,
     * and any other position returns null.
     */
    private int count;
    private HomeFragment homeFragment;
    private TipsFragment tipsFragment;
    private CalendarFragment calendarFragment;

    public ParentHomeFragmentAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                homeFragment = new HomeFragment();
                return homeFragment;
            case 1:
                tipsFragment = new TipsFragment();
                return tipsFragment;
            case 2:
                calendarFragment = new CalendarFragment();
                return calendarFragment;
        }

        return null;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Returns null until getItem has created the home page, and after later calls it returns the
     * newest instance.
     */
    public HomeFragment getHomeFragment() {
        return homeFragment;
    }

    public TipsFragment getTipsFragment() {
        return tipsFragment;
    }

    public CalendarFragment getCalendarFragment() {
        return calendarFragment;
    }
}
