/*
 * Feeds a two-step phone verification flow to a FragmentPagerAdapter. It builds the phone-entry
 * fragment at position 0 and the code fragment at position 1, and keeps the last instance of each
 * for callers.
 */
package com.evnorio.wombhealth.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evnorio.wombhealth.ui.fragments.VerifyCodeFragment;
import com.evnorio.wombhealth.ui.fragments.VerifyPhoneFragment;

public class PhoneVerificationAdapter extends FragmentPagerAdapter {

    private int count;
    private VerifyPhoneFragment verifyPhoneFragment;
    private VerifyCodeFragment verifyCodeFragment;

    public PhoneVerificationAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                verifyPhoneFragment = new VerifyPhoneFragment();
                return verifyPhoneFragment;
            case 1:
                verifyCodeFragment = new VerifyCodeFragment();
                return verifyCodeFragment;
        }
        // Positions other than 0 and 1 yield null, so the count passed in has to stay at or below
        // 2.
        return null;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Returns null until getItem has built position 0.
     */
    public VerifyPhoneFragment getVerifyPhoneFragment() {
        return verifyPhoneFragment;
    }

    public VerifyCodeFragment getVerifyCodeFragment() {
        return verifyCodeFragment;
    }
}
