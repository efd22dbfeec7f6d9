/*
 * Lets a user request a six-digit verification code for a phone number and enter it, then passes
 * the code and the number on to ResetPassCodeActivity. On creation, if the network is available,
 * the presenter is given the "number" extra and asked to send a code; the presenter calls back
 * through the view methods to toggle the loader and next button and to show errors. Six
 * one-character fields move focus forward as digits arrive and back as they are cleared, and
 * filling the last field triggers the next button. The next button starts the following screen
 * only when every field holds exactly one character. A local broadcast closes this screen.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.Cryptography;
import com.evnorio.wombhealth.mainContracts.ResetPassCodeContract;
import com.evnorio.wombhealth.mainContracts.presenters.ResetPassCodePresenter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Acts as its own click listener, presenter view and editor-action listener, so the callbacks
 * below are all routed back to this one instance.
 */
public class ResetCodeVerifyActivity extends BaseActivity
        implements View.OnClickListener , ResetPassCodeContract.View , TextView.OnEditorActionListener {

    /**
     * One field per code character; the submitted code is their text joined in the order first to
     * sixth.
     */
    private EditText first , second , third , fourth , fifth , sixth;
    /**
     * codeErrorTV is emptied by every text change in any of the six fields, so an error stays
     * visible only until the user edits the code.
     */
    private TextView codeErrorTV , resendCode;
    private AVLoadingIndicatorView loadingIndicator;
    private Button nextBtn;
    /**
     * Created in initPresenter, which onCreate runs before the first code request, so
     * sendRequestCodeApiCall always finds a presenter.
     */
    private ResetPassCodePresenter presenter;
    /**
     * activityView is the anchor for every snackbar shown by this screen.
     */
    private LinearLayout activityView , backBtn;

    // Closes this screen when the local kill signal is broadcast
    private BroadcastReceiver mFinishActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_code_verify);
        initViews();
        addTextChangeListeners();
        addKeyListeners();
        // The presenter must exist before the code request below, and the receiver is registered
        // here so onDestroy always has something to unregister.
        initPresenter();
        registerBroadCastReceiver();
        // Without a network no code is requested at all; the user must later use the resend link
        // once connected.
        if(NetworkReachability.isNetworkAvailable(this)){
            WombApplication.showFeedbackSnackbar(activityView , getString(R.string.you_will_shortly_receive_a_code));
            sendRequestCodeApiCall();
        }else{
            NetworkReachability.showInternetSnackBar(activityView , this);
        }
    }

    private void initViews() {
        first = findViewById(R.id.first_et);
        second = findViewById(R.id.second_et);
        third = findViewById(R.id.third_et);
        fourth = findViewById(R.id.fourth_et);
        fifth = findViewById(R.id.fifth_et);
        sixth = findViewById(R.id.sixth_et);
        codeErrorTV = findViewById(R.id.code_error_tv);
        resendCode = findViewById(R.id.resend_code_tv);
        loadingIndicator = findViewById(R.id.btn_loading_indicator);
        nextBtn = findViewById(R.id.next_btn);
        activityView = findViewById(R.id.activity_view);
        backBtn = findViewById(R.id.back_btn);

        // All three clickable views share onClick, which tells them apart by view id.
        nextBtn.setOnClickListener(this);
        resendCode.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        // Only the last field listens for the keyboard action, so the action key submits only from
        // there.
        sixth.setOnEditorActionListener(this);

    }

    /**
     * Each watcher clears the error on any change, then in afterTextChanged moves focus to the
     * next field when its own field is non-empty, or to the previous one when it was emptied.
     * Example: typing 4 into third moves focus to fourth; deleting that 4 sends focus back to
     * second with the cursor after its digit.
     */
    private void addTextChangeListeners(){
        // The first field has no field before it, so its watcher only moves focus forward.
        first.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0){
                    second.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        second.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0){
                    third.requestFocus();
                }else{
                    first.requestFocus();
                    // Putting the cursor after the existing digit makes the next backspace delete
                    // that digit instead of doing nothing at position zero.
                    if(first.getText().length() > 0){
                        first.setSelection(first.getText().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        third.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0){
                    fourth.requestFocus();
                }else{
                    second.requestFocus();
                    if(second.getText().length() > 0){
                        second.setSelection(second.getText().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        fourth.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0){
                    fifth.requestFocus();
                }else{
                    third.requestFocus();
                    if(third.getText().length() > 0){
                        third.setSelection(third.getText().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        fifth.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0){
                    sixth.requestFocus();
                }else{
                    fourth.requestFocus();
                    if(fourth.getText().length() > 0){
                        fourth.setSelection(fourth.getText().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        // The last field has no field after it, so a character there submits instead of moving
        // focus.
        sixth.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0){
                    sixth.setSelection(sixth.getText().length());
                    // Submitting through performClick reuses onClick, so the isCodeEntered check
                    // still applies; if an earlier field is empty, nothing happens.
                    nextBtn.performClick();
                }else {
                    fifth.requestFocus();
                    if(fifth.getText().length() > 0){
                        fifth.setSelection(fifth.getText().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
    }

    /**
     * Backspace in an already empty field changes no text, so the watchers never fire for it;
     * these key listeners move focus back in that case. Returning true consumes the key, and
     * returning false lets normal deletion go on.
     */
    private void addKeyListeners(){
        second.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Only the key-down of a backspace on an empty field is handled; the key-up
                    // and any backspace on a field that still has text fall through to normal
                    // handling.
                    if(second.getText().length() == 0 && event.getAction() == KeyEvent.ACTION_DOWN){
                        first.requestFocus();
                        if(first.getText().length() > 0){
                            first.setSelection(first.getText().length());
                        }
                        return true;
                    }else {
                        return false;
                    }
                }else {
                    return false;
                }
            }
        });
        third.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN here means only the press of the backspace moves focus, not
                // its release.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(third.getText().length() == 0){
                        second.requestFocus();
                        if(second.getText().length() > 0){
                            second.setSelection(second.getText().length());
                        }
                        return true;
                    }
                    else{
                        return false;
                    }
                }
                return false;
            }
        });
        fourth.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(fourth.getText().length() == 0){
                        third.requestFocus();
                        if(third.getText().length() > 0){
                            third.setSelection(third.getText().length());
                        }
                        return true;
                    }
                    else{
                        return false;
                    }
                }else {
                    return false;
                }
            }
        });
        fifth.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(fifth.getText().length() == 0){
                        fourth.requestFocus();
                        if(fourth.getText().length() > 0){
                            fourth.setSelection(fourth.getText().length());
                        }
                        return true;
                    }
                    else{
                        return false;
                    }
                }else {
                    return false;
                }
            }
        });
        sixth.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(sixth.getText().length() == 0){
                        fifth.requestFocus();
                        if(fifth.getText().length() > 0){
                            fifth.setSelection(fifth.getText().length());
                        }
                        return true;
                    }
                    else{
                        return false;
                    }
                }else {
                    return false;
                }
            }
        });
    }

    private void initPresenter(){
        // This activity is passed as both constructor arguments, so the presenter's callbacks come
        // back to the view methods below.
        presenter = new ResetPassCodePresenter(this , this);
    }

    private void registerBroadCastReceiver(){
        // The filter action is the numeric constant turned into a string, so a sender must
        // broadcast that same string through LocalBroadcastManager for this screen to close.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mFinishActivityReceiver , new IntentFilter(String.valueOf(AppNumerics.FINISH_BACK_STACK_ACTIVITIES_BROADCAST_CODE)));
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the activity is torn down, so a later broadcast
        // cannot call finish on a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishActivityReceiver);
        super.onDestroy();
    }

    /**
     * Used both on first open and on resend, so each resend sets the same two parameters again
     * before asking for a new code.
     */
    private void sendRequestCodeApiCall(){
        presenter.setRequestCodeParam(getString(R.string.key_type) , "User");
        // The phone number is the "number" extra this screen was started with; if the extra is
        // absent, getStringExtra gives null and that null is what is passed on.
        presenter.setRequestCodeParam(getString(R.string.key_phone) , getIntent().getStringExtra("number"));
        presenter.sendOTPCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                // Calls the parent's back handling directly to leave the screen.
                super.onBackPressed();
                break;
            case R.id.next_btn:
                // An incomplete code is silently ignored here; no message is written to
                // codeErrorTV.
                if(isCodeEntered()){
                    moveToResetPassCodeActivity();
                }
                break;
            case R.id.resend_code_tv:
                // The keyboard is hidden first so it does not cover the snackbar shown next.
                WombApplication.hideSoftKeyboard(this);
                if(NetworkReachability.isNetworkAvailable(this)){
                    WombApplication.showFeedbackSnackbar(activityView , getString(R.string.firebase_code_resent));
                    sendRequestCodeApiCall();
                }else{
                    displayNoInternetSnackbar();
                }
                break;
        }
    }

    /**
     * Requires exactly one character in every field, checked by length only. Example: fields
     * holding 1, 2, 3, 4, 5 and an empty sixth give false, and the next button does nothing.
     */
    private boolean isCodeEntered(){
        return first.getText().toString().length() == 1 &&
               second.getText().toString().length() == 1&&
               third.getText().toString().length() == 1 &&
               fourth.getText().toString().length() == 1 &&
               fifth.getText().toString().length() == 1 &&
               sixth.getText().toString().length() == 1;
    }

    @Override
    public void displayDigitFlashText(TextView textView, char number) {

    }

    @Override
    public void displayResetRequestCodeSent() {

    }

    @Override
    public void passCodeSuccessfullyReset() {

    }

    /**
     * The loader and the next button are shown and hidden by separate calls, so the presenter
     * decides whether to swap one for the other.
     */
    @Override
    public void displayButtonLoader() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideButtonLoader() {
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void displayNextButton() {
        nextBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNextButton() {
        nextBtn.setVisibility(View.GONE);
    }

    @Override
    public void displayNoInternetSnackbar() {
        // Hides the keyboard so the connectivity snackbar anchored to activityView is visible.
        WombApplication.hideSoftKeyboard(this);
        NetworkReachability.showInternetSnackBar(activityView , this);
    }

    @Override
    public void displayApiErrorSnackbar(String error) {
        // The error text from the presenter is shown as given, again with the keyboard hidden
        // first.
        WombApplication.hideSoftKeyboard(this);
        WombApplication.showErrorSnackBar(activityView , error);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the next action is handled; returning true stops the keyboard from also moving
        // focus, and any other action is left to the default handling.
        if(actionId == EditorInfo.IME_ACTION_NEXT){
            nextBtn.performClick();
            return true;
        }
        return false;
    }

    @Override
    public void resetPassCodeET() {

    }

    private void moveToResetPassCodeActivity() {
        Intent intent = new Intent(ResetCodeVerifyActivity.this , ResetPassCodeActivity.class);
        // Joins the six fields in order, for example 1, 2, 3, 4, 5 and 6 become "123456";
        // isCodeEntered has already ensured each part is one character.
        String code = first.getText().toString() +
                      second.getText().toString()+
                      third.getText().toString() +
                      fourth.getText().toString()+
                      fifth.getText().toString() +
                      sixth.getText().toString();
        // The next screen reads the code under the "code" key and the phone number under the
        // "number" key.
        intent.putExtra("code" , code);
        // A logged-in user's number comes from the encrypted "pref_womb_number" preference;
        // otherwise it is the "number" extra this screen was started with. If decryption throws,
        // the trace is printed and this screen stays open without starting the next one.
        if(new SessionManager(ResetCodeVerifyActivity.this).isUserLoggedIn()){
            Cryptography cryptography = new Cryptography(ResetCodeVerifyActivity.this);
            try {
                PrefManager prefManager = new PrefManager(ResetCodeVerifyActivity.this , "pref_womb_number");
                String number = cryptography.decryptData(prefManager.getNumber());
                intent.putExtra("number" , number);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnrecoverableEntryException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            }
            if(!intent.hasExtra("number")){
                return;
            }
        }else{
            // A user who is not logged in gets the same "number" extra that was used to request
            // the code, passed through unchanged, including null if it was never set.
            intent.putExtra("number" , getIntent().getStringExtra("number"));
        }
        // Reached only when a number extra is present in the logged-in branch, or always in the
        // other branch; this screen is not finished here and stays on the back stack.
        startActivity(intent);
    }

}
