/*
 * Runs a three-step passcode change driven by the step field. showStep sets the title and clears
 * the single hidden EditText, whose text watcher draws the four circles and asks the presenter to
 * flash each new digit. Because the field is emptied at every step, the first two entries are kept
 * in oldPasscode and newPasscode. The confirmation step checks the match, then the presenter makes
 * the call and answers through the PassCodeContract.View methods: the loading ones while waiting,
 * showApiResponseError on failure and jumpToSignUpActivity on success.
 */
package com.evnorio.wombhealth.ui.activities;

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

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.FingerprintUtility;
import com.evnorio.wombhealth.data.pojo.invitations.RSInvitation;
import com.evnorio.wombhealth.mainContracts.PassCodeContract;
import com.evnorio.wombhealth.mainContracts.presenters.PassCodePresenter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;

/**
 * Changes the signed-in user's passcode (opened from app settings): the current passcode, then the
 * new one twice. POST user/change-passcode runs through PassCodePresenter.changePasscode; on
 * success the new token is kept, the fingerprint copy of the passcode is renewed when the
 * fingerprint lock is on, and the screen closes.
 */
public class ChangePasscodeActivity extends BaseActivity implements View.OnClickListener, PassCodeContract.View {

    /**
     * Values of step, in the order the user passes through them. showStep treats any value other
     * than 0 or 1 as the confirmation step.
     */
    private static final int STEP_CURRENT = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;

    /**
     * Created in onCreate after initViews, so every view field is set before the presenter or the
     * text watcher can use it.
     */
    private PassCodePresenter presenter;
    private LinearLayout firstCircle, secondCircle, thirdCircle, fourthCircle, backBtn, circlesLayout, activityView;
    private TextView firstDigit, secondDigit, thirdDigit, fourthDigit, titleTV;
    private Button nextBtn;
    private EditText passCodeET;
    private AVLoadingIndicatorView loadingIndicator;

    /**
     * oldPasscode and newPasscode stay null until Next is pressed on the first and second step.
     */
    private int step = STEP_CURRENT;
    private String oldPasscode, newPasscode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_passcode);
        initViews();
        presenter = new PassCodePresenter(this, this);
        addTextChangeListener();
        // Starting through showStep sets the first title and empties the field, which also draws
        // four hollow circles.
        showStep(STEP_CURRENT);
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
        titleTV = findViewById(R.id.title_tv);
        nextBtn = findViewById(R.id.next_btn);
        passCodeET = findViewById(R.id.passcode_et);
        loadingIndicator = findViewById(R.id.loading_indicator);

        nextBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        circlesLayout.setOnClickListener(this);
    }

    private void addTextChangeListener() {
        passCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The circles always mirror the number of digits typed; the last typed digit flashes.
                LinearLayout[] circles = {firstCircle, secondCircle, thirdCircle, fourthCircle};
                TextView[] digits = {firstDigit, secondDigit, thirdDigit, fourthDigit};
                for (int i = 0; i < circles.length; i++) {
                    // Circles before the current length are filled and the rest hollow. With three
                    // digits, the first three are filled and the fourth is hollow. Any length
                    // above four fills all four.
                    circles[i].setBackground(ContextCompat.getDrawable(ChangePasscodeActivity.this,
                            i < s.length() ? R.drawable.small_filled_circle : R.drawable.small_holo_circle));
                }
                // A before of 0 means characters were inserted, not deleted. Typing the third
                // digit gives length 3 and flashes it in thirdDigit (index 2). Backspace has
                // before 1, so nothing flashes. A fifth character falls outside the four digit
                // views and is skipped.
                if (before == 0 && s.length() > 0 && s.length() <= digits.length) {
                    presenter.passcodeDigitEntered(digits[s.length() - 1], s.charAt(s.length() - 1));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The one place that changes step, so the title and the cleared field always match the current
     * step.
     */
    private void showStep(int newStep) {
        step = newStep;
        if (step == STEP_CURRENT) {
            titleTV.setText(getString(R.string.auth_current_passcode));
        } else if (step == STEP_NEW) {
            titleTV.setText(getString(R.string.auth_new_passcode));
        } else {
            titleTV.setText(getString(R.string.auth_confirm_new_passcode));
        }
        // Setting empty text fires the watcher with length 0, so every circle turns hollow and no
        // digit flashes.
        resetPasscodeET();
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in initViews send clicks here.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                overridePendingTransitionExit();
                break;
            case R.id.circles_layout:
                presenter.circleViewsClicked();
                break;
            case R.id.next_btn:
                nextClicked();
                break;
        }
    }

    private void nextClicked() {
        String passcode = passCodeET.getText().toString();
        // Exactly four characters are needed. Fewer or more show the error and leave the step and
        // the text as they are. Nothing here checks that they are digits.
        if (passcode.length() != 4) {
            showError("Passcode is required");
            return;
        }
        if (step == STEP_CURRENT) {
            oldPasscode = passcode;
            showStep(STEP_NEW);
        } else if (step == STEP_NEW) {
            newPasscode = passcode;
            showStep(STEP_CONFIRM);
        } else if (!passcode.equals(newPasscode)) {
            showError("The passcodes do not match");
            showStep(STEP_NEW);
        } else {
            WombApplication.hideSoftKeyboard(this);
            try {
                // Both checked exceptions are reported like a server failure. showApiResponseError
                // then sends the user back to the first step.
                presenter.changePasscode(oldPasscode, newPasscode);
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
                hideLoadingIndicator();
                showApiResponseError(getString(R.string.server_not_responding));
            }
        }
    }

    /**
     * The passcode was changed (the presenter's success callback).
     */
    @Override
    public void jumpToSignUpActivity() {
        // Stays true when the fingerprint lock is off, because there is then no stored copy to
        // renew.
        boolean fingerprintUpdated = true;
        if (new PrefManager(this, "pref_fingerprint_auth_status").isFingerprintLockEnabled()) {
            try {
                // Encrypts the confirmed new passcode. If encryption or saving throws, the catch
                // only clears fingerprintUpdated, and any previously stored copy in
                // "pref_womb_passcode" is not replaced.
                String encryptedPassCode = new FingerprintUtility(this).encryptData(newPasscode, this);
                new PrefManager(this, "pref_womb_passcode").savePasscode(encryptedPassCode);
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
                fingerprintUpdated = false;
            }
        }
        WombApplication.hideSoftKeyboard(this);
        if (fingerprintUpdated) {
            WombApplication.showFeedbackSnackbar(activityView, getString(R.string.auth_passcode_changed));
        } else {
            WombApplication.showErrorSnackBar(activityView, "Passcode changed, but fingerprint unlock could not be updated. Please sign in with your passcode.");
        }
        // Disabled so no second change can start during the 1200 ms before the screen closes.
        nextBtn.setEnabled(false);
        // The delay keeps the snackbar visible for 1.2 seconds before finish() and the exit
        // transition run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransitionExit();
            }
        }, 1200);
    }

    @Override
    public void jumpToDashBoard() {
        // Not used when changing a passcode.
    }

    @Override
    public void jumpToInvitationsActivity(List<RSInvitation> invitations) {
        // Not used when changing a passcode.
    }

    /**
     * A refused or failed change (e.g. a wrong current passcode) starts over.
     */
    @Override
    public void showApiResponseError(String errorMessage) {
        // The error is shown before showStep resets the screen. The typed text and the title go
        // back to the first step.
        showError(errorMessage);
        showStep(STEP_CURRENT);
    }

    private void showError(String message) {
        WombApplication.hideSoftKeyboard(this);
        WombApplication.showErrorSnackBar(activityView, message);
    }

    @Override
    public void displayBaseUnAuthorizedDialog(boolean isLogout) {
        // isLogout is ignored; BaseActivity's dialog is shown in every case.
        displayUnauthorizedDialog();
    }

    @Override
    public void showNextButton() {
        nextBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNextButton() {
        nextBtn.setVisibility(View.GONE);
    }

    /**
     * The Next button and the indicator are swapped, so only one of them is visible at a time.
     */
    @Override
    public void showLoadingIndicator() {
        hideNextButton();
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
        showNextButton();
    }

    @Override
    public void resetPasscodeET() {
        // Triggers the text watcher, which redraws all circles as hollow.
        passCodeET.setText("");
    }

    @Override
    public void showKeyBoard() {
        // Focus is requested first, so the soft keyboard opens for the hidden passcode field.
        passCodeET.requestFocus();
        WombApplication.showSoftKeyboard(this, passCodeET);
    }

    @Override
    public void displayDigitFlashText(final TextView digitView, char digit) {
        // Appending "" turns the char into a String. INVISIBLE rather than GONE keeps the digit's
        // space in the layout after the flash ends.
        digitView.setText(digit + "");
        digitView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                digitView.setVisibility(View.INVISIBLE);
            }
        }, AppConst.DIGITS_FLASH_TIME);
    }

    @Override
    public void noInternetSnackbar() {
        // The keyboard is hidden first, as in showError, before the connectivity snackbar appears.
        WombApplication.hideSoftKeyboard(this);
        NetworkReachability.showInternetSnackBar(activityView, this);
    }
}
