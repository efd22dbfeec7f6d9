/*
 * Collects a partner's full name, email and mobile number during sign-up, along with a two-option
 * answer about partner access, and passes them to the SignUpActivity presenter. onCreateView wires
 * everything in a fixed order. The country spinner sets countryPosition, which the live phone
 * formatter and the validator both use as the phone region. Next validates all three fields,
 * stores them with the access flag as post-sign-up properties, then asks the presenter for the
 * next page. Skip advances without storing anything. Every activity cast assumes the host is a
 * SignUpActivity.
 */
package com.evnorio.wombhealth.ui.fragments.signupFragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.Country;
import com.evnorio.wombhealth.data.helperClasses.CountryMasterHelper;
import com.evnorio.wombhealth.ui.activities.SignUpActivity;
import com.evnorio.wombhealth.ui.adapters.CountryCodesSpinnerAdapter;
import com.evnorio.wombhealth.utils.RegexUtility;
import com.evnorio.wombhealth.utils.WombApplication;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every clickable view on the screen, and onClick dispatches by
 * view id.
 */
public class SignUpYourFamilyFragment extends Fragment implements View.OnClickListener{

    private EditText partnerFullNameET;
    private EditText partnerEmailET;
    private EditText partnerMobileNumberET;
    private TextView partnerFullNameError;
    private TextView partnerEmailError;
    private TextView partnerMobileNumberError;
    private TextView skip;
    private TextView dialPrefix;
    private LinearLayout yourFamilyQuesOneOptionOne;
    private LinearLayout yourFamilyQuesOneOptionTwo;
    private ImageView yourFamilyQuesOneOptionOneCheck;
    private ImageView yourFamilyQuesOneOptionTwoCheck;

    /**
     * Root view inflated in onCreateView. initViews, initObjects and initSpinner all read from it,
     * so it must be assigned before they run.
     */
    private View view;
    private Button nextBtn;
    private Spinner countryCodeSpinner;
    private List<Country> countryList;
    /**
     * Index into countryList of the chosen spinner entry. It stays 0 until the spinner listener
     * reports a selection.
     */
    private int countryPosition = 0;
    private PhoneNumberUtil phoneNumberUtil;

    /**
     * Phone text length recorded after each edit longer than one character. onTextChanged compares
     * the new length against it to detect deletions.
     */
    private int lastLength = 0;
    /**
     * True when the latest edit made the phone text shorter. While it is true, the watcher does
     * not reformat the number.
     */
    private boolean is_phone_et_del_press = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_sign_up_your_family,container,false);
        // Views are looked up first because every later step uses the fields set here. The spinner
        // is filled before its listener is attached.
        initViews();
        initObjects();
        initSpinner();
        addTextChangeListners();
        setOnClickListeners();
        setSpinnerItemSelectedListener();
        return view;
    }

    private void initViews() {
        partnerFullNameET = view.findViewById(R.id.partner_fullname_et);
        partnerEmailET = view.findViewById(R.id.partner_email_et);
        partnerMobileNumberET = view.findViewById(R.id.partner_mobile_number_et);
        partnerFullNameError = view.findViewById(R.id.partner_fullname_error_tv);
        partnerEmailError = view.findViewById(R.id.partner_email_error_tv);
        partnerMobileNumberError = view.findViewById(R.id.partner_mobile_number_error_tv);
        skip = view.findViewById(R.id.skip);
        dialPrefix = view.findViewById(R.id.dial_prefix);
        yourFamilyQuesOneOptionOne = view.findViewById(R.id.your_family_question_one_option_one);
        yourFamilyQuesOneOptionTwo = view.findViewById(R.id.your_family_question_one_option_two);
        yourFamilyQuesOneOptionOneCheck = view.findViewById(R.id.your_family_question_one_option_one_check);
        yourFamilyQuesOneOptionTwoCheck = view.findViewById(R.id.your_family_question_one_option_two_check);
        countryCodeSpinner = view.findViewById(R.id.country_code_spinner);
        nextBtn = view.findViewById(R.id.next_btn);
    }

    private void initObjects(){
        countryList = new ArrayList<>();
        // Created once from the view's context and shared by the phone watcher and isValidInput.
        phoneNumberUtil = PhoneNumberUtil.createInstance(view.getContext());
    }

    private void initSpinner(){
        CountryMasterHelper countryMasterHelper = CountryMasterHelper.getInstance(view.getContext());
        // Replaces the empty list from initObjects. The adapter, the dial prefix label and all
        // phone lookups index this same list by spinner position.
        countryList = countryMasterHelper.getCountries();
        CountryCodesSpinnerAdapter countryCodesSpinnerAdapter = new CountryCodesSpinnerAdapter(getActivity(),countryList, false);
        countryCodeSpinner.setAdapter(countryCodesSpinnerAdapter);
        String defaultCountryISoCode = countryMasterHelper.getDefaultCountryIso();
        int defaultCountryPosition = countryMasterHelper.getCountryPositionByIso(defaultCountryISoCode);
        // The default country is selected before setSpinnerItemSelectedListener attaches the
        // listener.
        countryCodeSpinner.setSelection(defaultCountryPosition);
    }

    private void  addTextChangeListners(){
        partnerFullNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                partnerFullNameError.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        partnerEmailET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                partnerEmailError.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        partnerMobileNumberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                partnerMobileNumberError.setText("");
                // The current length is compared with the length saved after the previous edit.
                // For example, if lastLength is 5 and a backspace leaves 4 characters, the flag
                // becomes true.
                if(partnerMobileNumberET.getText().length() < lastLength){
                    is_phone_et_del_press = true;
                } else {
                    is_phone_et_del_press = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Texts of zero or one character skip both formatting and the lastLength update.
                // After clearing down to one character, lastLength therefore keeps its older,
                // larger value.
                if(editable.length() > 1){
                    lastLength = editable.length();
                    // Reformat to national format, but not while the user is deleting
                    try {
                        // The raw text is parsed against the selected country's ISO code with no
                        // dial prefix added, unlike in isValidInput. Parse failures are swallowed,
                        // so unparsable text stays exactly as typed.
                        Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(editable.toString(),countryList.get(countryPosition).mCountryIso);
                        String formattedNumber = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                        if(!partnerMobileNumberET.getText().toString().equals(formattedNumber) && !is_phone_et_del_press){
                            // setText calls this watcher again. On that nested pass the text
                            // already equals formattedNumber, so setText is not repeated.
                            partnerMobileNumberET.setText(formattedNumber);
                            // setText moves the cursor, so it is put back at the end to let typing
                            // continue.
                            partnerMobileNumberET.setSelection(partnerMobileNumberET.getText().length());
                        }
                    } catch (NumberParseException e) {
                    }
                }
            }
        });
    }

    private void setOnClickListeners(){
        nextBtn.setOnClickListener(this);
        skip.setOnClickListener(this);
        yourFamilyQuesOneOptionOne.setOnClickListener(this);
        yourFamilyQuesOneOptionTwo.setOnClickListener(this);
        dialPrefix.setOnClickListener(this);
    }

    private void setSpinnerItemSelectedListener(){
        countryCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The prefix label and countryPosition are updated together, so formatting and
                // validation use the country the label shows.
                dialPrefix.setText(countryList.get(i).mDialPrefix);
                countryPosition = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The access choice is read from check-icon visibility, and the three partner fields
            // are checked for content. Whichever way those checks go, this case advances only when
            // isValidInput returns true, after setUpRequiredApiParams has stored the values.
            case R.id.next_btn:
                WombApplication.hideSoftKeyboard(getActivity());
                if(yourFamilyQuesOneOptionTwoCheck.getVisibility() == View.VISIBLE){
                    if(partnerFullNameET.getText().toString().replaceAll("\\a+","").length() > 0 ||
                            partnerMobileNumberET.getText().toString().replaceAll("\\a+","").length() > 0 ||
                            partnerEmailET.getText().toString().replaceAll("\\a+","").length() > 0 ){
                        if(isValidInput()){
                            setUpRequiredApiParams();
                            ((SignUpActivity)getActivity()).getPresenter().goToNextPage();
                        }
                    } else {
                        if(isValidInput()){
                            setUpRequiredApiParams();
                            ((SignUpActivity)getActivity()).getPresenter().goToNextPage();
                        }
                    }
                } else {
                    if(isValidInput()){
                        setUpRequiredApiParams();
                        ((SignUpActivity)getActivity()).getPresenter().goToNextPage();
                    }
                }
                break;
            // Moves on without validating and without writing any partner properties.
            case R.id.skip:
                WombApplication.hideSoftKeyboard(getActivity());
                ((SignUpActivity)getActivity()).getPresenter().goToNextPage();
                break;
            case R.id.your_family_question_one_option_one:
                toggleYourFamilyQuestionOneOptionOneCheckIcon();
                break;
            case R.id.your_family_question_one_option_two:
                toggleYourFamilyQuestionOneOptionTwoCheckIcon();
                break;
            // Tapping the visible prefix label opens the spinner's dropdown.
            case R.id.dial_prefix:
                countryCodeSpinner.performClick();
        }
    }

    /**
     * Runs all three checks without short-circuiting, so each invalid field shows its own error
     * message in one pass. Passing the phone check also stores the partner phone on the presenter,
     * even when the name or email then fails.
     */
    private boolean isValidInput(){
        boolean isPartnerFullNameValid = false,
                isPartnerMobileNumberValid = false,
                isPartnerEmailValid = false;
        // Stripping whitespace first means a name made only of spaces counts as empty and gets the
        // same error as an invalid name.
        if(partnerFullNameET.getText().toString().replaceAll("\\s+","").length() > 0){
            if(RegexUtility.isValidFullName(partnerFullNameET.getText().toString())){
                isPartnerFullNameValid = true;
            } else{
                partnerFullNameError.setText(getString(R.string.valid_partner_name_error));
            }
        } else{
            partnerFullNameError.setText(getString(R.string.valid_partner_name_error));
        }

        try {
            // The selected dial prefix is put in front of the typed text so the number is parsed
            // in international form. The number must also be valid for that same region.
            Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(countryList.get(countryPosition).mDialPrefix + partnerMobileNumberET.getText().toString(),countryList.get(countryPosition).mCountryIso);
            if (phoneNumberUtil.isValidNumberForRegion(phoneNumber, countryList.get(countryPosition).mCountryIso)) {
                // The number is normalised to "+" plus country code plus national number. For
                // example, country code 1 with national number 2025550123 gives "+12025550123". If
                // that string equals the activity's getNumber(), it is rejected with the
                // same-number error. Otherwise the normalised form is what gets stored.
                if(!((SignUpActivity)getActivity()).getNumber().equals("+"+phoneNumber.getCountryCode()+String.valueOf(phoneNumber.getNationalNumber()))){
                    ((SignUpActivity)getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_partner_phone),"+"+phoneNumber.getCountryCode()+String.valueOf(phoneNumber.getNationalNumber()));
                    isPartnerMobileNumberValid = true;
                } else{
                    partnerMobileNumberError.setText(getString(R.string.valid_phone_same_partner_number_error));
                }
            } else {
                partnerMobileNumberError.setText(getString(R.string.valid_partner_phone_error));
            }
        } catch (NumberParseException e) {
            partnerMobileNumberError.setText(getString(R.string.valid_partner_phone_error));
        }

        // The email is checked on every call, so an empty email is judged by
        // RegexUtility.isValidEmail like any other text.
        if(RegexUtility.isValidEmail(partnerEmailET.getText().toString())){
            isPartnerEmailValid = true;
        } else {
            partnerEmailError.setText(getString(R.string.valid_partner_email_address_error));
        }

        // Next advances only when all three flags are true.
        return isPartnerFullNameValid && isPartnerMobileNumberValid && isPartnerEmailValid;
    }

    /**
     * Called only after isValidInput returns true. The phone number was already stored during
     * validation, so this adds the access flag, the name and the email as typed.
     */
    private void setUpRequiredApiParams(){
        // The flag is true only when the option-one check is shown. It is false when option two is
        // chosen or when neither option is.
        if(yourFamilyQuesOneOptionOneCheck.getVisibility() == View.VISIBLE){
            ((SignUpActivity)getActivity()).getPresenter().addPostSignUpBooleanProperty(getString(R.string.key_partner_can_access),true);
        } else{
            ((SignUpActivity)getActivity()).getPresenter().addPostSignUpBooleanProperty(getString(R.string.key_partner_can_access),false);
        }
        ((SignUpActivity)getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_partner_name),partnerFullNameET.getText().toString());
        ((SignUpActivity)getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_partner_email),partnerEmailET.getText().toString());
    }

    /**
     * Toggles option one and always hides option two, so at most one check is visible. Tapping an
     * already-checked option leaves both options unchecked.
     */
    public void toggleYourFamilyQuestionOneOptionOneCheckIcon(){
        if(yourFamilyQuesOneOptionOneCheck.getVisibility() == View.VISIBLE){
            yourFamilyQuesOneOptionOneCheck.setVisibility(View.GONE);
        } else {
            yourFamilyQuesOneOptionOneCheck.setVisibility(View.VISIBLE);
        }

        if(yourFamilyQuesOneOptionTwoCheck.getVisibility() == View.VISIBLE){
            yourFamilyQuesOneOptionTwoCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the option-one toggle: it flips option two and always hides option one.
     */
    public void toggleYourFamilyQuestionOneOptionTwoCheckIcon(){
        if(yourFamilyQuesOneOptionTwoCheck.getVisibility() == View.VISIBLE){
            yourFamilyQuesOneOptionTwoCheck.setVisibility(View.GONE);
        } else {
            yourFamilyQuesOneOptionTwoCheck.setVisibility(View.VISIBLE);
        }

        if(yourFamilyQuesOneOptionOneCheck.getVisibility() == View.VISIBLE){
            yourFamilyQuesOneOptionOneCheck.setVisibility(View.GONE);
        }
    }

}
