/*
 * Supplies the pages of a pager of at most two tabs, where position 0 is a
 * ResourceArticlesFragment and position 1 a ResourceVideosFragment. Both are built with the same
 * search flag and category id. The page count comes from the caller. The adapter keeps the last
 * fragment it built for each tab so the host can reach it.
 */
package com.evnorio.wombhealth.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evnorio.wombhealth.ui.fragments.myResourceSearchFragments.ResourceArticlesFragment;
import com.evnorio.wombhealth.ui.fragments.myResourceSearchFragments.ResourceVideosFragment;

public class ResourcesTabsAdapter extends FragmentStatePagerAdapter {

    /**
     * Only positions 0 and 1 yield a fragment, so the caller's count is expected to be 1 or 2.
     */
    private int count;
    private ResourceArticlesFragment resourceArticlesFragment;
    private ResourceVideosFragment resourceVideosFragment;
    private String categoryId;
    private boolean isFromSearchActivity;
    public ResourcesTabsAdapter(FragmentManager fm, int i, boolean isFromSearchActivity, String categoryId) {
        super(fm);
        this.count = i;
        this.isFromSearchActivity =isFromSearchActivity;
        this.categoryId = categoryId;
    }

    /**
     * FragmentStatePagerAdapter calls this when it needs a new fragment for a page. Each call
     * builds a fresh one and overwrites the stored reference for that tab.
     */
    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                resourceArticlesFragment = ResourceArticlesFragment.newInstance(isFromSearchActivity, categoryId);
                return  resourceArticlesFragment;
            case 1:
                resourceVideosFragment = ResourceVideosFragment.newInstance(isFromSearchActivity, categoryId);
                return resourceVideosFragment;
            default: return null;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Null until getItem has run for position 0; after that, it holds the fragment from the most
     * recent call. The videos getter below follows the same rule for position 1.
     */
    public ResourceArticlesFragment getResourceArticlesFragment() {
        return resourceArticlesFragment;
    }

    public ResourceVideosFragment getResourceVideosFragment() {
        return resourceVideosFragment;
    }
}
