/*
 * Collects a phone number and checks it before verification. The user picks a country in a
 * spinner, which sets the dial prefix label and the region used for parsing. As the user types, a
 * text watcher rewrites the number in national format with libphonenumber, except while characters
 * are being deleted. On send, from the button or the keyboard's send action, the number is parsed
 * with the selected prefix and region and checked for that region. A valid number goes to the host
 * activity's presenter; otherwise an error text is shown. Public helpers toggle the send button
 * and the loading indicator.
 */
package com.evnorio.wombhealth.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.Country;
import com.evnorio.wombhealth.data.helperClasses.CountryMasterHelper;
import com.evnorio.wombhealth.ui.activities.PhoneVerificationActivity;
import com.evnorio.wombhealth.ui.adapters.CountryCodesSpinnerAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.List;

public class VerifyPhoneFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private View view;
    // Mobile Number field
    private EditText mobileNumberET;
    // Error TextView
    private TextView mobileNumberError;
    // Dial prefix field
    private TextView dialPrefix;
    // Send button
    private Button sendBtn;
    // Loading indicator
    private AVLoadingIndicatorView loadingIndicator;
    // Country code spinner
    private Spinner countryCodeSpinner;
    // Country List
    private List<Country> countryList;
    /**
     * Created in initObjects from the view's context. The text watcher uses it to parse and
     * format, and the send handler uses it to parse and validate.
     */
    private PhoneNumberUtil phoneNumberUtil;
    // Selected country item position
    private int countryPosition = 0;
    /**
     * Holds the text length from the last afterTextChanged pass on a text longer than one
     * character. onTextChanged compares the new length against it to tell deletions from
     * additions.
     */
    private int lastLength = 0;
    /**
     * True while the latest edit shortened the text. It stops afterTextChanged from reformatting,
     * so a separator the user just removed is not put straight back.
     */
    private boolean is_phone_et_del_press = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_verify_phone, container, false);
        // The views must be looked up first, since every later step attaches to them. The watcher
        // reads phoneNumberUtil and countryList, and the spinner listener reads countryList, only
        // when they fire, by which time initObjects and initSpinner have set them.
        initViews();
        addTextChangeListener();
        setOnClickListeners();
        initObjects();
        initSpinner();
        setSpinnerItemSelectedListener();
        return view;
    }

    // Initialize all views here
    private void initViews() {
        // Get reference to mobile number edittext
        mobileNumberET = (EditText) view.findViewById(R.id.phone_et);
        // Get reference to MoobileNumberError TextView
        mobileNumberError = (TextView) view.findViewById(R.id.mobile_number_error_tv);
        // Get reference to dial prefix textView
        dialPrefix = (TextView) view.findViewById(R.id.dial_prefix);
        // Get reference to send button
        sendBtn = (Button) view.findViewById(R.id.send_confirmation_btn);
        // Get reference to loadingIndicator
        loadingIndicator = (AVLoadingIndicatorView) view.findViewById(R.id.loading_indicator);
        // Get reference to spinner
        countryCodeSpinner = (Spinner) view.findViewById(R.id.country_code_spinner);
    }

    // set on click listeners here
    private void setOnClickListeners() {
        // Tapping the dial prefix label and pressing the keyboard action key both go through this
        // fragment's handlers below.
        sendBtn.setOnClickListener(this);
        mobileNumberET.setOnEditorActionListener(this);
        dialPrefix.setOnClickListener(this);
    }

    private void addTextChangeListener() {
        mobileNumberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit wipes a validation error that is currently shown.
                mobileNumberError.setText("");
                // afterTextChanged has not yet run for this edit, so lastLength still holds the
                // earlier length. Example: "123" (lastLength 3) becomes "12"; because 2 < 3, the
                // edit is marked as a deletion.
                if (mobileNumberET.getText().length() < lastLength) {
                    is_phone_et_del_press = true;
                } else {
                    is_phone_et_del_press = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Texts of zero or one character are neither formatted nor recorded in lastLength.
                if (s.length() > 1) {
                    lastLength = s.length();
                    Phonenumber.PhoneNumber phoneNumber = null;
                    try {
                        // Parses with the selected country's ISO code as the default region. If
                        // the text cannot be parsed, the exception is swallowed and the text stays
                        // as typed.
                        phoneNumber = phoneNumberUtil.parse(s.toString(), countryList.get(countryPosition).mCountryIso);
                        String formattedNumber = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                        // setText fires this watcher again. On that pass the text already equals
                        // the formatted value, so this guard keeps it from setting the text a
                        // second time. Deletions skip reformatting entirely.
                        if (!mobileNumberET.getText().toString().equals(formattedNumber) && !is_phone_et_del_press) {
                            mobileNumberET.setText(formattedNumber);
                            // Puts the cursor back at the end after the whole text has been
                            // replaced.
                            mobileNumberET.setSelection(mobileNumberET.getText().length());
                        }
                    } catch (NumberParseException e) {
                    }
                }
            }
        });
    }

    // Initialize all object here
    private void initObjects() {
        // Initialize country list
        countryList = new ArrayList<>();
        phoneNumberUtil = PhoneNumberUtil.createInstance(view.getContext());
    }

    // initialize the spinner
    private void initSpinner() {
        // countryList is replaced by the helper's list. The helper's default position is then
        // applied to the spinner, which displays countryList, so both must keep the same order.
        CountryMasterHelper countryMasterHelper = CountryMasterHelper.getInstance(view.getContext());
        countryList = countryMasterHelper.getCountries();
        CountryCodesSpinnerAdapter countryCodesSpinnerAdapter = new CountryCodesSpinnerAdapter(getActivity(), countryList, true);
        countryCodeSpinner.setAdapter(countryCodesSpinnerAdapter);
        String defaultCountryIso = countryMasterHelper.getDefaultCountryIso();
        int defaultCountryPosition = countryMasterHelper.getCountryPositionByIso(defaultCountryIso);
        countryCodeSpinner.setSelection(defaultCountryPosition);
    }

    // Set countryCode Spinner item selected listener here
    private void setSpinnerItemSelectedListener() {
        countryCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shows the chosen country's dial prefix and records its index for the watcher and
                // the send handler.
                dialPrefix.setText(countryList.get(position).mDialPrefix);
                countryPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    // Set on click event handler
    @Override
    public void onClick(View view) {
        // The send branch casts the host to PhoneVerificationActivity, so this fragment must be
        // hosted by that activity.
        switch (view.getId()) {
            case R.id.send_confirmation_btn:
                // Input that is empty or only whitespace is ignored, and no error is shown for it.
                if (mobileNumberET.getText().toString().replaceAll("\\s+", "").length() > 0) {
                    try {
                        // The dial prefix text is placed before the typed text, and the country's
                        // ISO code serves as the default region. Input that cannot be parsed lands
                        // in the catch below.
                        Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(countryList.get(countryPosition).mDialPrefix + mobileNumberET.getText().toString(), countryList.get(countryPosition).mCountryIso);

                        // Only numbers valid for the selected region pass. The national significant
                        // number is sent, so a leading zero that belongs to it is kept. For example, country code
                        // 1 and national number 2025550123 are sent as "+12025550123".
                        if (phoneNumberUtil.isValidNumberForRegion(phoneNumber, countryList.get(countryPosition).mCountryIso) == true) {
                            ((PhoneVerificationActivity) getActivity()).getPresenter().setmCountryISO(countryList.get(countryPosition).mCountryIso);
                            ((PhoneVerificationActivity) getActivity()).getPresenter().setNumberForAcuity(phoneNumberUtil.getNationalSignificantNumber(phoneNumber));
                            ((PhoneVerificationActivity) getActivity()).getPresenter().setCountryCodeForAcuity("+" + phoneNumber.getCountryCode());
                            ((PhoneVerificationActivity) getActivity()).getPresenter().verifyMobileNumber("+" + phoneNumber.getCountryCode() + phoneNumberUtil.getNationalSignificantNumber(phoneNumber));
                        } else {
                            showPhoneValidationError();
                        }
                    } catch (NumberParseException e) {
                        // A parse failure shows the same message as a number that is invalid for
                        // the region.
                        showPhoneValidationError();
                    }
                }
                break;
            case R.id.dial_prefix:
                // Tapping the prefix label opens the country dropdown, just as tapping the spinner
                // would.
                countryCodeSpinner.performClick();
                break;
        }
    }

    public void enableSendConfirmationButton() {
        sendBtn.setEnabled(true);
    }

    // Helpers

    public void showPhoneValidationError() {
        // Shows the localized invalid-number message. The text watcher clears it on the next edit.
        mobileNumberError.setText(getString(R.string.valid_phone_error));
    }

    public void showSendButton() {
        sendBtn.setVisibility(View.VISIBLE);
    }

    public void hideSendButton() {
        // GONE removes the button from the layout, so the views around it can shift; INVISIBLE
        // would keep its space.
        sendBtn.setVisibility(View.GONE);
    }

    public void showLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    public void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's send action reuses the button's click path, so it gets the same
        // validation. Returning true consumes the action; any other action returns false and keeps
        // its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendBtn.performClick();
            return true;
        }
        return false;
    }
}
