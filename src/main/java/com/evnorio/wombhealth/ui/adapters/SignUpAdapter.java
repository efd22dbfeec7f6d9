/*
 * Supplies the pages of the sign-up pager and keeps a handle on each page's fragment, so the
 * activity can read what the user entered. The page set depends on two facts read from the
 * activity. The first is whether it was opened from sign-in, which decides whether the linked
 * employer is read from the sign-in response or from the user response; the second is whether that
 * employer is null. With no employer the pages run basic info, stages, three questionnaires,
 * family, subscription and terms. With an employer the subscription page is dropped and terms
 * moves up to position 6. getCount and getItem make the same checks, so the count and the
 * positions must stay in step.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evnorio.wombhealth.ui.activities.SignUpActivity;
import com.evnorio.wombhealth.ui.fragments.signupFragments.SignUpBasicInfoFragment;
import com.evnorio.wombhealth.ui.fragments.signupFragments.SignUpEmployerFragment;
import com.evnorio.wombhealth.ui.fragments.signupFragments.SignUpFirstQuestionnaireFragment;
import com.evnorio.wombhealth.ui.fragments.signupFragments.SignUpGettingStartedFragment;
import com.evnorio.wombhealth.ui.fragments.signupFragments.SignUpSecondQuestionnaireFragment;
import com.evnorio.wombhealth.ui.fragments.signupFragments.SignUpStagesFragment;
import com.evnorio.wombhealth.ui.fragments.signupFragments.SignUpSubscriptionFragment;
import com.evnorio.wombhealth.ui.fragments.signupFragments.SignUpTermsConditionFragment;
import com.evnorio.wombhealth.ui.fragments.signupFragments.SignUpThirdQuestionnaireFragment;
import com.evnorio.wombhealth.ui.fragments.signupFragments.SignUpYourFamilyFragment;

import java.lang.ref.WeakReference;

public class SignUpAdapter extends FragmentPagerAdapter {

    /**
     * Page total for the flow without a linked employer; getCount returns one less when an
     * employer is linked, matching the missing subscription page. With count 8, the pager shows
     * positions 0 to 7 or 0 to 6.
     */
    private int count;
    /**
     * Must refer to a SignUpActivity, because getItem and getCount cast it, and must still be
     * alive whenever the pager asks for pages or the count. When the activity was not opened from
     * sign-in, its user response and that response's user must be non-null.
     */
    private WeakReference<Context> signUpActivity;

    /**
     * Each field holds the last fragment the pager instantiated for its page, so the activity can reach a
     * page's input through the getters. A field stays null until the pager has instantiated that page.
     */
    private SignUpBasicInfoFragment signUpBasicInfoFragment = null;
    private SignUpStagesFragment signUpStagesFragment = null;
    private SignUpFirstQuestionnaireFragment signUpFirstQuestionnaireFragment = null;
    private SignUpSecondQuestionnaireFragment signUpSecondQuestionnaireFragment = null;
    private SignUpThirdQuestionnaireFragment signUpThirdQuestionnaireFragment = null;
    private SignUpYourFamilyFragment signUpYourFamilyFragment = null;
    private SignUpGettingStartedFragment signUpGettingStartedFragment = null;
    private SignUpEmployerFragment signUpEmployerFragment = null;
    private SignUpSubscriptionFragment signUpSubscriptionFragment = null;
    private SignUpTermsConditionFragment signUpTermsConditionFragment = null;



    /**
     * Hands the FragmentManager to FragmentPagerAdapter, which owns and restores the page
     * fragments; this adapter only keeps references to them.
     */
    public SignUpAdapter(FragmentManager fm, int count, WeakReference<Context> activity) {
        super(fm);
        // Stored unchanged; the drop to count - 1 happens in getCount, not here.
        this.count = count;
        this.signUpActivity = activity;
    }



    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for that
     * position yet. A fragment the manager already holds is reused without passing through here,
     * and its field is set in instantiateItem instead.
     */
    @Override
    public Fragment getItem(int position) {
        // This method will be invoked when a page is requested to create
        if(!((SignUpActivity) signUpActivity.get()).isFromSignInActivity()) {
            // On this path the linked employer comes from the user response's user. The sign-in
            // path below reads it from the sign-in response itself.
            if (((SignUpActivity) signUpActivity.get()).getUserResponse().getUser().getLinkedEmployer() == null) {
                // Positions 0 to 5 are the same in all four switches; only positions 6 and 7
                // differ.
                switch (position) {
                    case 0:
                        // The local has the same name as the field, so the this. prefix is what
                        // stores the new fragment for its getter. The same pattern repeats in
                        // every case.
                        SignUpBasicInfoFragment signUpBasicInfoFragment = new SignUpBasicInfoFragment();
                        this.signUpBasicInfoFragment = signUpBasicInfoFragment;
                        return signUpBasicInfoFragment;
                    case 1:
                        SignUpStagesFragment signUpStagesFragment = new SignUpStagesFragment();
                        this.signUpStagesFragment = signUpStagesFragment;
                        return signUpStagesFragment;

                    // The three questionnaire pages take positions 2, 3 and 4 in every branch, in
                    // the order first, second, third.
                    case 2:
                        SignUpFirstQuestionnaireFragment signUpFirstQuestionnaireFragment = new SignUpFirstQuestionnaireFragment();
                        this.signUpFirstQuestionnaireFragment = signUpFirstQuestionnaireFragment;
                        return signUpFirstQuestionnaireFragment;
                    case 3:
                        SignUpSecondQuestionnaireFragment signUpSecondQuestionnaireFragment = new SignUpSecondQuestionnaireFragment();
                        this.signUpSecondQuestionnaireFragment = signUpSecondQuestionnaireFragment;
                        return signUpSecondQuestionnaireFragment;

                    case 4:
                        SignUpThirdQuestionnaireFragment signUpThirdQuestionnaireFragment = new SignUpThirdQuestionnaireFragment();
                        this.signUpThirdQuestionnaireFragment = signUpThirdQuestionnaireFragment;
                        return signUpThirdQuestionnaireFragment;
                    // The family page is always position 5, the last page before the ones that
                    // vary.
                    case 5:
                        SignUpYourFamilyFragment signUpYourFamilyFragment = new SignUpYourFamilyFragment();
                        this.signUpYourFamilyFragment = signUpYourFamilyFragment;
                        return signUpYourFamilyFragment;
                    // With no linked employer the subscription page sits at 6 and terms at 7.
                    case 6:
                        SignUpSubscriptionFragment signUpSubscriptionFragment = new SignUpSubscriptionFragment();
                        this.signUpSubscriptionFragment = signUpSubscriptionFragment;
                        return signUpSubscriptionFragment;
                    // Terms is the last page in this branch, at the highest position this switch
                    // accepts.
                    case 7:
                        SignUpTermsConditionFragment signUpTermsConditionFragment = new SignUpTermsConditionFragment();
                        this.signUpTermsConditionFragment = signUpTermsConditionFragment;
                        return signUpTermsConditionFragment;

                }


            } else {
                // With a linked employer there is no subscription case, so terms sits at 6 and
                // position 7 is never matched.
                switch (position) {
                    case 0:
                        SignUpBasicInfoFragment signUpBasicInfoFragment = new SignUpBasicInfoFragment();
                        this.signUpBasicInfoFragment = signUpBasicInfoFragment;
                        return signUpBasicInfoFragment;
                    case 1:
                        SignUpStagesFragment signUpStagesFragment = new SignUpStagesFragment();
                        this.signUpStagesFragment = signUpStagesFragment;
                        return signUpStagesFragment;

                    case 2:
                        SignUpFirstQuestionnaireFragment signUpFirstQuestionnaireFragment = new SignUpFirstQuestionnaireFragment();
                        this.signUpFirstQuestionnaireFragment = signUpFirstQuestionnaireFragment;
                        return signUpFirstQuestionnaireFragment;
                    case 3:
                        SignUpSecondQuestionnaireFragment signUpSecondQuestionnaireFragment = new SignUpSecondQuestionnaireFragment();
                        this.signUpSecondQuestionnaireFragment = signUpSecondQuestionnaireFragment;
                        return signUpSecondQuestionnaireFragment;

                    case 4:
                        SignUpThirdQuestionnaireFragment signUpThirdQuestionnaireFragment = new SignUpThirdQuestionnaireFragment();
                        this.signUpThirdQuestionnaireFragment = signUpThirdQuestionnaireFragment;
                        return signUpThirdQuestionnaireFragment;
                    case 5:
                        SignUpYourFamilyFragment signUpYourFamilyFragment = new SignUpYourFamilyFragment();
                        this.signUpYourFamilyFragment = signUpYourFamilyFragment;
                        return signUpYourFamilyFragment;
                    case 6:
                        SignUpTermsConditionFragment signUpTermsConditionFragment = new SignUpTermsConditionFragment();
                        this.signUpTermsConditionFragment = signUpTermsConditionFragment;
                        return signUpTermsConditionFragment;

                }
            }
        } else{
            // Same decision as above, but for a user who came from sign-in the linked employer is
            // read directly from the sign-in response.
            if(((SignUpActivity) signUpActivity.get()).getSignInResponse().getLinkedEmployer() == null) {
                switch (position) {
                    case 0:
                        SignUpBasicInfoFragment signUpBasicInfoFragment = new SignUpBasicInfoFragment();
                        this.signUpBasicInfoFragment = signUpBasicInfoFragment;
                        return signUpBasicInfoFragment;
                    case 1:
                        SignUpStagesFragment signUpStagesFragment = new SignUpStagesFragment();
                        this.signUpStagesFragment = signUpStagesFragment;
                        return signUpStagesFragment;

                    case 2:
                        SignUpFirstQuestionnaireFragment signUpFirstQuestionnaireFragment = new SignUpFirstQuestionnaireFragment();
                        this.signUpFirstQuestionnaireFragment = signUpFirstQuestionnaireFragment;
                        return signUpFirstQuestionnaireFragment;
                    case 3:
                        SignUpSecondQuestionnaireFragment signUpSecondQuestionnaireFragment = new SignUpSecondQuestionnaireFragment();
                        this.signUpSecondQuestionnaireFragment = signUpSecondQuestionnaireFragment;
                        return signUpSecondQuestionnaireFragment;

                    case 4:
                        SignUpThirdQuestionnaireFragment signUpThirdQuestionnaireFragment = new SignUpThirdQuestionnaireFragment();
                        this.signUpThirdQuestionnaireFragment = signUpThirdQuestionnaireFragment;
                        return signUpThirdQuestionnaireFragment;
                    case 5:
                        SignUpYourFamilyFragment signUpYourFamilyFragment = new SignUpYourFamilyFragment();
                        this.signUpYourFamilyFragment = signUpYourFamilyFragment;
                        return signUpYourFamilyFragment;
                    // Same layout as the first switch: subscription at 6, terms at 7.
                    case 6:
                        SignUpSubscriptionFragment signUpSubscriptionFragment = new SignUpSubscriptionFragment();
                        this.signUpSubscriptionFragment = signUpSubscriptionFragment;
                        return signUpSubscriptionFragment;
                    case 7:
                        SignUpTermsConditionFragment signUpTermsConditionFragment = new SignUpTermsConditionFragment();
                        this.signUpTermsConditionFragment = signUpTermsConditionFragment;
                        return signUpTermsConditionFragment;

                }


            } else {
                // Same layout as the second switch: seven pages ending with terms at 6.
                switch (position) {
                    case 0:
                        SignUpBasicInfoFragment signUpBasicInfoFragment = new SignUpBasicInfoFragment();
                        this.signUpBasicInfoFragment = signUpBasicInfoFragment;
                        return signUpBasicInfoFragment;
                    case 1:
                        SignUpStagesFragment signUpStagesFragment = new SignUpStagesFragment();
                        this.signUpStagesFragment = signUpStagesFragment;
                        return signUpStagesFragment;

                    case 2:
                        SignUpFirstQuestionnaireFragment signUpFirstQuestionnaireFragment = new SignUpFirstQuestionnaireFragment();
                        this.signUpFirstQuestionnaireFragment = signUpFirstQuestionnaireFragment;
                        return signUpFirstQuestionnaireFragment;
                    case 3:
                        SignUpSecondQuestionnaireFragment signUpSecondQuestionnaireFragment = new SignUpSecondQuestionnaireFragment();
                        this.signUpSecondQuestionnaireFragment = signUpSecondQuestionnaireFragment;
                        return signUpSecondQuestionnaireFragment;

                    case 4:
                        SignUpThirdQuestionnaireFragment signUpThirdQuestionnaireFragment = new SignUpThirdQuestionnaireFragment();
                        this.signUpThirdQuestionnaireFragment = signUpThirdQuestionnaireFragment;
                        return signUpThirdQuestionnaireFragment;
                    case 5:
                        SignUpYourFamilyFragment signUpYourFamilyFragment = new SignUpYourFamilyFragment();
                        this.signUpYourFamilyFragment = signUpYourFamilyFragment;
                        return signUpYourFamilyFragment;
                    case 6:
                        SignUpTermsConditionFragment signUpTermsConditionFragment = new SignUpTermsConditionFragment();
                        this.signUpTermsConditionFragment = signUpTermsConditionFragment;
                        return signUpTermsConditionFragment;

                }
            }
        }

        // Reached for any position that no switch covers, such as position 7 when an employer is
        // linked, or any position of 8 or more. The pager then gets null as the page.
        return null;
    }

    /**
     * The pager calls this for each page it shows. super either returns a fragment the
     * FragmentManager already holds, such as one restored after the activity was recreated, or
     * creates a new one through getItem. Either way the matching field is updated here, so the
     * getters return the fragment actually attached rather than an older instance.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // Matching by class rather than position works because the terms page's position depends
        // on the employer branch, and each class appears at most once in the pager.
        if (item instanceof SignUpBasicInfoFragment) {
            signUpBasicInfoFragment = (SignUpBasicInfoFragment) item;
        } else if (item instanceof SignUpStagesFragment) {
            signUpStagesFragment = (SignUpStagesFragment) item;
        } else if (item instanceof SignUpFirstQuestionnaireFragment) {
            signUpFirstQuestionnaireFragment = (SignUpFirstQuestionnaireFragment) item;
        } else if (item instanceof SignUpSecondQuestionnaireFragment) {
            signUpSecondQuestionnaireFragment = (SignUpSecondQuestionnaireFragment) item;
        } else if (item instanceof SignUpThirdQuestionnaireFragment) {
            signUpThirdQuestionnaireFragment = (SignUpThirdQuestionnaireFragment) item;
        } else if (item instanceof SignUpYourFamilyFragment) {
            signUpYourFamilyFragment = (SignUpYourFamilyFragment) item;
        } else if (item instanceof SignUpSubscriptionFragment) {
            signUpSubscriptionFragment = (SignUpSubscriptionFragment) item;
        } else if (item instanceof SignUpTermsConditionFragment) {
            signUpTermsConditionFragment = (SignUpTermsConditionFragment) item;
        }
        // The item is returned unchanged; this override only records it.
        return item;
    }

    /**
     * Repeats getItem's two checks so the count matches the switch in use: count without an
     * employer, count - 1 with one. With count 8 these are 8 and 7, exactly the case ranges of the
     * switches.
     */
    @Override
    public int getCount() {
        // The activity is read on every call, so the pager's size follows the activity's current
        // responses. A change in them needs notifyDataSetChanged before the pager sees it.
        if (!((SignUpActivity) signUpActivity.get()).isFromSignInActivity()) {
            if (((SignUpActivity) signUpActivity.get()).getUserResponse().getUser().getLinkedEmployer() == null) {
                return count;
            }
            else{
                return count - 1;
            }
        }
        else{
            // Sign-in path of the same check, reading the employer from the sign-in response just
            // as getItem does.
            if (((SignUpActivity) signUpActivity.get()).getSignInResponse().getLinkedEmployer() == null) {
                return count;
            }
            else{
                return count - 1;
            }
        }
    }

    public SignUpBasicInfoFragment getSignUpBasicInfoFragment() {
        return signUpBasicInfoFragment;
    }

    public SignUpStagesFragment getSignUpStagesFragment() {
        return signUpStagesFragment;
    }

    public SignUpFirstQuestionnaireFragment getSignUpFirstQuestionnaireFragment() {
        return signUpFirstQuestionnaireFragment;
    }

    public SignUpYourFamilyFragment getSignUpYourFamilyFragment() {
        return signUpYourFamilyFragment;
    }

    public SignUpGettingStartedFragment getSignUpGettingStartedFragment() {
        return signUpGettingStartedFragment;
    }

    /**
     * Returns the terms fragment at whichever position it occupies, 6 or 7.
     */
    public SignUpTermsConditionFragment getSignUpTermsConditionFragment() {
        return signUpTermsConditionFragment;
    }

    public SignUpSecondQuestionnaireFragment getSignUpSecondQuestionnaireFragment() {
        return signUpSecondQuestionnaireFragment;
    }

    public SignUpEmployerFragment getSignUpEmployerFragment() {
        return signUpEmployerFragment;
    }

    /**
     * Stays null for the whole flow when an employer is linked, because no page creates a
     * subscription fragment then.
     */
    public SignUpSubscriptionFragment getSignUpSubscriptionFragment() {
        return signUpSubscriptionFragment;
    }

}
