/*
 * Shows a four-page intro pager with a dot indicator and a caption for each page, and sends the
 * user to login, passcode or sign-up. Before it navigates, it makes sure subscription purchases
 * have been fetched through BillingManager, which reports back to onPurchasesUpdated. A tap before
 * that point records which button was pressed and starts billing again. The result callback stores
 * the subscription expiry, marks purchases as fetched and replays the tap with performClick, which
 * then navigates. A local broadcast carrying the finish code closes this screen; the receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.billing.BillingManager;
import com.evnorio.wombhealth.ui.adapters.OnBoardingAdapter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class OnBoardingActivity extends BaseActivity implements View.OnClickListener, BillingManager.BillingUpdatesListener {
    private Button loginButton;
    private Button signUpBtn;
    private ViewPager viewPager;
    private LinearLayout dotsLayout,wombTmLogoLayout;
    private TextView[] dots;
    private int[] layouts;
    private OnBoardingAdapter onBoardingAdapter;
    private TextView mainText,secondaryText;
    private SessionManager sessionManager;
    private AVLoadingIndicatorView loadingIndicator;
    private RelativeLayout activityView;
    private BillingManager mBillingManager;
    //to differentiate whether user has clicked login or signup btn and purchases have been fetched yet or not
    private boolean isPurchasesFetched = false;
    /**
     * Each button tap sets one of these two flags and clears the other, so the button tapped last
     * is the one replayed once purchases arrive.
     */
    private boolean isLoginMovePending = false;
    private boolean isSignUpMovePending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        init();
        // Depends on init having filled layouts; draws the dots for page 0 before the pager is
        // attached.
        addBottomDots(0);
        initOnBoardingAdapter();
        initObjects();
        // Billing starts at launch so purchases may already be known by the first tap.
        initBillingManager();

        LocalBroadcastManager.getInstance(this).registerReceiver(
                mFinishActivityReceiver, new IntentFilter(String.valueOf(AppNumerics.FINISH_BACK_STACK_ACTIVITIES_BROADCAST_CODE))
        );
    }

    private void init() {
        loginButton = findViewById(R.id.login_btn);
        signUpBtn = findViewById(R.id.sign_up_btn);
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.dots_layout);
        mainText = findViewById(R.id.main_text);
        secondaryText = findViewById(R.id.secondary_text);
        activityView = findViewById(R.id.activity_onboarding);
        loadingIndicator = findViewById(R.id.loading_indicator);
        wombTmLogoLayout = findViewById(R.id.womb_tm_logo_layout);
        // layouts of all ViewPager screens
        layouts = new int[]{
                R.layout.onboarding_screen_one,
                R.layout.onboarding_screen_two,
                R.layout.onboarding_screen_three,
                R.layout.onboarding_screen_four};

        loginButton.setOnClickListener(this);
        signUpBtn.setOnClickListener(this);
    }

    private void addBottomDots(int currentPage) {
        // One dot per page layout. The row is rebuilt from scratch on every page change.
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        // Clearing old dots first stops each rebuild from appending a second row.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(28);
            // Every dot takes the inactive colour for the current page, then the current dot takes
            // the active colour. For page 2, all four dots get colorsInactive[2] and dot 2 gets
            // colorsActive[2]. Both colour arrays need at least as many entries as there are
            // layouts.
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // Skips the highlight when there are no pages.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    private void initOnBoardingAdapter() {
        onBoardingAdapter = new OnBoardingAdapter(this,layouts);
        viewPager.setAdapter(onBoardingAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        wombTmLogoLayout.setVisibility(View.VISIBLE);
    }

    private void initObjects() {
        sessionManager = new SessionManager(this);
    }

    private void initBillingManager(){
        // Without a network, no manager is created and a snackbar is shown; a later tap calls this
        // again and retries.
        if (NetworkReachability.isNetworkAvailable(this)) {
            this.displayLoadingIndicator();
            // This activity is passed as the listener, so results come back through
            // onPurchasesUpdated.
            mBillingManager = new BillingManager(this, this, true);
        } else {
            this.hideLoadingIndicator();
            NetworkReachability.showInternetSnackBar(activityView,this);
        }
    }

    @Override
    protected void onDestroy(){
        // The manager is null when the activity started offline.
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishActivityReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // A logged-in user goes to the passcode screen and others go to phone sign-in;
                // both wait for purchases in the same way.
                if (sessionManager.isUserLoggedIn()) {
                    //move to pass code activity
                    if (isPurchasesFetched){
                        startActivity(new Intent(this, SignInPasscodeActivity.class));
                    }else {
                        isLoginMovePending = true;
                        isSignUpMovePending = false;
                        initBillingManager();
                    }
                } else {
                    //move to login activity
                    if (isPurchasesFetched){
                        startActivity(new Intent(this, SignInVerifyPhoneActivity.class));
                    }else {
                        isLoginMovePending = true;
                        isSignUpMovePending = false;
                        initBillingManager();
                    }
                }
                break;
            case R.id.sign_up_btn:
                if (isPurchasesFetched){
                    startActivity(new Intent(this, PhoneVerificationActivity.class));
                }else {
                    isLoginMovePending = false;
                    isSignUpMovePending = true;
                    initBillingManager();
                }
                break;
        }
    }

    //view pager change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int position) {
            addBottomDots(position);
            toggleScreenViews(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Page 0 shows the logo and hides the caption; pages 1 to 3 hide the logo and show their own
     * caption. Any other position leaves the views as they are.
     */
    private void toggleScreenViews(int position){
        switch (position){
            case 0:
                secondaryText.setVisibility(View.GONE);
                wombTmLogoLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                wombTmLogoLayout.setVisibility(View.GONE);
                secondaryText.setText(getString(R.string.onboarding_screen_two_text));
                secondaryText.setVisibility(View.VISIBLE);
                break;
            case 2:
                wombTmLogoLayout.setVisibility(View.GONE);
                secondaryText.setText(getString(R.string.onboarding_screen_three_text));
                secondaryText.setVisibility(View.VISIBLE);
                break;
            case 3:
                wombTmLogoLayout.setVisibility(View.GONE);
                secondaryText.setText(getString(R.string.onboarding_screen_four_text));
                secondaryText.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void displayLoadingIndicator() {
        loadingIndicator.setIndicatorColor(ContextCompat.getColor(this, R.color.colorSecondaryDark));
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases, int responseCode) {
        // Only the first purchase's time is used to work out the expiry date, which is saved in
        // the "pref_name_subs_expiry_date" preferences.
        if (responseCode == BillingClient.BillingResponse.OK) {
            if (purchases != null && purchases.size() > 0) {
                // Handle purchases
                long purchaseTime = purchases.get(0).getPurchaseTime();
                String expiryDate = WombApplication.getPurchaseSubsExpiryTime(purchaseTime, this);
                PrefManager pref = new PrefManager(this,"pref_name_subs_expiry_date");
                pref.setSubscriptionExpiryDate(expiryDate);
                isPurchasesFetched = true;
                this.hideLoadingIndicator();
                if (isLoginMovePending){
                    // Re-enters onClick; isPurchasesFetched is now true, so the tap navigates
                    // instead of starting billing again.
                    loginButton.performClick();
                }else if (isSignUpMovePending){
                    signUpBtn.performClick();
                }
            } else {
                //User not subscribed
                isPurchasesFetched = true;
                this.hideLoadingIndicator();
                if (isLoginMovePending){
                    loginButton.performClick();
                }else if (isSignUpMovePending){
                    signUpBtn.performClick();
                }
            }
        } else if (responseCode == BillingClient.BillingResponse.SERVICE_UNAVAILABLE) {
            // Treated like lost connectivity: isPurchasesFetched stays false, so the next tap
            // starts billing again.
            this.hideLoadingIndicator();
            isPurchasesFetched = false;
            NetworkReachability.showInternetSnackBar(activityView,this);
        }else {
            //user not subscribed
            isPurchasesFetched = true;
            this.hideLoadingIndicator();
            if (isLoginMovePending){
                loginButton.performClick();
            }else if (isSignUpMovePending){
                signUpBtn.performClick();
            }
        }
    }

    @Override
    public void onConsumeFinished(String token, int result) {

    }

    @Override
    public void onBillingClientSetupFinished() {

    }

    /**
     * Lets other screens close this one by sending the finish-back-stack broadcast.
     */
    private BroadcastReceiver mFinishActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
