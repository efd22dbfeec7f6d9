/*
 * Lets the user choose a new four-digit passcode and submits it, together with the "number" and
 * "code" extras from the launching intent, through ResetPassCodePresenter. Typing in the passcode
 * EditText drives a TextWatcher that fills or empties four circle indicators and asks the
 * presenter to flash each new digit. The presenter answers through the contract's view methods:
 * loader, button visibility, snackbars, digit flashing and passCodeSuccessfullyReset. On success
 * the new passcode is encrypted and stored if fingerprint lock is on, a local broadcast is sent
 * and the screen finishes after a short delay. onCreate binds the views before building the
 * presenter and adding listeners, because those steps read the view fields.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.FingerprintUtility;
import com.evnorio.wombhealth.mainContracts.ResetPassCodeContract;
import com.evnorio.wombhealth.mainContracts.presenters.ResetPassCodePresenter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.evnorio.wombhealth.utils.constants.AppConst;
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

public class ResetPassCodeActivity extends BaseActivity implements ResetPassCodeContract.View, View.OnClickListener {

    /**
     * Created in initPresenter with this activity as both context and view; every digit and reset
     * request goes through it.
     */
    private ResetPassCodePresenter presenter;
    /**
     * The four circles mirror how many characters the passcode field holds; circlesLayout is the
     * tap target that reopens the keyboard, and activityView anchors every snackbar.
     */
    private LinearLayout firstCircle, secondCircle, thirdCircle, fourthCircle, backBtn, circlesLayout, activityView;
    /**
     * Each digit view is shown briefly by displayDigitFlashText when its position is typed.
     */
    private TextView firstDigit, secondDigit, thirdDigit, fourthDigit;
    private Button resetBtn;
    private EditText passCodeET;
    private AVLoadingIndicatorView loadingIndicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass_code);
        initViews();
        initPresenter();
        addTextChangeListener();
        setOnClickListeners();
        initObjects();
    }


    private void initViews() {
        firstCircle = findViewById(R.id.first_circle);
        secondCircle = findViewById(R.id.second_circle);
        thirdCircle = findViewById(R.id.third_circle);
        fourthCircle = findViewById(R.id.fourth_circle);
        backBtn = findViewById(R.id.back_btn);
        circlesLayout = findViewById(R.id.circles_layout);
        activityView = findViewById(R.id.activity_view);
        firstDigit = findViewById(R.id.first_digit);
        secondDigit = findViewById(R.id.second_digit);
        thirdDigit = findViewById(R.id.third_digit);
        fourthDigit = findViewById(R.id.fourth_digit);
        resetBtn = findViewById(R.id.next_btn);
        resetBtn.setText(getString(R.string.reset_passcode));
        passCodeET = findViewById(R.id.passcode_et);
        loadingIndicator = findViewById(R.id.loader);
    }

    private void initPresenter() {
        presenter = new ResetPassCodePresenter(this, this);
    }

    private void addTextChangeListener() {
        passCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A before value of 0 means nothing was replaced, so characters were added; any
                // other value is treated as a deletion. Only the circle matching the new length
                // changes, and lengths above 4 change nothing.
                if (before == 0) {
                    if (s.length() == 1) {
                        // The last character is the newest digit. For example, typing "7" after
                        // "12" gives s = "127", length 3, so the third digit flashes "7" and the
                        // third circle fills.
                        presenter.passcodeDigitEntered(firstDigit, s.charAt(s.length() - 1));
                        firstCircle.setBackground(ContextCompat.getDrawable(ResetPassCodeActivity.this, R.drawable.small_filled_circle));
                    }
                    if (s.length() == 2) {
                        presenter.passcodeDigitEntered(secondDigit, s.charAt(s.length() - 1));
                        secondCircle.setBackground(ContextCompat.getDrawable(ResetPassCodeActivity.this, R.drawable.small_filled_circle));
                    }
                    if (s.length() == 3) {
                        presenter.passcodeDigitEntered(thirdDigit, s.charAt(s.length() - 1));
                        thirdCircle.setBackground(ContextCompat.getDrawable(ResetPassCodeActivity.this, R.drawable.small_filled_circle));
                    }
                    if (s.length() == 4) {
                        presenter.passcodeDigitEntered(fourthDigit, s.charAt(s.length() - 1));
                        fourthCircle.setBackground(ContextCompat.getDrawable(ResetPassCodeActivity.this, R.drawable.small_filled_circle));
                    }
                }
                else {
                    // After a deletion the circle just past the new length is emptied. For
                    // example, going from "127" to "12" leaves length 2, so the third circle turns
                    // hollow.
                    if (s.length() == 0) {
                        firstCircle.setBackground(ContextCompat.getDrawable(ResetPassCodeActivity.this, R.drawable.small_holo_circle));
                    }
                    if (s.length() == 1) {
                        secondCircle.setBackground(ContextCompat.getDrawable(ResetPassCodeActivity.this, R.drawable.small_holo_circle));
                    }
                    if (s.length() == 2) {
                        thirdCircle.setBackground(ContextCompat.getDrawable(ResetPassCodeActivity.this, R.drawable.small_holo_circle));
                    }
                    if (s.length() == 3) {
                        fourthCircle.setBackground(ContextCompat.getDrawable(ResetPassCodeActivity.this, R.drawable.small_holo_circle));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setOnClickListeners(){
        resetBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        circlesLayout.setOnClickListener(this);
    }

    @Override
    public void displayButtonLoader() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideButtonLoader() {
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void displayResetRequestCodeSent() {

    }

    @Override
    public void displayNextButton() {
        resetBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNextButton() {
        resetBtn.setVisibility(View.GONE);
    }

    /**
     * The soft keyboard is hidden first so it does not cover the snackbar; the API error handler
     * below does the same.
     */
    @Override
    public void displayNoInternetSnackbar() {
        WombApplication.hideSoftKeyboard(this);
        NetworkReachability.showInternetSnackBar(activityView, this);
    }

    @Override
    public void displayApiErrorSnackbar(String errorMsg) {
        WombApplication.hideSoftKeyboard(this);
        WombApplication.showErrorSnackBar(activityView, errorMsg);
    }

    @Override
    public void passCodeSuccessfullyReset() {
        // Fingerprint lock status and the stored passcode live in two separate preference files,
        // opened by name here and below.
        PrefManager prefFingerprintAuthStatus = new PrefManager(ResetPassCodeActivity.this, "pref_fingerprint_auth_status");
        if(prefFingerprintAuthStatus.isFingerprintLockEnabled()){
            FingerprintUtility fingerprintUtility = new FingerprintUtility(ResetPassCodeActivity.this);
            String encryptedPassCode = null;
            // Each checked exception from encryptData is only printed, and execution then
            // continues to the save below.
            try {
                encryptedPassCode = fingerprintUtility.encryptData(passCodeET.getText().toString(), this);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (UnrecoverableEntryException e) {
                e.printStackTrace();
            } catch (  InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            }
            PrefManager prefWombPassCode = new PrefManager(ResetPassCodeActivity.this, "pref_womb_passcode");
            prefWombPassCode.savePasscode(encryptedPassCode);
        }
        // Runs whether or not fingerprint lock is enabled.
        WombApplication.hideSoftKeyboard(this);
        WombApplication.showFeedbackSnackbar(activityView, "Passcode reset successfully. \nPlease sign in to continue...");
        // Gives the feedback snackbar 1200 ms on screen before the screen closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The intent action is the string form of the numeric broadcast code, so only
                // receivers registered with that same string receive it.
                Intent greetingPageIntent = new Intent(String.valueOf(AppNumerics.FINISH_BACK_STACK_ACTIVITIES_BROADCAST_CODE));
                LocalBroadcastManager.getInstance(ResetPassCodeActivity.this).sendBroadcast(greetingPageIntent);
                finish();
                overridePendingTransitionExit();
            }
        }, 1200);
    }

    @Override
    public void displayDigitFlashText(final TextView digitTV, char digit) {
        // Appending "" turns the char into a String. Passing the char directly would widen it to
        // int and select setText(int), which treats the value as a string resource id.
        digitTV.setText(digit+"");
        digitTV.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE hides the digit but keeps its space, so the row layout does not shift.
                digitTV.setVisibility(View.INVISIBLE);
            }
        }, AppConst.DIGITS_FLASH_TIME);
    }

    @Override
    public void resetPassCodeET() {
        // Clearing the text below also fires onTextChanged with length 0, which empties the first
        // circle a second time. All four are reset here because that callback only touches the
        // circle at the new length.
        firstCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.small_holo_circle));
        secondCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.small_holo_circle));
        thirdCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.small_holo_circle));
        fourthCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.small_holo_circle));
        passCodeET.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                super.onBackPressed();
                break;
            case R.id.next_btn:
                // Exactly four characters are required; any other length makes the tap do nothing.
                // The extras are read from the launching intent at click time and are null if
                // absent.
                if (passCodeET.getText().toString().length() == 4) { // 4 digits passcode
                    WombApplication.hideSoftKeyboard(this);
                    presenter.resetUserPassCode(getIntent().getStringExtra("number"), getIntent().getStringExtra("code"), passCodeET.getText().toString());
                }
                break;
            case R.id.circles_layout:
                // Focusing the field and opening the keyboard lets the user type by tapping the
                // circles.
                passCodeET.requestFocus();
                WombApplication.showSoftKeyboard(ResetPassCodeActivity.this, passCodeET);
                break;
        }
    }

    private void initObjects(){

    }
}
