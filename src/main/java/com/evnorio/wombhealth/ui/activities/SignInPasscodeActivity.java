/*
 * Runs a four-digit passcode sign-in screen. A hidden EditText collects the digits while four
 * circle views and four flash TextViews mirror each keystroke, and SignInPasscodePresenter decides
 * what happens with each digit and with the login request. The activity implements the presenter's
 * View contract, so the presenter calls back into it to toggle loaders, report errors, store the
 * encrypted phone number and move to the next screen. The phone number comes from the "number"
 * intent extra, or, when SessionManager reports a logged-in user, from the value decrypted out of
 * the "pref_womb_number" preferences. Fingerprint login decrypts a stored passcode and sends it
 * through the same login call, and Play billing callbacks fill the presenter's purchase and SKU
 * lists before the presenter sends the login network call.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.billing.BillingManager;
import com.evnorio.wombhealth.data.helperClasses.Cryptography;
import com.evnorio.wombhealth.data.helperClasses.FingerprintUtility;
import com.evnorio.wombhealth.data.pojo.invitations.RSInvitation;
import com.evnorio.wombhealth.data.pojo.signIn.SignInResponse;
import com.evnorio.wombhealth.interfaces.DialogClickListener;
import com.evnorio.wombhealth.mainContracts.SignInPasscodeContract;
import com.evnorio.wombhealth.mainContracts.presenters.SignInPasscodePresenter;
import com.evnorio.wombhealth.ui.activities.questionnairelist.QuestionnairesListActivity;
import com.evnorio.wombhealth.ui.fragments.FingerprintAuthenticationDialogFragment;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Acts as its own click listener, the presenter's view, the billing update listener and the SKU
 * query callback, so every outside event for this screen arrives through methods of this one
 * class.
 */
public class SignInPasscodeActivity extends BaseActivity implements View.OnClickListener,
        SignInPasscodeContract.View, BillingManager.BillingUpdatesListener, SkuDetailsResponseListener {

    /**
     * The four circles show how many passcode positions are filled. backBtn is the parent_layout
     * view, and a click on it finishes the screen.
     */
    private LinearLayout firstCircle, secondCircle, thirdCircle, fourthCircle, backBtn, circlesLayout, switchAccounts,
            resetPasscode;
    private RelativeLayout bottomLayout;
    /**
     * firstDigit to fourthDigit briefly show the character just typed at that position.
     * switchAccountTV is swapped with switchLoader while an account switch runs.
     */
    private TextView firstDigit, secondDigit, thirdDigit, fourthDigit, useFingerprintLogin, switchAccountTV;
    private Button loginBtn;
    private EditText passCodeET;
    /**
     * loadingIndicator is shown during a login request. switchLoader replaces the switch-accounts
     * label while that action runs.
     */
    private AVLoadingIndicatorView loadingIndicator, switchLoader;
    /**
     * Stays null until the presenter calls initBillingManager, which is why onDestroy checks it
     * before destroying.
     */
    private BillingManager mBillingManager;
    private SignInPasscodePresenter presenter;
    private View separator;
    private LinearLayout activityPasscode;
    private SessionManager sessionManager;
    private PrefManager prefManager;
    private Cryptography cryptography;
    private FingerprintUtility utility;
    /**
     * The same tag is used to show the fingerprint dialog and to look it up again.
     */
    private final String FINGERPRINT_DIALOG_FRAGMENT_TAG = "fingerprint_dialog_fragment";
    /**
     * Only ever set to true, in fingerPrintAuthenticated. A later dialog cancel reads it, so the
     * keyboard is not forced open again after a successful scan.
     */
    private boolean isFingerprintAuthenticated;

    // receiver that finishes this activity (and the ones behind it) when the finish broadcast arrives
    private BroadcastReceiver mFinishActivityReceiver = new BroadcastReceiver() {
        // Finishes the activities behind this one first, through a synchronous broadcast, and then
        // finishes itself.
        @Override
        public void onReceive(Context context, Intent intent) {
            sendFinishBackStackActivitiesBroadcast();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The views must exist before the watcher and click listeners attach to
        // them, the presenter must exist before any text change reaches it, and initObjects must
        // run before sessionManager is read just below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_passcode);
        initViews();
        initPresenter();
        addTextChangeListener();
        setOnClickListeners();
        initObjects();

        // A caller can hide the back control with this extra. The view becomes INVISIBLE, so it
        // keeps its space in the layout.
        if (getIntent().getBooleanExtra("hide_sign_in_passcode_back_button", false)) {
            backBtn.setVisibility(View.INVISIBLE);
        }

        // For a logged-in user the presenter decides what the screen shows. Otherwise the keyboard
        // opens at once so the first digit can be typed.
        if (sessionManager.isUserLoggedIn()) {
            presenter.isALoggedInUser();
        } else {
            showKeyBoard();
        }

        // registering receiver to finish activity from back stack
        LocalBroadcastManager.getInstance(SignInPasscodeActivity.this)
                .registerReceiver(mFinishActivityReceiver, new IntentFilter
                        (String.valueOf(AppNumerics.FINISH_SIGN_IN_ACTIVITY_BROADCAST_CODE)));
    }

    /**
     * Binds every view the activity touches by id. The login button's label is set here in code
     * rather than taken from the layout.
     */
    private void initViews() {
        firstCircle = (LinearLayout) findViewById(R.id.first_circle);
        secondCircle = (LinearLayout) findViewById(R.id.second_circle);
        thirdCircle = (LinearLayout) findViewById(R.id.third_circle);
        fourthCircle = (LinearLayout) findViewById(R.id.fourth_circle);
        backBtn = (LinearLayout) findViewById(R.id.parent_layout);
        circlesLayout = (LinearLayout) findViewById(R.id.circles_layout);
        switchAccounts = (LinearLayout) findViewById(R.id.switch_accounts);
        resetPasscode = (LinearLayout) findViewById(R.id.reset_passcode);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        firstDigit = (TextView) findViewById(R.id.first_digit);
        secondDigit = (TextView) findViewById(R.id.second_digit);
        thirdDigit = (TextView) findViewById(R.id.third_digit);
        fourthDigit = (TextView) findViewById(R.id.fourth_digit);
        useFingerprintLogin = (TextView) findViewById(R.id.use_fingerprint_login);
        switchAccountTV = (TextView) findViewById(R.id.switch_tv);
        loginBtn = (Button) findViewById(R.id.next_btn);
        loginBtn.setText(getString(R.string.login));
        passCodeET = (EditText) findViewById(R.id.passcode_et);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loading_indicator);
        switchLoader = (AVLoadingIndicatorView) findViewById(R.id.switch_loader);
        activityPasscode = (LinearLayout) findViewById(R.id.activity_passcode);
        separator = findViewById(R.id.separator);
    }

    private void initPresenter() {
        presenter = new SignInPasscodePresenter(this, this);
    }

    /**
     * Maps each text change to one circle position using the field's length after the change. A
     * before value of 0 means nothing was removed, so the change is an addition and the last
     * character is the new digit. Example: typing 7 after "12" gives s = "127", length 3, so
     * thirdDigit flashes '7' and thirdCircle fills. A length above four matches no branch and
     * changes nothing.
     */
    private void addTextChangeListener() {
        passCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (before == 0) {
                    if (s.length() == 1) {
                        presenter.passcodeDigitEntered(firstDigit, s.charAt(s.length() - 1));
                        firstCircle.setBackground(ContextCompat.getDrawable(SignInPasscodeActivity.this, R.drawable.small_filled_circle));
                    }
                    if (s.length() == 2) {
                        presenter.passcodeDigitEntered(secondDigit, s.charAt(s.length() - 1));
                        secondCircle.setBackground(ContextCompat.getDrawable(SignInPasscodeActivity.this, R.drawable.small_filled_circle));
                    }
                    if (s.length() == 3) {
                        presenter.passcodeDigitEntered(thirdDigit, s.charAt(s.length() - 1));
                        thirdCircle.setBackground(ContextCompat.getDrawable(SignInPasscodeActivity.this, R.drawable.small_filled_circle));
                    }
                    // The fourth digit is passed to the presenter only while a network is
                    // available. Otherwise the whole field is cleared, the keyboard is hidden and
                    // the no-internet snackbar appears, so a full passcode never sits in the field
                    // offline.
                    if (s.length() == 4) {
                        if (NetworkReachability.isNetworkAvailable(SignInPasscodeActivity.this)) {
                            presenter.passcodeDigitEntered(fourthDigit, s.charAt(s.length() - 1));
                            fourthCircle.setBackground(ContextCompat.getDrawable(SignInPasscodeActivity.this, R.drawable.small_filled_circle));
                        } else {
                            resetPasscodeET();
                            WombApplication.hideSoftKeyboard(SignInPasscodeActivity.this);
                            showNoInternetSnackbar();
                        }

                    }
                } else {
                    // Deletion branch. The remaining length names the circle to empty. Deleting
                    // the last character of "127" leaves length 2, so thirdCircle goes back to
                    // hollow. Clearing the text with setText("") lands on length 0 and empties
                    // only the first circle, which is why resetPasscodeET hollows all four itself.
                    if (s.length() == 0) {
                        firstCircle.setBackground(ContextCompat.getDrawable(SignInPasscodeActivity.this, R.drawable.small_holo_circle));
                    }
                    if (s.length() == 1) {
                        secondCircle.setBackground(ContextCompat.getDrawable(SignInPasscodeActivity.this, R.drawable.small_holo_circle));
                    }
                    if (s.length() == 2) {
                        thirdCircle.setBackground(ContextCompat.getDrawable(SignInPasscodeActivity.this, R.drawable.small_holo_circle));
                    }
                    if (s.length() == 3) {
                        fourthCircle.setBackground(ContextCompat.getDrawable(SignInPasscodeActivity.this, R.drawable.small_holo_circle));
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * All six clickable views route to onClick, which tells them apart by id.
     */
    private void setOnClickListeners() {
        loginBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        circlesLayout.setOnClickListener(this);
        useFingerprintLogin.setOnClickListener(this);
        switchAccounts.setOnClickListener(this);
        resetPasscode.setOnClickListener(this);

    }

    /**
     * prefManager is bound to "pref_womb_number" and used by savePhoneNumber. The reads of the
     * stored number elsewhere build a fresh PrefManager on the same name.
     */
    private void initObjects() {
        sessionManager = new SessionManager(this);
        cryptography = new Cryptography(this);
        prefManager = new PrefManager(this, "pref_womb_number");
        utility = new FingerprintUtility(this);
    }

    /**
     * With the disable_back_press extra, back is ignored completely. Otherwise the default back
     * action runs only while AppConst.IS_LOGIN_SESSION_EXPIRED is false, so back also does nothing
     * while that flag is set.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("disable_back_press", false))
            return; // back press is disabled
        else
            if (!AppConst.IS_LOGIN_SESSION_EXPIRED)
                super.onBackPressed();
    }

    /**
     * Unregisters the receiver registered in onCreate. The billing manager is destroyed only if
     * the presenter ever created it.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishActivityReceiver);
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // Login is attempted only with exactly four characters, and a click with fewer
                // does nothing. A logged-in user's number is decrypted from preferences. Otherwise
                // the number comes from the launching intent.
                if (passCodeET.getText().toString().length() == 4) {
                    WombApplication.hideSoftKeyboard(this);
                    if (sessionManager.isUserLoggedIn())
                        presenter.loginButtonClicked(getPhone(), getPassCode());
                    else
                        presenter.loginButtonClicked(getIntent().getStringExtra("number"), passCodeET.getText().toString());
                }
                break;

            // What a tap on the circles does is left entirely to the presenter.
            case R.id.circles_layout:
                presenter.circleViewsClicked();
                break;

            // The parent_layout view acts as the back control. It finishes the screen with the
            // exit transition and does not go through onBackPressed, so the disable_back_press
            // extra does not affect it.
            case R.id.parent_layout:
                finish();
                overridePendingTransitionExit();
                break;

            // Fingerprint login and passcode reset both need the network. Without it only the
            // snackbar is shown.
            case R.id.use_fingerprint_login:
                if (NetworkReachability.isNetworkAvailable(this)) {
                    displayFingerprintDialogFragment();
                } else {
                    showNoInternetSnackbar();
                }
                break;

            case R.id.switch_accounts:
                presenter.switchAccountButtonClicked();
                break;

            case R.id.reset_passcode:
                if (NetworkReachability.isNetworkAvailable(this)) {
                    jumpToResetPassCodeActivity();
                } else {
                    showNoInternetSnackbar();
                }
                break;
        }
    }

    /**
     * For a logged-in user, decrypts the stored number. If any listed crypto or keystore exception
     * occurs, the trace is printed and the empty string is returned. Otherwise returns the
     * "number" extra, which is null when the intent lacks it.
     */
    private String getPhone() {
        String phone = "";
        if (sessionManager.isUserLoggedIn()) {
            try {
                phone = cryptography.decryptData(new PrefManager(this, "pref_womb_number").getNumber());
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
        } else {
            phone = getIntent().getStringExtra("number");
        }
        return phone;
    }

    private String getPassCode() {
        return passCodeET.getText().toString();
    }

    /**
     * Focuses the hidden EditText first so the soft keyboard types into it.
     */
    @Override
    public void showKeyBoard() {
        passCodeET.requestFocus();
        WombApplication.showSoftKeyboard(this, passCodeET);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent makes later getIntent() reads see the new extras:
        // disable_back_press, number and the notification flags.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Reinitialises the socket with the current access token, then picks the next screen.
     */
    @Override
    public void jumpToDashBoard() {
        // Passing auth token to application class methods for initializing socket with the new token
        ((WombApplication) getApplication()).initNewSocketIOInstance(new SessionManager(this)
                .getUserAccessToken(), true);

        // When back press is disabled, the screen hands RESULT_OK to a caller that used
        // startActivityForResult and simply closes, without clearing other activities or opening a
        // new one.
        if (getIntent().getBooleanExtra("disable_back_press", false)) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            // Otherwise the back-stack activities are finished, then the first notification flag
            // that is true, checked in the order chat, care plan, questionnaire, chooses the
            // destination. With none set, the dashboard opens.
            sendFinishBackStackActivitiesBroadcast();

            boolean isComeFromChatNotification = getIntent().getBooleanExtra("isComeFromChatNotification", false);
            boolean isComeFromCareplanNotification = getIntent().getBooleanExtra("isComeFromCarePlanNotification", false);
            boolean isComeFromQuestionnaireNotification = getIntent().getBooleanExtra("isComeFromQuestionnaireNotification", false);
            if (isComeFromChatNotification) {
                Intent conversationIntent = new Intent(this, ChatConversationActivity.class);
                conversationIntent.putExtra("conversationId", getIntent().getStringExtra("conversationId"));
                conversationIntent.putExtra("group", getIntent().getBooleanExtra("group", false));
                conversationIntent.putExtra("unread", getIntent().getStringExtra("unread"));
                conversationIntent.putExtra("isLocallyTriggeredNotification", getIntent().getBooleanExtra("isLocallyTriggeredNotification", false));
                // The chat destination clears the whole task and starts a new one, while the
                // care-plan and questionnaire destinations use CLEAR_TOP with SINGLE_TOP.
                conversationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(conversationIntent);
                finish();
                overridePendingTransitionEnter();

            } else if (isComeFromCareplanNotification) {

                // Each notification field is copied from this activity's intent under the same
                // key. An absent string extra is passed on as null.
                Intent carePlanData = new Intent(this, CarePlanNoteDetailPageActivity.class);
                carePlanData.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                carePlanData.putExtra("noteText", getIntent().getStringExtra("noteText"));

                carePlanData.putExtra("noteSubject", getIntent().getStringExtra("noteSubject"));

                carePlanData.putExtra("createdAt", getIntent().getStringExtra("createdAt"));

                carePlanData.putExtra("authorName", getIntent().getStringExtra("authorName"));

                carePlanData.putExtra("authorKind", getIntent().getStringExtra("authorKind"));

                carePlanData.putExtra("authorPicture", getIntent().getStringExtra("authorPicture"));

                carePlanData.putExtra("attachment", getIntent().getStringExtra("attachment"));
                carePlanData.putExtra("isLocallyTriggeredNotification", getIntent().getBooleanExtra("isLocallyTriggeredNotification", false));


                startActivity(carePlanData);
                finish();
                overridePendingTransitionEnter();

            } else if (isComeFromQuestionnaireNotification) {
                Intent questionnaireIntent = new Intent(this, QuestionnairesListActivity.class);
                questionnaireIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                questionnaireIntent.putExtra("questionnaire", getIntent().getStringExtra("questionnaire"));
                questionnaireIntent.putExtra("isLocallyTriggeredNotification", getIntent().getBooleanExtra("isLocallyTriggeredNotification", false));
                startActivity(questionnaireIntent);
                finish();
                overridePendingTransitionEnter();
            } else {
                startActivity(new Intent(this, DashboardActivity.class));
                finish();
                overridePendingTransitionEnter();
            }
        }
    }

    /**
     * Shows the character, then hides it after AppConst.DIGITS_FLASH_TIME milliseconds through a
     * Handler on the calling thread's looper. INVISIBLE keeps the digit slot's space, so the row
     * does not shift.
     */
    @Override
    public void displayDigitFlashText(final TextView textView, char s) {
        textView.setText(s + "");
        textView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.setVisibility(View.INVISIBLE);

            }
        }, AppConst.DIGITS_FLASH_TIME);
    }

    @Override
    public void showLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void showLoginButton() {
        loginBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoginButton() {
        loginBtn.setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard before showing the snackbar on the root layout.
     */
    @Override
    public void showNoInternetSnackbar() {
        WombApplication.hideSoftKeyboard(this);
        NetworkReachability.showInternetSnackBar(activityPasscode, this);
    }

    /**
     * Shows the server's error text in the same way as the no-internet snackbar.
     */
    @Override
    public void showApiResponseError(String errorMessage) {
        WombApplication.hideSoftKeyboard(this);
        WombApplication.showErrorSnackBar(activityPasscode, errorMessage);
    }

    /**
     * Hollows all four circles before clearing the text. The clear then fires the watcher's
     * deletion branch at length 0, which only repeats the first circle's reset.
     */
    @Override
    public void resetPasscodeET() {
        firstCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.small_holo_circle));
        secondCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.small_holo_circle));
        thirdCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.small_holo_circle));
        fourthCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.small_holo_circle));
        passCodeET.setText("");
    }

    /**
     * Stores the number encrypted by Cryptography under "pref_womb_number", where getPhone and the
     * navigation helpers decrypt it. On any listed exception the trace is printed and nothing is
     * saved.
     */
    @Override
    public void savePhoneNumber(String number) {
        try {
            prefManager.saveNumber(cryptography.encryptData(number));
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
    }

    @Override
    public void showUseFingerprintLogin() {
        // Shows or hides the fingerprint-login option as the presenter decides.
        useFingerprintLogin.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUseFingerprintLogin() {
        useFingerprintLogin.setVisibility(View.GONE);
    }

    @Override
    public void showSwitchAccounts() {
        // The separator is shown and hidden together with the switch-accounts control.
        separator.setVisibility(View.VISIBLE);
        switchAccounts.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSwitchAccounts() {
        separator.setVisibility(View.GONE);
        switchAccounts.setVisibility(View.GONE);
    }

    /**
     * Reinitialises the socket with the current token, finishes the back stack, and passes the
     * entered passcode to FingerprintAuthActivity as the "pass_code" extra before closing.
     */
    @Override
    public void jumpToFingerprintAuthActivity(String passcode) {
        // Passing auth token to application class methods for initializing socket with the new token
        ((WombApplication) getApplication()).initNewSocketIOInstance(new SessionManager(this)
                .getUserAccessToken(), true);
        sendFinishBackStackActivitiesBroadcast();

        Intent fingerPrintActivityIntent = new Intent(this, FingerprintAuthActivity.class);
        fingerPrintActivityIntent.putExtra("pass_code", passcode);
        startActivity(fingerPrintActivityIntent);
        finish();
    }

    @Override
    public void jumpToOnBoardingActivity() {
        // Hides the switch loader before leaving. When back press was disabled, onboarding starts
        // in a cleared new task.
        sendFinishBackStackActivitiesBroadcast();
        hideSwitchLoader();
        Intent intent = new Intent(this, OnBoardingActivity.class);
        if (getIntent() != null && getIntent().getBooleanExtra("disable_back_press", false)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
        overridePendingTransitionEnter();
    }

    /****************************************  fingerprint stuff ****************************************/

    public void fingerPrintAuthenticated() {
        // Public without @Override, so it is reached by a direct call rather than through the
        // contract. The flag is set first so a later dialog cancel does not reopen the keyboard.
        isFingerprintAuthenticated = true;
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        // Records that fingerprint login succeeded before reading the passcode.
        new PrefManager(this, "pref_fingerprint_auth_status").setFingerprintAuthStatus(true);

        String passcode = null;
        try {
            // Decrypts the stored passcode with FingerprintUtility. If any listed exception
            // occurs, passcode stays null and is still passed on below.
            passcode = utility.decryptData(new PrefManager(this, "pref_womb_passcode").getPasscode(), this);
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
        } catch (InvalidAlgorithmParameterException e) {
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
        setAllCirclesFilledAndSendLoginCall(passcode);
    }

    /**
     * Hides the keyboard and attaches the crypto object from FingerprintUtility to the dialog. If
     * building it throws, the trace is printed and the dialog is shown without one.
     */
    @Override
    public void displayFingerprintDialogFragment() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passCodeET.getWindowToken(), 0);

        FingerprintAuthenticationDialogFragment mFragment = FingerprintAuthenticationDialogFragment.newInstance();
        try {
            mFragment.setCryptoObject(utility.getCryptoObject());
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
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (FingerprintUtility.FingerprintException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        mFragment.show(getSupportFragmentManager(), FINGERPRINT_DIALOG_FRAGMENT_TAG);
    }

    /**
     * Hands sign-up the number (decrypted for a logged-in user, otherwise from the intent), the
     * presenter's user response as JSON, and the passcode currently typed. This activity stays
     * open behind it.
     */
    @Override
    public void jumpToSignUpActivity() {
        Intent intent = new Intent(this, SignUpActivity.class);
        if (sessionManager.isUserLoggedIn()) {
            try {
                intent.putExtra("number", cryptography.decryptData(new PrefManager(this, "pref_womb_number").getNumber()));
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
        } else {
            intent.putExtra("number", getIntent().getStringExtra("number"));
        }
        intent.putExtra("userResponse", new Gson().toJson(presenter.getUserResponse()));
        intent.putExtra("code", passCodeET.getText().toString());
        intent.putExtra("is_an_invited_user", false);
        intent.putExtra("isFromSignInActivity", true);
        // The country code comes from the intent when it is non-null and non-empty. An empty
        // string, for example, falls back to the value stored in "pref_name_country_iso".
        if (getIntent().getStringExtra("country_iso") != null &&
                getIntent().getStringExtra("country_iso").length() > 0) {
            intent.putExtra("country_iso", getIntent().getStringExtra("country_iso"));
        } else {
            intent.putExtra("country_iso", new PrefManager(this,
                    "pref_name_country_iso").getUserCountryIso());
        }
        startActivity(intent);
    }

    @Override
    public void displayBottomLayout() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBottomLayout() {
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * The user-disconnect flag is stored before the socket is closed.
     */
    @Override
    public void disconnectSocket() {
        new PrefManager(this, "socket_disconnected_by_user").setIsSocketDisconnectedByUser(true);
        ((WombApplication) getApplication()).disconnectSocket();
    }

    @Override
    public void jumpToInvitationsActivity(List<RSInvitation> invitations) {
        // The invitations list travels as a Gson JSON string under "invitations_list". The number
        // and country code are chosen the same way as for sign-up.
        Intent invitationsIntent = new Intent(this, InvitationsAdapterActivity.class);
        invitationsIntent.putExtra("invitations_list", new Gson().toJson(invitations));
        if (sessionManager.isUserLoggedIn()) {
            try {
                invitationsIntent.putExtra("number", cryptography.decryptData(new PrefManager(this,
                        "pref_womb_number").getNumber()));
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
        } else {
            invitationsIntent.putExtra("number", getIntent().getStringExtra("number"));
        }
        if (getIntent().getStringExtra("country_iso") != null &&
                getIntent().getStringExtra("country_iso").length() > 0) {
            invitationsIntent.putExtra("country_iso", getIntent().getStringExtra("country_iso"));
        } else {
            invitationsIntent.putExtra("country_iso", new PrefManager(this,
                    "pref_name_country_iso").getUserCountryIso());
        }
        // Handed on for the normal sign-up once every invitation is rejected.
        invitationsIntent.putExtra("userResponse", new Gson().toJson(presenter.getUserResponse()));
        invitationsIntent.putExtra("isFromSignInActivity", true);
        startActivity(invitationsIntent);
    }

    /**
     * Swaps the switch-accounts label for its loader. hideSwitchLoader reverses the swap.
     */
    @Override
    public void displaySwitchLoader() {
        switchAccountTV.setVisibility(View.GONE);
        switchLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSwitchLoader() {
        switchLoader.setVisibility(View.GONE);
        switchAccountTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void initBillingManager() {
        // This activity is the update listener, so onBillingClientSetupFinished and
        // onPurchasesUpdated are called back here.
        mBillingManager = new BillingManager(this, this, true);
    }

    /**
     * Serialises the sign-in response to JSON and starts the payments screen for a result with
     * AppNumerics.UPDATE_REQUEST_CODE.
     */
    public void navigateToPaymentsScreen(String bStage, SignInResponse body) {
        String data = new Gson().toJson(body);
        Intent paymentsIntent = new Intent(this, WFBPaymentsActivity.class);
        paymentsIntent.putExtra("patient_info", data);
        paymentsIntent.putExtra("b_stage", bStage);
        startActivityForResult(paymentsIntent, AppNumerics.UPDATE_REQUEST_CODE);
        overridePendingTransitionEnter();
    }

    @Override
    public void showAlertDialogForPayments(String bStage, SignInResponse body) {
        // The click listener captures bStage and body, so pressing the button opens the payments
        // screen with the same values the presenter passed in.
        WombApplication.showCustomOneButtonDialog(SignInPasscodeActivity.this, "" /* dialog title*/,
                "Looks like you didn't pay your subscription. Please Subscribe to login"/* dialog MSG*/,
                "View Payment Options" /*Button title*/, true, new DialogClickListener.OneButtonDialogClickListener() {
                    @Override
                    public void okClicked() {
                        navigateToPaymentsScreen(bStage, body);
                    }
                });
    }

    /**
     * Setting the text runs the watcher first. With an empty field and a four-character passcode,
     * the fourth-digit branch runs before the explicit login call below. A null passcode leaves
     * the field empty, but all four circles are still filled.
     */
    private void setAllCirclesFilledAndSendLoginCall(String passcode) {
        passCodeET.setText(passcode);
        firstCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.small_filled_circle));
        secondCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.small_filled_circle));
        thirdCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.small_filled_circle));
        fourthCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.small_filled_circle));

        try {
            // Login uses the decrypted stored number rather than getPhone, so it does not depend
            // on the logged-in check. If decryption throws, no login call is made.
            presenter.loginButtonClicked(cryptography.decryptData(new PrefManager(this, "pref_womb_number").getNumber()), passcode);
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
    }

    public void fingerprintDialogCancelPress() {
        getSupportFragmentManager().findFragmentByTag(FINGERPRINT_DIALOG_FRAGMENT_TAG);
        // After a cancel without a successful scan, the field is refocused and the keyboard is
        // forced open so the passcode can be typed instead.
        if (!isFingerprintAuthenticated) {
            passCodeET.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Sends the number to the reset flow, chosen like getPhone but without a fallback value on
     * failure. This activity stays open behind it.
     */
    private void jumpToResetPassCodeActivity() {
        Intent intent = new Intent(this, ResetCodeVerifyActivity.class);
        if (sessionManager.isUserLoggedIn()) {
            try {
                intent.putExtra("number", cryptography.decryptData(
                        new PrefManager(this, "pref_womb_number").getNumber()));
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
        } else {
            intent.putExtra("number", getIntent().getStringExtra("number"));
        }
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Clears a partly or fully typed passcode whenever the screen is paused, so returning
        // always starts with an empty field and hollow circles.
        if (passCodeET.getText().toString().length() > 0)
            resetPasscodeET();
        super.onPause();
    }

    /**
     * sendBroadcastSync runs the matching receivers before returning, so the other activities have
     * handled it before the caller starts its next screen.
     */
    private void sendFinishBackStackActivitiesBroadcast() {
        Intent finishFrontActivitiesIntent =
                new Intent(String.valueOf(AppNumerics.FINISH_BACK_STACK_ACTIVITIES_BROADCAST_CODE));
        LocalBroadcastManager.getInstance(this)
                .sendBroadcastSync(finishFrontActivitiesIntent);
    }

    @Override
    public void onBillingClientSetupFinished() {
        // Queries subscription SKUs for the ids the presenter supplies. The answer arrives in
        // onSkuDetailsResponse.
        mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, presenter.getPaidSubsIdList(), this);
    }

    @Override
    public void onConsumeFinished(final String token, final int result) {

    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases, int response) {
        // On OK, the presenter's purchase list is rebuilt to hold one purchase, and then the login
        // request is sent. Example: purchases [A] keeps A, and purchases [A, B, C] keeps B.
        if (response == BillingClient.BillingResponse.OK) {
            presenter.getPlayStorePurchases().clear();
            if (purchases.size() > 0) {
                if (purchases.size() == 1) {
                    presenter.getPlayStorePurchases().add(purchases.get(0));
                    presenter.sendLoginNetworkCall(getPhone(), getPassCode());
                } else {
                    presenter.getPlayStorePurchases().add(purchases.get(1));
                    presenter.sendLoginNetworkCall(getPhone(), getPassCode());
                }
            } else {
                // With no purchases, the presenter is told that no subscription update call is
                // needed before login.
                presenter.setSubscriptionUpdateCallRequired(false);
                presenter.sendLoginNetworkCall(getPhone(), getPassCode());
            }
        } else if (response == BillingClient.BillingResponse.SERVICE_UNAVAILABLE) {
            // When the billing service is unavailable, the login button comes back and the loader
            // goes away so the user can retry. Other response codes change nothing.
            hideLoadingIndicator();
            showLoginButton();
            showNoInternetSnackbar();
        }

    }

    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetails) {
        // Only an OK response replaces the presenter's SKU list. Any other code leaves the
        // previous list in place.
        if (responseCode == BillingClient.BillingResponse.OK) {
            presenter.getPlayStoreSkus().clear();
            presenter.setPlayStoreSkus(skuDetails);
        }
    }
}
