/*
 * Collects a four-digit passcode for a phone number, hands it to the presenter with a code from
 * the intent, and then opens sign-up, invitations or the dashboard as the presenter directs. An
 * EditText takes the digits. Its text watcher fills or empties one of four circles per change and
 * has the presenter flash each new digit briefly. The number and Acuity details from the launching
 * intent go to the presenter, while the country ISO and code are kept here and forwarded. A local
 * broadcast, registered in onCreate and removed in onDestroy, closes this screen after relaying a
 * second broadcast to earlier screens.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.calendar.Acuity;
import com.evnorio.wombhealth.data.pojo.invitations.RSInvitation;
import com.evnorio.wombhealth.mainContracts.PassCodeContract;
import com.evnorio.wombhealth.mainContracts.presenters.PassCodePresenter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class PasscodeActivity extends BaseActivity implements View.OnClickListener, PassCodeContract.View {

  private PassCodePresenter presenter;

  private LinearLayout firstCircle;
  private LinearLayout secondCircle;
  private LinearLayout thirdCircle;
  private LinearLayout fourthCircle;
  private LinearLayout backBtn;
  private LinearLayout circlesLayout;

  private TextView firstDigit;
  private TextView secondDigit;
  private TextView thirdDigit;
  private TextView fourthDigit;
  private Button nextBtn;
  private LinearLayout activityPasscode;

  private EditText passCode;

  private AVLoadingIndicatorView loadingIndicator;

  /**
   * Not used here; it is only passed on to sign-up and invitations.
   */
  private String mCountryISO;

  /**
   * Read from the "code" extra and sent with the typed passcode when Next is pressed.
   */
  private String smsCode;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_passcode);
    initViews();
    initPresenter();
    addTextChangeListener();
    getExtrasFromIntent();
    // Broadcast actions are numeric channel ids
    LocalBroadcastManager.getInstance(this).registerReceiver(mFinishActivityReceiver,
      new IntentFilter(String.valueOf(AppNumerics.FINISH_PASSCODE_ACTIVITY_BROADCAST_CODE)));
  }

  private void initViews() {
    firstCircle = findViewById(R.id.first_circle);
    secondCircle = findViewById(R.id.second_circle);
    thirdCircle = findViewById(R.id.third_circle);
    fourthCircle = findViewById(R.id.fourth_circle);
    backBtn = findViewById(R.id.back_btn);
    circlesLayout = findViewById(R.id.circles_layout);

    firstDigit = findViewById(R.id.first_digit);
    secondDigit = findViewById(R.id.second_digit);
    thirdDigit = findViewById(R.id.third_digit);
    fourthDigit = findViewById(R.id.fourth_digit);

    nextBtn = findViewById(R.id.next_btn);
    passCode = findViewById(R.id.passcode_et);

    loadingIndicator = findViewById(R.id.indicator);
    activityPasscode = findViewById(R.id.activity_passcode);

    nextBtn.setOnClickListener(this);
    backBtn.setOnClickListener(this);
    circlesLayout.setOnClickListener(this);
  }

  private void initPresenter() {
    presenter = new PassCodePresenter(this, this);
  }

  private void addTextChangeListener() {
    passCode.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing removed means a digit was typed; otherwise a digit was deleted
        if (before == 0) {
          // The length after the change picks the slot. For example, typing the third digit gives
          // length 3, so the newest character, at index 2, goes to thirdDigit and the third circle
          // is filled. Lengths above 4 match no branch, and nothing changes.
          if (s.length() == 1) {
            presenter.passcodeDigitEntered(firstDigit, s.charAt(s.length() - 1));
            firstCircle.setBackground(ContextCompat.getDrawable(PasscodeActivity.this, R.drawable.small_filled_circle));
          }
          if (s.length() == 2) {
            presenter.passcodeDigitEntered(secondDigit, s.charAt(s.length() - 1));
            secondCircle.setBackground(ContextCompat.getDrawable(PasscodeActivity.this, R.drawable.small_filled_circle));
          }
          if (s.length() == 3) {
            presenter.passcodeDigitEntered(thirdDigit, s.charAt(s.length() - 1));
            thirdCircle.setBackground(ContextCompat.getDrawable(PasscodeActivity.this, R.drawable.small_filled_circle));
          }
          if (s.length() == 4) {
            presenter.passcodeDigitEntered(fourthDigit, s.charAt(s.length() - 1));
            fourthCircle.setBackground(ContextCompat.getDrawable(PasscodeActivity.this, R.drawable.small_filled_circle));
          }
        } else {
          // After a deletion, a new length n empties circle n + 1. For example, deleting from
          // "123" leaves length 2 and empties the third circle.
          if (s.length() == 0) {
            firstCircle.setBackground(ContextCompat.getDrawable(PasscodeActivity.this, R.drawable.small_holo_circle));
          }
          if (s.length() == 1) {
            secondCircle.setBackground(ContextCompat.getDrawable(PasscodeActivity.this, R.drawable.small_holo_circle));
          }
          if (s.length() == 2) {
            thirdCircle.setBackground(ContextCompat.getDrawable(PasscodeActivity.this, R.drawable.small_holo_circle));
          }
          if (s.length() == 3) {
            fourthCircle.setBackground(ContextCompat.getDrawable(PasscodeActivity.this, R.drawable.small_holo_circle));
          }
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  private void getExtrasFromIntent() {
    presenter.setNumber(getIntent().getStringExtra("number"));

    // The Acuity country code and phone come from two separate extras; if either is absent, that
    // field is null.
    Acuity acuity = new Acuity();

    acuity.setCountryCode(getIntent().getStringExtra("acuityCountryCode"));
    acuity.setPhone(getIntent().getStringExtra("acuityNumber"));

    presenter.setAcuity(acuity);
    mCountryISO = getIntent().getStringExtra("country_iso");

    smsCode = getIntent().getStringExtra("code");
  }

  private void setAcuityObjectParams() {
    presenter.getAcuityObject().addProperty(getString(R.string.key_phone), getIntent().getStringExtra("acuityNumber"));
    presenter.getAcuityObject().addProperty(getString(R.string.key_country_code), getIntent().getStringExtra("acuityCountryCode"));
  }

  @Override
  protected void onDestroy() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishActivityReceiver);
    super.onDestroy();
  }

  private BroadcastReceiver mFinishActivityReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Earlier screens are told to close before this one finishes, so the whole chain closes
      // together.
      sendFinishBackStackActivitiesBroadcast();
      finish();
    }
  };


  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back_btn:
        finish();
        overridePendingTransitionExit();
        break;
      case R.id.circles_layout:
        presenter.circleViewsClicked();
        break;
      case R.id.next_btn:
        // Only exactly four characters are submitted; anything shorter shows an error snackbar,
        // which also hides the keyboard.
        if (passCode.getText().toString().length() == 4) {
          WombApplication.hideSoftKeyboard(this);
          presenter.nextButtonClicked(passCode.getText().toString(), smsCode);
        } else {
          showApiResponseError("Passcode is required");
        }
        break;
    }
  }

  @Override
  public void showKeyBoard() {
    passCode.requestFocus();
    WombApplication.showSoftKeyboard(this, passCode);
  }

  @Override
  public void jumpToSignUpActivity() {
    // Sign-up gets the number, the presenter's user response as JSON, the passcode entered and the
    // country ISO, and is marked as not an invited user.
    Intent signUpActivityIntent = new Intent(PasscodeActivity.this, SignUpActivity.class);
    signUpActivityIntent.putExtra("number", presenter.getNumber());
    signUpActivityIntent.putExtra("userResponse", new Gson().toJson(presenter.getUserResponse()));
    signUpActivityIntent.putExtra("code", presenter.getPasscode());
    signUpActivityIntent.putExtra("is_an_invited_user", false);
    signUpActivityIntent.putExtra("country_iso", mCountryISO);

    startActivity(signUpActivityIntent);
  }

  @Override
  public void jumpToDashBoard() {
    Intent dashBoardActivityIntent = new Intent(PasscodeActivity.this, DashboardActivity.class);
    // NEW_TASK together with CLEAR_TASK removes every activity in the task, so the dashboard
    // becomes the root and back cannot return to these login screens.
    dashBoardActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(dashBoardActivityIntent);
    finish();
    overridePendingTransitionEnter();
  }

  @Override
  public void jumpToInvitationsActivity(List<RSInvitation> invitations) {
    Intent invitationsIntent = new Intent(PasscodeActivity.this, InvitationsAdapterActivity.class);
    // The invitation list is passed as one JSON string, which the invitations screen must parse
    // back into RSInvitation objects.
    invitationsIntent.putExtra("invitations_list", new Gson().toJson(invitations));
    invitationsIntent.putExtra("number", presenter.getNumber());
    invitationsIntent.putExtra("code", presenter.getPasscode());
    invitationsIntent.putExtra("country_iso", mCountryISO);
    // Handed on for the normal sign-up once every invitation is rejected.
    invitationsIntent.putExtra("userResponse", new Gson().toJson(presenter.getUserResponse()));

    startActivity(invitationsIntent);
  }

  @Override
  public void displayDigitFlashText(final TextView digitView, char charAt) {
    // Appending an empty string turns the char into a String for setText.
    digitView.setText(charAt + "");
    digitView.setVisibility(View.VISIBLE);
    // The Handler is created on the UI thread, so the delayed hide runs there. INVISIBLE keeps the
    // digit's space in the layout, so the row does not shift.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        digitView.setVisibility(View.INVISIBLE);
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
  public void showNextButton() {
    nextBtn.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideNextButton() {
    nextBtn.setVisibility(View.GONE);
  }

  @Override
  public void noInternetSnackbar() {
    WombApplication.hideSoftKeyboard(this);
    NetworkReachability.showInternetSnackBar(activityPasscode, this);
  }

  @Override
  public void showApiResponseError(String message) {
    WombApplication.hideSoftKeyboard(this);
    WombApplication.showErrorSnackBar(activityPasscode, message);
  }

  @Override
  public void resetPasscodeET() {
    // The circles are emptied first. Clearing the text then fires the watcher's delete branch with
    // length 0, which only empties the first circle again.
    firstCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.small_holo_circle));
    secondCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.small_holo_circle));
    thirdCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.small_holo_circle));
    fourthCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.small_holo_circle));
    passCode.setText("");
  }

  @Override
  public void displayBaseUnAuthorizedDialog(boolean is401reloginAgain) {

  }

  private void sendFinishBackStackActivitiesBroadcast() {
    // The action is the numeric code turned into a string, so receivers must build their
    // IntentFilter from the same code in the same way.
    Intent intent = new Intent(String.valueOf(AppNumerics.FINISH_BACK_STACK_ACTIVITIES_BROADCAST_CODE));
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }
}
