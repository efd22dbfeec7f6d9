/*
 * Collects a mobile number for sign-in, reformats it in the national style of the country picked
 * in the spinner as the user types, and on Next checks it against that country before starting the
 * passcode screen. The spinner listener keeps the shown dial prefix and countryPosition in step.
 * The text watcher and the Next handler both read countryList at countryPosition, so the country
 * list must be loaded before either runs. A local broadcast receiver, registered in onCreate and
 * removed in onDestroy, lets other screens close this one.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.Country;
import com.evnorio.wombhealth.data.helperClasses.CountryMasterHelper;
import com.evnorio.wombhealth.ui.adapters.CountryCodesSpinnerAdapter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.wang.avi.AVLoadingIndicatorView;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.List;

public class SignInVerifyPhoneActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText mobileNumberET;
    private TextView errorTv;
    private TextView dialPrefix;
    private Button nextBtn;
    private Spinner countryCodeSpinner;
    private LinearLayout activityView, backBtn;
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * Index into countryList of the chosen country, read by the formatter and the validator; it is
     * written only by the spinner listener and stays 0 until that listener reports a selection.
     */
    private int countryPosition = 0;

    private PhoneNumberUtil phoneNumberUtil;
    //Hold the list of the countries
    private List<Country> countryList;
    /**
     * Text length after the last formatting pass, recorded only when the text has two or more
     * characters; onTextChanged compares against it to detect a deletion.
     */
    private int lastLength = 0;

    // for detect delete button is pressed or not
    private boolean is_phone_et_del_press = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_verify_phone);
        // Views are looked up first because every later setup step attaches to them.
        initViews();
        initObjects();
        setOnClickListeners();
        initSpinner();
        setSpinnerItemSelectedListener();
        addTextChangeListener();

        // The filter action is the numeric code turned into a string, so any local broadcast sent
        // with that same string finishes this activity.
        LocalBroadcastManager.getInstance(SignInVerifyPhoneActivity.this)
                .registerReceiver(mFinishActivityReceiver,
                        new IntentFilter(String.valueOf(AppNumerics.FINISH_BACK_STACK_ACTIVITIES_BROADCAST_CODE)));
    }

    private void initViews() {
        nextBtn = findViewById(R.id.next_btn);
        mobileNumberET = findViewById(R.id.mobile_number_et);
        errorTv = findViewById(R.id.error_tv);
        dialPrefix = findViewById(R.id.dial_prefix);
        loadingIndicator = findViewById(R.id.loading_indicator);
        activityView = findViewById(R.id.activity_view);
        backBtn = findViewById(R.id.back_btn);
        countryCodeSpinner = findViewById(R.id.country_code_spinner);
    }

    private void initObjects() {
        countryList = new ArrayList<>();
        // One parser instance is built here and reused on every keystroke and on every Next press.
        phoneNumberUtil = PhoneNumberUtil.createInstance(this);
    }

    private void initSpinner() {
        CountryMasterHelper countryMasterHelper = CountryMasterHelper.getInstance(this);
        countryList = countryMasterHelper.getCountries();
        final CountryCodesSpinnerAdapter spinnCountryAdapter = new CountryCodesSpinnerAdapter(this, countryList, true);
        countryCodeSpinner.setAdapter(spinnCountryAdapter);
        // Preselects the helper's default country by turning its ISO code into a spinner position.
        String defaultCountryIso = countryMasterHelper.getDefaultCountryIso();
        int countryPosition = countryMasterHelper.getCountryPositionByIso(defaultCountryIso);
        countryCodeSpinner.setSelection(countryPosition);
    }

    private void setOnClickListeners() {
        nextBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        dialPrefix.setOnClickListener(this);
        mobileNumberET.setOnEditorActionListener(this);
    }

    private void setSpinnerItemSelectedListener() {
        countryCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shows the chosen country's dial prefix beside the field and records the index
                // used for parsing and validation.
                dialPrefix.setText(countryList.get(position).mDialPrefix);
                countryPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void addTextChangeListener() {
        mobileNumberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errorTv.setText("");

                // A shorter text than last time counts as a deletion, so the formatter won't
                // rewrite it and undo the backspace; for example, lastLength 12 and a new length
                // of 11 set the flag.
                if (mobileNumberET.getText().length() < lastLength) {
                    is_phone_et_del_press = true;
                } else {
                    is_phone_et_del_press = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // A single character is left as typed and doesn't update lastLength.
                if (s.length() > 1) {

                    lastLength = s.length();

                    try {
                        // Parsing with the selected region's ISO code lets a number typed without
                        // a leading + be read as a national number of that country; text that
                        // can't be parsed yet stays as typed.
                        Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(s.toString(), countryList.get(countryPosition).mCountryIso);
                        String formattedPhoneNumber = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                        // setText fires this watcher again; the equality check ends that second
                        // pass, because by then the text already equals its formatted form.
                        if (!mobileNumberET.getText().toString().equals(formattedPhoneNumber)) {
                            if (is_phone_et_del_press == false) {
                                mobileNumberET.setText(formattedPhoneNumber);
                                // setText puts the cursor at the start, so it is moved back to the
                                // end so typing can continue.
                                mobileNumberET.setSelection(mobileNumberET.getText().length());
                            }
                        }
                    } catch (NumberParseException e) {
                        // leave the text unformatted while it can't be parsed
                    }
                }
            }
        });
    }

    private BroadcastReceiver mFinishActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onCreate registered, so it is no longer held after the
        // activity is gone.
        LocalBroadcastManager.getInstance(SignInVerifyPhoneActivity.this).unregisterReceiver(mFinishActivityReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                overridePendingTransitionExit();
                break;

            case R.id.dial_prefix:
                // Tapping the prefix opens the country dropdown.
                countryCodeSpinner.performClick();
                break;

            case R.id.next_btn:
                // Whitespace is stripped only to test for emptiness; an empty field does nothing
                // and shows no error.
                String mobileNumberStr = mobileNumberET.getText().toString().replaceAll("\\s+", "");
                if (mobileNumberStr.length() > 0) {
                    Phonenumber.PhoneNumber phoneNumber;
                    try {
                        // The dial prefix is put in front of the raw field text, spaces included,
                        // and the region is passed as well.
                        phoneNumber = phoneNumberUtil.parse(countryList.get(countryPosition).mDialPrefix
                                + mobileNumberET.getText().toString(), countryList.get(countryPosition).mCountryIso);
                        // Checks validity against the selected region, so a number that parses but
                        // belongs to another country is rejected.
                        boolean isValidForRegion = phoneNumberUtil.isValidNumberForRegion(phoneNumber, countryList.get(countryPosition).mCountryIso);

                        if (isValidForRegion) {
                            // The network is checked only after the number passes validation; when
                            // offline, the user stays on this screen with the keyboard hidden and
                            // a snackbar shown.
                            if (NetworkReachability.isNetworkAvailable(this)) {
                                // Builds + followed by the country code and the national
                                // significant number; for example, country code 44 and 7911123456
                                // give +447911123456.
                                jumpToSignInPasscodeActivity("+" + phoneNumber.getCountryCode() + phoneNumberUtil.getNationalSignificantNumber(phoneNumber));
                            } else {
                                WombApplication.hideSoftKeyboard(SignInVerifyPhoneActivity.this);
                                NetworkReachability.showInternetSnackBar(activityView, this);
                            }

                        } else {
                            showPhoneValidationError();
                        }

                    } catch (NumberParseException e) {
                        showPhoneValidationError();
                    }
                }
                break;
        }
    }

    private void jumpToSignInPasscodeActivity(String s) {

        // Stores the chosen ISO code in preferences before the next screen starts.
        new PrefManager(this, "pref_name_country_iso").setUserCountryIso(countryList.get(countryPosition).mCountryIso);

        Intent intent = new Intent(SignInVerifyPhoneActivity.this, SignInPasscodeActivity.class);
        intent.putExtra("number", s);
        intent.putExtra("country_iso", countryList.get(countryPosition).mCountryIso);
        startActivity(intent);
    }

    public void showPhoneValidationError() {
        errorTv.setText(getString(R.string.valid_phone_error));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's Next action takes the same path as tapping the button; returning true
        // consumes the action so focus doesn't move on.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            nextBtn.performClick();
            return true;
        }
        return false;
    }
}
