/*
 * Runs phone verification as a two-page ViewPager flow built from a verify-phone fragment and a
 * verify-code fragment, both reached through PhoneVerificationAdapter. PhoneVerificationPresenter
 * decides page moves and server calls and reports back through the View methods here. Firebase's
 * verifyPhoneNumber reports through mCallbacks, which stores the verificationId and resend token
 * in onCodeSent before moving to the next page. A code is accepted by signing in with a credential
 * built from that verificationId; the signed-in Firebase user is then deleted and the presenter
 * moves on to PasscodeActivity. A local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, lets another screen finish this one.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.inviteCodeVerify.ResponseInviteCodeVerify;
import com.evnorio.wombhealth.data.pojo.resendInviteCode.ResponseInviteCode;
import com.evnorio.wombhealth.interfaces.DialogClickListener;
import com.evnorio.wombhealth.mainContracts.PhoneVerificationContract;
import com.evnorio.wombhealth.mainContracts.presenters.PhoneVerificationPresenter;
import com.evnorio.wombhealth.ui.adapters.PhoneVerificationAdapter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class PhoneVerificationActivity extends BaseActivity implements View.OnClickListener, PhoneVerificationContract.View {

    private LinearLayout activityView;
    /**
     * Number of pages the ViewPager adapter is built with.
     */
    private final int FRAGMENTS_COUNT = 2 ;
    private LinearLayout backBtn ;
    private ViewPager viewPager;
    private PhoneVerificationAdapter phoneVerificationAdapter;
    private PhoneVerificationPresenter presenter;
    private FirebaseAuth firebaseAuth;
    /**
     * Set only in onCodeSent; while it is null, for example before any code has been sent,
     * sendFirebaseSignInCall does nothing.
     */
    private String verificationId;
    /**
     * Token from onCodeSent, passed back into verifyPhoneNumber so a resend can force a new SMS
     * for the same number.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);
        initViews();
        initAdapter();
        initPresenter();
        initFirebaseAuthIns();
        // The filter action is the numeric broadcast code turned into a string; any local
        // broadcast with that action finishes this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mFinishActivitiesReceiver,
                new IntentFilter(String.valueOf(AppNumerics.FINISH_BACK_STACK_ACTIVITIES_BROADCAST_CODE)));
    }

    private void initViews() {
        backBtn = (LinearLayout) findViewById(R.id.back_btn);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        activityView = (LinearLayout) findViewById(R.id.activity_phone_verification);

        backBtn.setOnClickListener(this);
    }

    private void initAdapter() {

        phoneVerificationAdapter = new PhoneVerificationAdapter(getSupportFragmentManager(),FRAGMENTS_COUNT );
        viewPager.setAdapter(phoneVerificationAdapter);
    }


    private void initPresenter() {
        presenter = new PhoneVerificationPresenter(this,this);
    }

    private void initFirebaseAuthIns() {
        firebaseAuth = FirebaseAuth.getInstance();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(PhoneVerificationActivity.this).unregisterReceiver(mFinishActivitiesReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                presenter.goToPreviousPage();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the presenter instead of the default finish, so it steps back one
        // page; showPreviousPage finishes the activity only from page 0.
        presenter.goToPreviousPage();
    }

    public PhoneVerificationPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void showNextPage() {

        // There is no upper-bound check here; ViewPager clamps an index past the last page to the
        // last page.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    @Override
    public void showPreviousPage() {

        // From page 1 this returns to page 0; from page 0 the activity closes with the exit
        // transition.
        if(viewPager.getCurrentItem()>0){
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }else{
            finish();
            overridePendingTransitionExit();
        }

    }

    @Override
    public void jumpToPasscodeActivity() {
        // This screen is not finished here and stays on the back stack; the finish broadcast
        // receiver is what can close it later.
        Intent intent = new Intent(PhoneVerificationActivity.this,PasscodeActivity.class);
        intent.putExtra("number",presenter.getNumber());
        intent.putExtra("acuityNumber",presenter.getNumberForAcuity());
        intent.putExtra("acuityCountryCode",presenter.getCountryCodeForAcuity());
        intent.putExtra("country_iso",presenter.getmCountryISO());
        startActivity(intent);
    }

    /**
     * after getting code send sign in request to firebase
     */
    @Override
    public void sendFirebaseSignInCall(String code) {
        // Does nothing when there is no verificationId yet or the code is null. On success the
        // code page is reset and the presenter moves on. An invalid-credentials failure resets the
        // code page and reports an invalid code through the presenter. Any other failure goes to
        // displayErrorSnackBar, which also resets the code page.
        if(verificationId!=null && code != null){
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId,
                    code);

            if(credential != null) {
                firebaseAuth.signInWithCredential(credential)
                        .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (task.isSuccessful()) {

                                    FirebaseUser user = task.getResult().getUser();
                                    // The account created by this sign-in is deleted right away;
                                    // only the success of the sign-in is used as proof that the
                                    // code matched.
                                    deleteFirebaseUserAccount(user);
                                    phoneVerificationAdapter.getVerifyCodeFragment().hideLoadingIndicator();
                                    phoneVerificationAdapter.getVerifyCodeFragment().showNextButton();
                                    presenter.goToPasscodeActivity();

                                } else {
                                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                        phoneVerificationAdapter.getVerifyCodeFragment().hideLoadingIndicator();
                                        phoneVerificationAdapter.getVerifyCodeFragment().showNextButton();
                                        presenter.inValidCodeError();
                                    } else {
                                        displayErrorSnackBar(task.getException() != null ? task.getException().getMessage() : "");
                                    }
                                }
                            }
                        });
            }else{
                // This follows the same path as an invalid-credentials failure, so the user sees
                // the invalid-code state.
                phoneVerificationAdapter.getVerifyCodeFragment().hideLoadingIndicator();
                phoneVerificationAdapter.getVerifyCodeFragment().showNextButton();
                presenter.inValidCodeError();
            }

        }

    }

    @Override
    public void displaySmsCode(String smsCode) {
        phoneVerificationAdapter.getVerifyCodeFragment().displayReceivedSMSCode(smsCode);
    }

    @Override
    public void showInvalidCodeError() {
        phoneVerificationAdapter.getVerifyCodeFragment().showInValidCodeError();

    }


    @Override
    public void startFirebasePhoneAuthVerification(String mobileNumber) {

    }

    @Override
    public void resendFirebaseSmsCode() {
        // Verifies presenter.getNumber() with a 60-second timeout, passing mResendToken; the
        // results come back through mCallbacks, bound to this activity.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                presenter.getNumber(),        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                mCallbacks,          // OnVerificationStateChangedCallbacks
                mResendToken);

    }

    @Override
    public void showInternetSnackbar() {
        WombApplication.hideSoftKeyboard(this);
        NetworkReachability.showInternetSnackBar(activityView,this);
    }

    @Override
    public void jumpToVerifyPhonenoActivity() {
        presenter.goToNextPage();

    }

    /**
     * Firebase phone verification callbacks
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        // Called when Firebase completes verification by itself. If the credential carries an SMS
        // code, that code is passed to the presenter to fill in the code page. If it has no code,
        // the credential is used to sign in directly through instantVerification.
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            if(credential.getSmsCode()!=null){
                presenter.updateCodeFragmentUI(credential.getSmsCode());

            }else{
                WombApplication.hideSoftKeyboard(PhoneVerificationActivity.this);
                instantVerification(credential);

            }

        }

        // For either exception type, this resets the verify-phone page's loader and send button,
        // hides the keyboard and shows the exception message.
        @Override
        public void onVerificationFailed(FirebaseException e) {
            if (e instanceof FirebaseAuthInvalidCredentialsException) {
                phoneVerificationAdapter.getVerifyPhoneFragment().hideLoadingIndicator();
                phoneVerificationAdapter.getVerifyPhoneFragment().showSendButton();
                WombApplication.hideSoftKeyboard(PhoneVerificationActivity.this);
                WombApplication.showErrorSnackBar(activityView, e.getMessage());

            } else {
                phoneVerificationAdapter.getVerifyPhoneFragment().hideLoadingIndicator();
                phoneVerificationAdapter.getVerifyPhoneFragment().showSendButton();
                WombApplication.hideSoftKeyboard(PhoneVerificationActivity.this);
                WombApplication.showErrorSnackBar(activityView, e.getMessage());
            }


        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            // The qualified this is needed because the parameter has the same name as the field;
            // the stored id is what sendFirebaseSignInCall builds its credential from.
            PhoneVerificationActivity.this.verificationId = verificationId;
            mResendToken = token;
            phoneVerificationAdapter.getVerifyPhoneFragment().hideLoadingIndicator();
            phoneVerificationAdapter.getVerifyPhoneFragment().showSendButton();
            // The page moves forward only after the id and token are stored, so the code page
            // never runs without them.
            presenter.goToNextPage();

        }
    };

    @Override
    public void displayErrorSnackBar(String message) {
        // The code page is reset before the message is shown, so the loader does not keep spinning
        // after a sign-in failure that reaches here.
        phoneVerificationAdapter.getVerifyCodeFragment().hideLoadingIndicator();
        phoneVerificationAdapter.getVerifyCodeFragment().showNextButton();
        WombApplication.showErrorSnackBar(activityView,message);
    }

    @Override
    public void displayreSendInviteCodeUnAuthorizedDialog() {
        phoneVerificationAdapter.getVerifyCodeFragment().hideLoadingIndicator();
        phoneVerificationAdapter.getVerifyCodeFragment().showNextButton();
        displayBaseUnauthorizedDialog();
    }

    public void displayBaseUnauthorizedDialog(){

        // When the 401 dialog is requested from the home screen, a second static flag lets it
        // appear only once until that flag is cleared elsewhere; otherwise it is shown on every
        // call.
        if(AppConst.IS_401_DIALOG_DISPLAY_CALL_FROM_HOME_SCREEN){
            if(!AppConst.IS_401_DIALOG_DISPLAYED_ON_HOME_SCREEN){
                displayUnauthorizedDialog();
                AppConst.IS_401_DIALOG_DISPLAYED_ON_HOME_SCREEN = true;
            }

        }else{
            displayUnauthorizedDialog();
        }
    }

    @Override
    public void reSendInviteCodeCallSuccessful(ResponseInviteCode body) {
        Log.d("TAG", "reSendInviteCodeCallSuccessful: ");
    }

    @Override
    public void displayInternetSnackBar() {
        NetworkReachability.showInternetSnackBar(activityView,this);
    }

    @Override
    public void inviteVerificationCodeCallSuccessful(ResponseInviteCodeVerify body) {

        // The code fragment may not exist yet, so it is reset only when it is present.
        if(phoneVerificationAdapter.getVerifyCodeFragment() != null) {
            phoneVerificationAdapter.getVerifyCodeFragment().hideLoadingIndicator();
            phoneVerificationAdapter.getVerifyCodeFragment().showNextButton();
        }
        Log.d("TAG", "inviteVerificationCodeCallSuccessful: "+body.getInviteCodeResponse());
        // A true server response means the invite code is valid and the flow moves to
        // PasscodeActivity; false leaves the user here with an invalid-code message.
        if(body.getInviteCodeResponse()){
            moveToPasscodeActivity();
        }else{
            WombApplication.showErrorSnackBar(activityView,getString(R.string.invalid_verification_code));
        }
    }

    @Override
    public void showErrorDialog(String errorMessage) {
        WombApplication.showCustomOneButtonDialog(PhoneVerificationActivity.this, "",errorMessage, "Ok", false, new DialogClickListener.OneButtonDialogClickListener() {
            @Override
            public void okClicked() {

            }
        });

    }

    /**
     * Sends the same extras as jumpToPasscodeActivity, plus the entered code under the key code.
     */
    private void moveToPasscodeActivity() {
        Intent intent = new Intent(PhoneVerificationActivity.this,PasscodeActivity.class);
        intent.putExtra("country_iso",presenter.getmCountryISO());
        intent.putExtra("number",presenter.getNumber());
        intent.putExtra("acuityNumber",presenter.getNumberForAcuity());
        intent.putExtra("acuityCountryCode",presenter.getCountryCodeForAcuity());
        intent.putExtra("code",presenter.getSmsCode());
        startActivity(intent);
    }

    public void showFeedbackSnackbar(String message){

        WombApplication.hideSoftKeyboard(this);
        WombApplication.showFeedbackSnackbar(activityView,message);
    }

    private void deleteFirebaseUserAccount(FirebaseUser user) {
        user.delete()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        task.isSuccessful();
                    }
                });
    }

    private void instantVerification(PhoneAuthCredential credential) {
        // Does the same sign-in as sendFirebaseSignInCall, but resets the verify-phone page
        // instead of the code page. Failures other than invalid credentials show their message
        // directly, not through displayErrorSnackBar.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            FirebaseUser user = task.getResult().getUser();
                            deleteFirebaseUserAccount(user);
                            phoneVerificationAdapter.getVerifyPhoneFragment().hideLoadingIndicator();
                            phoneVerificationAdapter.getVerifyPhoneFragment().showSendButton();
                            presenter.goToPasscodeActivity();

                        } else {
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                phoneVerificationAdapter.getVerifyPhoneFragment().hideLoadingIndicator();
                                phoneVerificationAdapter.getVerifyPhoneFragment().showSendButton();
                                presenter.inValidCodeError();
                            } else {
                                phoneVerificationAdapter.getVerifyPhoneFragment().hideLoadingIndicator();
                                phoneVerificationAdapter.getVerifyPhoneFragment().showSendButton();
                                WombApplication.showErrorSnackBar(activityView, task.getException() != null ? task.getException().getMessage() : "");
                            }
                        }
                    }
                });

    }

    /**
     * Finishes this activity when the finish-back-stack broadcast arrives; the receiver is removed
     * in onDestroy so it does not outlive the activity.
     */
    private BroadcastReceiver mFinishActivitiesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

}
