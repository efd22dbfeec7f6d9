/*
 * Runs a paged sign-up flow: an eight-page questionnaire and subscription flow, or a two-page flow
 * for invited users, picked from an intent extra. The launching intent supplies a country code, a
 * phone number, a JSON user or sign-in response and an optional invitation, and these are fed into
 * the presenter's post-sign-up request. For a regular user with no linked employer, the presenter
 * fetches plans and the pager adapter is built only after Play Billing returns SKU details.
 * Billing purchase callbacks mark the selected plan, either through the subscription fragment or
 * directly on the presenter's plan list, and report it to the backend. When sign-up ends, local
 * broadcasts close earlier screens and onboarding opens.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.billing.BillingManager;
import com.evnorio.wombhealth.billing.BillingProvider;
import com.evnorio.wombhealth.data.pojo.newUser.UserResponse;
import com.evnorio.wombhealth.data.pojo.signIn.SignInResponse;
import com.evnorio.wombhealth.interfaces.DialogFragmentClickListener;
import com.evnorio.wombhealth.mainContracts.SignUpContract;
import com.evnorio.wombhealth.mainContracts.presenters.SignUpPresenter;
import com.evnorio.wombhealth.ui.adapters.SignUpAdapter;
import com.evnorio.wombhealth.ui.adapters.SignUpAdapterForInvitedUser;
import com.evnorio.wombhealth.ui.fragments.signupFragments.SignUpFirstQuestionnaireFragment;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.widgets.CustomRegularEditText;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Acts as the presenter's view, as the billing update and SKU listener, as the billing provider
 * for fragments, and as a dialog click target, so presenter and billing callbacks land on these
 * methods.
 */
public class SignUpActivity
        extends BaseActivity
        implements
        View.OnClickListener,
        SignUpContract.View ,
        BillingManager.BillingUpdatesListener ,
        SkuDetailsResponseListener,
        BillingProvider,
        DialogFragmentClickListener {

    /**
     * Passed to SignUpAdapter as its page count and to setOffscreenPageLimit, so every page's
     * fragment stays attached while the user moves around the flow.
     */
    private final int SIGNUP_FRAGMENTS_COUNT = 8;
    private final int SIGNUP_INVITED_USER_FRAGMENTS_COUNT = 2;
    private ViewPager viewPager;
    private SignUpAdapter signUpAdapter;
    /**
     * Holds the request body, the selected stage and program, the subscription plans and the Play
     * Store purchases and SKUs that the navigation and billing code below reads and changes.
     */
    private SignUpPresenter presenter;
    private LinearLayout backBtn;
    private LinearLayout activitySignUp;
    private AVLoadingIndicatorView loadingIndicator;
    private RelativeLayout genericTryAgainLayout;
    private Button tryAgainBtn;
    private TextView genericErrorMessageTV;
    private ImageView genericErrorIcon;
    /**
     * Chooses the two-page adapter with plain index plus or minus one navigation instead of the
     * stage-based routing in showNextPage and showPreviousPage.
     */
    private boolean isAnInvitedUser;
    private SignUpAdapterForInvitedUser signUpAdapterForInvitedUser;
    private String mCountryISO;

    private BillingManager billingManager;

    private boolean isFromSignInActivity = false;
    /**
     * When non-null, onCreate skips fetching plans and builds the adapter at once.
     */
    private String employerId;
    /**
     * Only one of these two responses is parsed on a given launch, depending on
     * isFromSignInActivity.
     */
    private SignInResponse signInResponse;
    private UserResponse userResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        initViews();
        initOnClickListeners();
        // The presenter must exist before getExtrasFromIntent, because that method adds the
        // invitation id to the presenter's request.
        initPresenter();
        getExtrasFromIntent();
        // Must run after the extras are read, since it reads the parsed responses and employerId.
        setSubscriptionIfEmployerExist();
        // In the branch that fetches plans the adapter is not built here; onSkuDetailsResponse
        // builds it once billing has answered.
        if (!isAnInvitedUser) {
            if (employerId == null) {
                presenter.getSubscriptionPlans();
            }
            else {
                initAdapter();
            }
        } else {
            initAdapter();
        }
    }

    private void initViews() {
        viewPager = findViewById(R.id.view_pager);
        // The listener only logs page changes and affects no navigation.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("SignupActivity", "onPageScrolled: " + position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("SignupActivity", "onPageSelected: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backBtn = findViewById(R.id.back_btn);
        activitySignUp = findViewById(R.id.activity_sign_up);
        loadingIndicator = findViewById(R.id.loading_indicator);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        genericTryAgainLayout = findViewById(R.id.generic_try_again_layout);
        genericErrorMessageTV = findViewById(R.id.generic_error_message_tv);
        genericErrorIcon = findViewById(R.id.generic_error_icon);
    }

    private void initOnClickListeners() {

        backBtn.setOnClickListener(this);
        tryAgainBtn.setOnClickListener(this);
    }

    private void initPresenter() {
        presenter = new SignUpPresenter(this, this);
    }

    /**
     * The "userResponse" extra is JSON for a SignInResponse when coming from sign-in, otherwise
     * for a UserResponse; Gson returns null for a null string.
     */
    private void getExtrasFromIntent() {
        mCountryISO = getIntent().getStringExtra("country_iso");
        isFromSignInActivity = getIntent().getBooleanExtra("isFromSignInActivity", false);
        setFromSignInActivity(isFromSignInActivity);
        Gson gson = new Gson();
        if(isFromSignInActivity)
        {
            // The sign-in path reads the linked employer with no null check, so that path needs
            // the "userResponse" extra to be present.
            signInResponse = gson.fromJson(getIntent().getStringExtra("userResponse"), SignInResponse.class);
            employerId = signInResponse.getLinkedEmployer();
            setSigInUserResponse(signInResponse);
        }
        else
        {
            userResponse = gson.fromJson(getIntent().getStringExtra("userResponse"), UserResponse.class);
            if(userResponse != null)
            {
                if(userResponse.getUser() != null)
                {
                    employerId = userResponse.getUser().getLinkedEmployer();
                }
            }
            setUserResponse(userResponse);
        }

        // For invited users the "invitation_id" extra is stored in the request under the
        // accepted-invitation key.
        isAnInvitedUser = getIntent().getBooleanExtra("is_an_invited_user", false);
        if (isAnInvitedUser) {
            presenter.addPostSignUpProperty(getString(R.string.key_accepted_invitation_id), getIntent().getStringExtra("invitation_id"));
        }
    }

    /**
     * Adds the subscription to the request only when an employer is linked. userResponse is
     * checked first, so signInResponse is consulted only when userResponse is null, as on the
     * sign-in path.
     */
    private void setSubscriptionIfEmployerExist()
    {
        if(userResponse != null)
        {
            if(userResponse.getUser() != null && userResponse.getUser().getLinkedEmployer() != null)
                presenter.addPostSignUpProperty(getString(R.string.key_subscription), userResponse.getUser().getSubscription());
        }
        else if(signInResponse != null)
        {
            if(signInResponse.getLinkedEmployer() != null)
                presenter.addPostSignUpProperty(getString(R.string.key_subscription), signInResponse.getSubscription().getId());
        }
    }

    public void setSigInUserResponse(SignInResponse signInResponse)
    {
        this.signInResponse = signInResponse;
    }

    public SignInResponse getSignInResponse()
    {
        return signInResponse;
    }

    /**
     * Shows the pager and attaches the adapter for the current flow. Only the invited branch hides
     * the loading indicator here; onSkuDetailsResponse hides it before calling this for regular
     * users.
     */
    private void initAdapter() {

        if (isAnInvitedUser) {
            hideLoadingIndicator();
            displayViewPager();
            signUpAdapterForInvitedUser = new SignUpAdapterForInvitedUser(getSupportFragmentManager(), SIGNUP_INVITED_USER_FRAGMENTS_COUNT);
            viewPager.setOffscreenPageLimit(SIGNUP_INVITED_USER_FRAGMENTS_COUNT);
            viewPager.setAdapter(signUpAdapterForInvitedUser);
        } else {
            displayViewPager();
            // The adapter gets only a weak reference to this activity.
            signUpAdapter = new SignUpAdapter(getSupportFragmentManager(), SIGNUP_FRAGMENTS_COUNT , new WeakReference<>(this));
            viewPager.setOffscreenPageLimit(SIGNUP_FRAGMENTS_COUNT);
            viewPager.setAdapter(signUpAdapter);
        }
    }

    public SignUpPresenter getPresenter() {
        return presenter;
    }

    /**
     * Does not call super, so system back never closes the screen directly; while backBtn is
     * disabled it does nothing.
     */
    @Override
    public void onBackPressed() {
        if (backBtn.isEnabled()) {
            presenter.goToPreviousPage();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                WombApplication.hideSoftKeyboard(this);
                presenter.goToPreviousPage();
                break;
            // The retry runs only when a network is reachable: it hides the error and the pager
            // and asks the presenter for plans again.
            case R.id.try_again_btn:
                if (NetworkReachability.isNetworkAvailable(this)) {
                    hideTryAgainLayout();
                    hideViewPager();
                    presenter.getSubscriptionPlans();
                }
        }
    }

    /**
     * Moves forward according to the current index and the stage the presenter holds. For example,
     * stage "trying" goes 2 to 3 to 5, a prewfb stage goes 2 to 3 to 4, and any other stage jumps
     * from 2 to 5.
     */
    @Override
    public void showNextPage() {


        if (isAnInvitedUser) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {

            // From page 2 a non-"trying" stage that is not a prewfb variant jumps to 5; "trying"
            // and both prewfb variants go to page 3.
            if (viewPager.getCurrentItem() == 2) {

                if (!presenter.getSelectedStage().equals(getString(R.string.trying))) {

                    if (presenter.getSelectedStage().equals(getString(R.string.prewfb)) || presenter.getSelectedStage().equals(getString(R.string.prewfbforPcos))) {

                        if (presenter.getSelectedStage().equalsIgnoreCase(getString(R.string.prewfbforPcos))) {

                            if (viewPager.getCurrentItem() == 4) {

                                viewPager.setCurrentItem(8, true);
                            } else {

                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

                            }

                        } else {

                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

                        }
                    } else {

                        viewPager.setCurrentItem(5, true);
                    }


                } else {

                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);


                }


            } else if (viewPager.getCurrentItem() == 3) {

                // From page 3 both prewfb variants go to page 4, and every other stage, including
                // "trying", jumps to 5.
                if (presenter.getSelectedStage().equals(getString(R.string.prewfb)) || presenter.getSelectedStage().equals(getString(R.string.prewfbforPcos))) {

                    if (presenter.getSelectedStage().equals(getString(R.string.prewfb)) || presenter.getSelectedStage().equals(getString(R.string.prewfbforPcos))) {

                        if (presenter.getSelectedStage().equalsIgnoreCase(getString(R.string.prewfbforPcos))) {

                            if (viewPager.getCurrentItem() == 4) {

                                viewPager.setCurrentItem(8, true);
                            } else {

                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

                            }

                        } else {

                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

                        }
                    } else {

                        viewPager.setCurrentItem(5, true);
                    }

                } else {

                    viewPager.setCurrentItem(5, true);

                }

            } else if (viewPager.getCurrentItem() == 7) {

                // From page 7 the target is index 9.
                viewPager.setCurrentItem(9, true);

            } else {

                // For prewfbforPcos, page 4 skips ahead to 6; otherwise every remaining page
                // advances by one.
                if (presenter.getSelectedStage().equalsIgnoreCase(getString(R.string.prewfbforPcos))) {

                    if (viewPager.getCurrentItem() == 4) {

                        viewPager.setCurrentItem(6, true);
                    } else {

                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

                    }

                } else {

                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

                }
            }

        }

    }

    /**
     * Reverses the forward routing. At index 0 it closes the activity with the exit transition
     * instead of paging.
     */
    @Override
    public void showPreviousPage() {

        if (viewPager.getCurrentItem() > 0) {

            if (isAnInvitedUser) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            } else {
                // Leaving page 9 removes whichever request parameter the last choice added: an
                // individual program drops the subscription and returns to 8, otherwise it drops
                // the employer and returns to 7.
                if (viewPager.getCurrentItem() == 9) {
                    if (presenter.getSelectedProgram().equals(getString(R.string.individual))) {
                        presenter.removeSubscriptionParamFromRequestBody();
                        viewPager.setCurrentItem(8, true);
                    } else {
                        presenter.removeEmployerParamFromRequestBody();
                        viewPager.setCurrentItem(7, true);
                    }
                } else if (viewPager.getCurrentItem() == 5) {

                    // From page 5 a prewfb stage returns to 4 and other non-"trying" stages return
                    // to 2, matching the forward jump; the "trying" stage returns to 3.
                    if (!presenter.getSelectedStage().equals(getString(R.string.trying))) {

                        if (presenter.getSelectedStage().equalsIgnoreCase(getString(R.string.prewfb)) || presenter.getSelectedStage().equalsIgnoreCase(getString(R.string.prewfbforPcos))) {

                            viewPager.setCurrentItem(4);

                        } else {

                            viewPager.setCurrentItem(2, true);
                        }


                    } else {

                        if (presenter.getSelectedStage().equals(getString(R.string.trying))) {

                            viewPager.setCurrentItem(3, true);
                        } else {

                            if (presenter.getSelectedStage().equals(getString(R.string.prewfb)) || presenter.getSelectedStage().equals(getString(R.string.prewfbforPcos))) {

                                viewPager.setCurrentItem(4, true);
                            } else {

                                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                            }

                        }

                    }

                } else if (viewPager.getCurrentItem() == 8) {

                    // Page 8 steps back to page 6 in one move.
                    viewPager.setCurrentItem(6, true);

                } else {

                    // Going back from page 2 clears both questionnaire parameter sets, so answers
                    // given for one stage are not sent after a new stage is picked.
                    if (viewPager.getCurrentItem() == 2) {
                        presenter.removeFirstQuestionnaireParamsFromRequestBody();
                        presenter.removeSecondQuestionnaireParamsFromRequestBody();
                    }

                    // For prewfbforPcos, pages up to 4 step back one, page 7 goes to 6, and any
                    // other page here (6) returns to 4, which reverses the forward 4-to-6 skip.
                    if (presenter.getSelectedStage().equalsIgnoreCase(getString(R.string.prewfbforPcos))) {

                        if (viewPager.getCurrentItem() <= 4) {

                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);

                        } else if (viewPager.getCurrentItem() == 7) {

                            viewPager.setCurrentItem(6);

                        } else {

                            viewPager.setCurrentItem(4);

                        }


                    } else {

                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                    }

                }
            }

        } else {
            finish();
            overridePendingTransitionExit();
        }
    }

    /**
     * Only the regular flow's adapter has questionnaire fragments; for invited users this does
     * nothing.
     */
    @Override
    public void notifyUIUpdateToSignUpQuestionnairesFragment() {

        if(signUpAdapter != null)
        {
            signUpAdapter.getSignUpFirstQuestionnaireFragment().updateQuestionnaire();
            signUpAdapter.getSignUpSecondQuestionnaireFragment().updateQuestionnaire();
        }
    }

    /**
     * Shows the employer page at index 7 and hides the subscription view; does nothing until the
     * adapter and its subscription fragment exist.
     */
    @Override
    public void displayEmployerPage() {

        if(signUpAdapter != null && signUpAdapter.getSignUpSubscriptionFragment() != null)
        {
            signUpAdapter.getSignUpSubscriptionFragment().hideSubscriptionFragmentView();
            viewPager.setCurrentItem(7);
        }
    }

    /**
     * Restores the subscription view and moves to index 8, under the same adapter and fragment
     * conditions as displayEmployerPage.
     */
    @Override
    public void displaySubscriptionPage() {

        if(signUpAdapter != null && signUpAdapter.getSignUpSubscriptionFragment() != null)
        {
            signUpAdapter.getSignUpSubscriptionFragment().displaySubscriptionFragmentView();
            viewPager.setCurrentItem(8);
        }
    }

    @Override
    public void displayLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Re-enables the terms page's create-account button in whichever adapter is active, so the
     * user can submit again after the connection returns; that adapter must already be built.
     */
    @Override
    public void noInternetAvailable() {

        if(isAnInvitedUser)
            signUpAdapterForInvitedUser.getSignUpTermsConditionFragment().enableCreateAccountButton();
        else
            signUpAdapter.getSignUpTermsConditionFragment().enableCreateAccountButton();

        WombApplication.hideSoftKeyboard(this);
        NetworkReachability.showInternetSnackBar(activitySignUp, this);
    }

    @Override
    public void displayApiResponseErrorSnackbar(String errorMessage) {

        if(isAnInvitedUser)
            signUpAdapterForInvitedUser.getSignUpTermsConditionFragment().enableCreateAccountButton();
        else
            signUpAdapter.getSignUpTermsConditionFragment().enableCreateAccountButton();

        WombApplication.hideSoftKeyboard(this);
        WombApplication.showErrorSnackBar(activitySignUp, errorMessage);
    }

    @Override
    public void disableBackButton() {
        backBtn.setEnabled(false);
    }

    /**
     * An unauthorized response is handled the same as any API error: re-enable submit and show the
     * message.
     */
    @Override
    public void postSignUpUnAuthorizedOccur(String errorMessage) {
        displayApiResponseErrorSnackbar(errorMessage);
    }

    /**
     * Makes the free plan the only selected one. If no subscription fragment is available the
     * presenter's list is edited directly; for example, with three plans and free at position 0
     * the flags become true, false, false. Otherwise the fragment does it.
     */
    @Override
    public void subsUpdateForbiddenSetPlanToFree() {

        if(signUpAdapter == null)
        {
            for(int i = 0; i < presenter.getSubsPlans().size(); i++)
            {
                if(i == presenter.getFreeSubscriptionPosition())
                    presenter.getSubsPlans().get(i).setPlanSelected(true);
                else
                    presenter.getSubsPlans().get(i).setPlanSelected(false);
            }
        }
        else
        {
            if(signUpAdapter.getSignUpSubscriptionFragment() == null) {
                for (int i = 0; i < presenter.getSubsPlans().size(); i++) {
                    if (i == presenter.getFreeSubscriptionPosition())
                        presenter.getSubsPlans().get(i).setPlanSelected(true);
                    else
                        presenter.getSubsPlans().get(i).setPlanSelected(false);
                }
            }
            else
                signUpAdapter.getSignUpSubscriptionFragment().setSubsPlanToFree();
        }

    }

    @Override
    public void displayApiErrorSnackBar(String errorMessage) {
        WombApplication.showErrorSnackBar(activitySignUp, errorMessage);
    }

    @Override
    public void enableBackButton() {
        backBtn.setEnabled(true);
    }

    @Override
    public void accountCreatedSuccessfully() {
        WombApplication.hideSoftKeyboard(this);
        WombApplication.showFeedbackSnackbar(activitySignUp, getString(R.string.sign_up_successful));
    }

    /**
     * Broadcasts to close earlier screens first, then opens onboarding. With the delay, the start
     * waits 1200 ms on the current thread's looper so the success snackbar can be seen.
     */
    @Override
    public void jumpToOnBoardingActivity(boolean delayToShowSnackBar) {
        sendBroadcastToFinishBackStackActivities();
        if (delayToShowSnackBar) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent goToOnBoardingActivity = new Intent(SignUpActivity.this, OnBoardingActivity.class);
                    startActivity(goToOnBoardingActivity);
                    finish();
                    overridePendingTransitionEnter();
                }
            }, 1200);
        } else {
            Intent goToOnBoardingActivity = new Intent(this, OnBoardingActivity.class);
            startActivity(goToOnBoardingActivity);
            finish();
            overridePendingTransitionEnter();
        }
    }

    /**
     * The icon image is set as the view's background resource, not its image source.
     */
    @Override
    public void displayTryAgainLayout(String errorMessage , int imageRes) {
        genericErrorIcon.setBackgroundResource(imageRes);
        genericErrorMessageTV.setText(errorMessage);
        genericTryAgainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTryAgainLayout() {
        genericTryAgainLayout.setVisibility(View.GONE);
    }

    /**
     * Read from the intent on each call, not cached.
     */
    public String getNumber()
    {
        return getIntent().getStringExtra("number");
    }

    public boolean isAnInvitedUser()
    {
        return isAnInvitedUser;
    }

    public String getmCountryISO()
    {
        return mCountryISO;
    }

    //---------------In_App_Billing------------------------

    @Override
    public BillingManager getBillingManager()
    {
        // Stays null until initBillingManager runs, which does not happen from this class's own
        // code.
        return billingManager;
    }

    @Override
    public void displayViewPager()
    {
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideViewPager()
    {
        viewPager.setVisibility(View.GONE);
    }

    @Override
    public void initBillingManager()
    {
        //Init the billing options
        billingManager = new BillingManager(this,this , true);
    }

    /**
     * When the billing client is ready, asks for "subs" SKU details for the presenter's paid
     * subscription ids; the answer arrives in onSkuDetailsResponse.
     */
    @Override
    public void onBillingClientSetupFinished()
    {
        billingManager.querySkuDetailsAsync("subs" , presenter.getPaidSubsIdList() , SignUpActivity.this);
    }

    @Override
    public void onConsumeFinished(String token , int result)
    {
        //empty method
    }
    /**
     * Only codes 0, 7 and 2 are handled, and any other code is ignored. On 0 the presenter's
     * purchase list is cleared and refilled with a single purchase: the only one, or the second
     * when there are several. Its time, SKU and order id are reported to the backend.
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases, int queryResultCode)
    {
        // 0 = OK
        if (queryResultCode == 0)
        {
            presenter.getPlayStorePurchases().clear();

            if(purchases.size() > 0)
            {
                if(purchases.size() == 1)
                {
                    presenter.getPlayStorePurchases().add(purchases.get(0));
                    presenter.notifyBackendSubscriptionUpdate(presenter.getPlayStorePurchases().get(0).getPurchaseTime() ,  presenter.getPlayStorePurchases().get(0).getSku()  , presenter.getPlayStorePurchases().get(0).getOrderId());
                }
                else
                {
                    presenter.getPlayStorePurchases().add(purchases.get(1));
                    presenter.notifyBackendSubscriptionUpdate(presenter.getPlayStorePurchases().get(0).getPurchaseTime() ,  presenter.getPlayStorePurchases().get(0).getSku() ,  presenter.getPlayStorePurchases().get(0).getOrderId());
                }

                // Without a subscription fragment the plan flags are set here: the plan named
                // "Free" is deselected and a plan is selected when its Google subscription id
                // equals the first purchase's SKU. For example, with Free, A (sku "x") and B (sku
                // "y") and a purchase of "x", the flags become false, true, false.
                if(signUpAdapter == null)
                {
                    for(int i = 0; i < presenter.getSubsPlans().size(); i++)
                    {
                        if(presenter.getSubsPlans().get(i).getName().equals("Free"))
                            presenter.getSubsPlans().get(i).setPlanSelected(false);
                        else
                        {
                            if(presenter.getSubsPlans().get(i).getGoogleSubscriptionId().equals(purchases.get(0).getSku()))
                                presenter.getSubsPlans().get(i).setPlanSelected(true);
                            else
                                presenter.getSubsPlans().get(i).setPlanSelected(false);
                        }
                    }
                }
                else
                {
                    if(signUpAdapter.getSignUpSubscriptionFragment() == null)
                    {
                        for(int i = 0; i < presenter.getSubsPlans().size(); i++) {
                            if (presenter.getSubsPlans().get(i).getName().equals("Free"))
                                presenter.getSubsPlans().get(i).setPlanSelected(false);
                            else {
                                if (presenter.getSubsPlans().get(i).getGoogleSubscriptionId().equals(purchases.get(0).getSku()))
                                    presenter.getSubsPlans().get(i).setPlanSelected(true);
                                else
                                    presenter.getSubsPlans().get(i).setPlanSelected(false);
                            }
                        }
                    }
                    else
                        signUpAdapter.getSignUpSubscriptionFragment().subsPurchased(presenter.getPlayStorePurchases());

                }



            }
            else
            {
                // No purchases means the user is on the free plan: the backend is told with time
                // 0, the free plan's id and an empty order id, and only the free plan is selected.
                if(signUpAdapter == null) {
                    for (int i = 0; i < presenter.getSubsPlans().size(); i++) {
                        if (i == presenter.getFreeSubscriptionPosition()) {

                            presenter.notifyBackendSubscriptionUpdate(0, presenter.getSubsPlans().get(presenter.getFreeSubscriptionPosition()).getId(), "");
                            presenter.getSubsPlans().get(i).setPlanSelected(true);

                        } else
                            presenter.getSubsPlans().get(i).setPlanSelected(false);
                    }
                }
                else
                {
                    if(signUpAdapter.getSignUpSubscriptionFragment() == null)
                    {
                        for (int i = 0; i < presenter.getSubsPlans().size(); i++) {
                            if (i == presenter.getFreeSubscriptionPosition()) {

                                presenter.notifyBackendSubscriptionUpdate(0, presenter.getSubsPlans().get(presenter.getFreeSubscriptionPosition()).getId(), "");
                                presenter.getSubsPlans().get(i).setPlanSelected(true);

                            } else
                                presenter.getSubsPlans().get(i).setPlanSelected(false);
                        }
                    }
                    else
                    {
                        // With the fragment present the backend update is sent once here and the
                        // fragment selects the free plan itself.
                        presenter.notifyBackendSubscriptionUpdate(0, presenter.getSubsPlans().get(presenter.getFreeSubscriptionPosition()).getId(), "");
                        signUpAdapter.getSignUpSubscriptionFragment().setSubsPlanToFree();
                    }

                }
            }

        } else if (queryResultCode == 7) // 7 = item already owned
        {
            // Reads signUpAdapter without a null check, so the adapter must already be built when
            // code 7 arrives.
            if(signUpAdapter.getSignUpSubscriptionFragment() != null)
            {
                signUpAdapter.getSignUpSubscriptionFragment().subscriptionAlreadyOwnedSnackbar();
            }

        } else if (queryResultCode == 2) // 2 = service unavailable
        {
            // Replaces the flow with the retry layout; its button calls getSubscriptionPlans again
            // through onClick.
            hideLoadingIndicator();
            hideViewPager();
            displayTryAgainLayout(getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
        }
    }

    /**
     * On success the presenter's SKU list is replaced and the regular-flow adapter is built here
     * for the first time. On code 2 the retry layout is shown, and any other code leaves the
     * screen unchanged.
     */
    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList)
    {
        // 0 = OK
        if(responseCode == 0)
        {
            presenter.getPlayStoreSkus().clear();
            presenter.setPlayStoreSkus(skuDetailsList);
            hideLoadingIndicator();
            initAdapter();
        }

        // 2 = service unavailable
        else if(responseCode == 2)
        {
            hideLoadingIndicator();
            hideViewPager();
            displayTryAgainLayout(getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
        }
    }

    /**
     * The billing manager is released only if it was created; flows that never reached
     * initBillingManager have none.
     */
    @Override
    protected void onDestroy() {
        if(billingManager != null)
            billingManager.destroy();
        super.onDestroy();
    }




    /**
     * Sends two local broadcasts whose actions are the string forms of two AppNumerics codes; only
     * receivers registered with LocalBroadcastManager for those actions get them.
     */
    private void sendBroadcastToFinishBackStackActivities() {
        Intent firstLevelBackStackActivitiesIntent = new Intent(String.valueOf(AppNumerics.FINISH_PASSCODE_ACTIVITY_BROADCAST_CODE));
        Intent secondLevelBackStackActivitiesIntent = new Intent(String.valueOf(AppNumerics.FINISH_SIGN_IN_ACTIVITY_BROADCAST_CODE));
        LocalBroadcastManager.getInstance(this).sendBroadcast(firstLevelBackStackActivitiesIntent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(secondLevelBackStackActivitiesIntent);
    }

    public UserResponse getUserResponse() {
        return userResponse;
    }

    public void setUserResponse(UserResponse userResponse) {
        this.userResponse = userResponse;
    }

    public boolean isFromSignInActivity() {
        return isFromSignInActivity;
    }

    public void setFromSignInActivity(boolean fromSignInActivity) {
        isFromSignInActivity = fromSignInActivity;
    }

    /**
     * Finds the visible page's fragment by the "android:switcher:<pager id>:<position>" tag used
     * by FragmentPagerAdapter. If that fragment is not the first questionnaire, the date is
     * dropped.
     */
    @Override
    public void setPeriodStart(String dateToDisPlaytv, CustomRegularEditText periodStartMonth) {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":"
                        + viewPager.getCurrentItem());
        if(fragment instanceof SignUpFirstQuestionnaireFragment)
            ((SignUpFirstQuestionnaireFragment) fragment).setPeriodStart(dateToDisPlaytv);
    }
}
