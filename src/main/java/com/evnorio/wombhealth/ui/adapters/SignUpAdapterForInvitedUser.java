/*
 * Supplies a two-page sign-up pager for an invited user: position 0 is the basic information page
 * and position 1 the terms and conditions page. Both getItem and instantiateItem store the page
 * they hand out in a field. The getters therefore give the hosting screen the fragment that is
 * actually attached, including one the FragmentManager restored on its own.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evnorio.wombhealth.ui.fragments.signupFragments.SignUpBasicInfoFragment;
import com.evnorio.wombhealth.ui.fragments.signupFragments.SignUpTermsConditionFragment;

public class SignUpAdapterForInvitedUser extends FragmentPagerAdapter {

    private SignUpBasicInfoFragment signUpBasicInfoFragment = null;
    private SignUpTermsConditionFragment signUpTermsConditionFragment = null;
    /**
     * Page total reported to the pager. getItem builds only positions 0 and 1, so any position of
     * 2 or more reaches its default branch, which returns null.
     */
    private int count;

    public SignUpAdapterForInvitedUser(FragmentManager fragmentManager, int count) {
        super(fragmentManager);
        this.count = count;
    }

    /**
     * Creates the fragment for the given page and keeps a reference to it.
     */
    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment and overwrites the stored field. The getters therefore
        // return the most recently created or restored instance for that page, or null before it
        // is first instantiated.
        switch (position) {
            case 0:
                signUpBasicInfoFragment = new SignUpBasicInfoFragment();
                return signUpBasicInfoFragment;

            case 1:
                signUpTermsConditionFragment = new SignUpTermsConditionFragment();
                return signUpTermsConditionFragment;
            default:
                return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // When the FragmentManager already holds a fragment for this page, for example after a
        // restore, the superclass returns that instance without calling getItem. The fields are
        // refreshed here from whatever instance it returns.
        Object fragment = super.instantiateItem(container, position);
        if (fragment instanceof SignUpBasicInfoFragment) {
            signUpBasicInfoFragment = (SignUpBasicInfoFragment) fragment;
        } else if (fragment instanceof SignUpTermsConditionFragment) {
            signUpTermsConditionFragment = (SignUpTermsConditionFragment) fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    public SignUpBasicInfoFragment getSignUpBasicInfoFragment() {
        return signUpBasicInfoFragment;
    }

    /**
     * Replaces the stored reference only; the next getItem or instantiateItem call for page 0
     * overwrites it again.
     */
    public void setSignUpBasicInfoFragment(SignUpBasicInfoFragment signUpBasicInfoFragment) {
        this.signUpBasicInfoFragment = signUpBasicInfoFragment;
    }

    public SignUpTermsConditionFragment getSignUpTermsConditionFragment() {return signUpTermsConditionFragment;}

    public void setSignUpTermsConditionFragment(SignUpTermsConditionFragment signUpTermsConditionFragment) {
        this.signUpTermsConditionFragment = signUpTermsConditionFragment;
    }
}
