/*
 * Collects the basic sign-up details (full name, email, US state, zip code and birth date) and
 * shows the phone number already held by SignUpActivity. It stores the entered values as
 * post-sign-up properties through the activity's presenter, then moves to the next page.
 * onCreateView builds the views and listeners and applies any invite extras; onActivityCreated
 * then fills name and email from a user or sign-in response and splits the stored phone number
 * into dial prefix and national part. Each text watcher clears its field's error as soon as the
 * user types. The birth date is stored when a date is picked; the other fields are stored when
 * Next passes validation.
 */
package com.evnorio.wombhealth.ui.fragments.signupFragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.Country;
import com.evnorio.wombhealth.data.helperClasses.CountryMasterHelper;
import com.evnorio.wombhealth.ui.activities.SignUpActivity;
import com.evnorio.wombhealth.utils.RegexUtility;
import com.evnorio.wombhealth.utils.USStatesUtility;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.widgets.CustomLightEditText;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.wang.avi.AVLoadingIndicatorView;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SignUpBasicInfoFragment extends Fragment implements View.OnClickListener {

    private View view;
    private EditText fullNameET;
    private EditText emailAddressET;
    private EditText birthDateET;

    private TextView fullNameError;
    private TextView mobileNumberError;
    private TextView emailAddressError;
    private TextView homeAddressError;
    private TextView birthDateError;
    private TextView mobileNumberTV;
    private TextView dialPrefixTV;
    private ImageView flagIV;
    private Button nextBtn;
    private AVLoadingIndicatorView loadingIndicator;
    private Spinner homeAddressET;
    private CustomLightEditText etZipCode;
    private TextView zipCodeErrorTv;
    /**
     * The elapsedRealtime of the last accepted birth-date tap, used to ignore repeat taps within
     * 1000 ms.
     */
    private long mLastClickTime = 0;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_sign_up_basic_info, container, false);
        WombApplication.hideSoftKeyboard(getActivity());
        initViews();
        initSpinnerStates();
        addTextChangeListeners();
        // Invite extras are written here, but onActivityCreated runs after onCreateView and
        // overwrites name and email whenever the activity holds a user or sign-in response.
        if (((SignUpActivity) getActivity()).isAnInvitedUser()) {
            setTargetUserNameEmail(getActivity().getIntent().getStringExtra("target_user_name"),
                    getActivity().getIntent().getStringExtra("target_user_email"));
        }
        return view;
    }

    private void initSpinnerStates() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(),
                R.layout.spinner_item, getResources().getStringArray(R.array.states));
        homeAddressET.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDataFromActivityIntent();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(view.getContext());
        try {
            // The activity's country ISO code is used as the region when parsing, for numbers
            // written without a leading plus sign.
            final Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(((SignUpActivity) getActivity()).getNumber(), ((SignUpActivity) getActivity()).getmCountryISO());
            mobileNumberTV.setText(String.valueOf(phoneNumber.getNationalNumber()));
            // The number is shown split in two: the national number without a prefix, and a prefix
            // made of "+" and the country calling code.
            dialPrefixTV.setText("+" + phoneNumber.getCountryCode());
            Country countryObj = CountryMasterHelper.getInstance(view.getContext()).getCountryByIso(((SignUpActivity) getActivity()).getmCountryISO());
            flagIV.setImageResource(countryObj.imageResourceId);
        } catch (NumberParseException e) {
            // On a parse error, the phone and prefix views keep their layout text and no flag is
            // set.
            e.printStackTrace();
        }
    }

    private void getDataFromActivityIntent() {
        // The user response is preferred; the sign-in response is used only when there is no user
        // response.
        if (((SignUpActivity) getActivity()).getUserResponse() != null) {
            fullNameET.setText(((SignUpActivity) getActivity()).getUserResponse().getUser().getName());
            emailAddressET.setText(((SignUpActivity) getActivity()).getUserResponse().getUser().getEmail());
        } else if (((SignUpActivity) getActivity()).getSignInResponse() != null) {
            fullNameET.setText(((SignUpActivity) getActivity()).getSignInResponse().getName());
            emailAddressET.setText(((SignUpActivity) getActivity()).getSignInResponse().getEmail());
        }
    }

    private void initViews() {
        fullNameET = view.findViewById(R.id.fullname_et);
        emailAddressET = view.findViewById(R.id.email_address_et);
        homeAddressET = view.findViewById(R.id.home_address_et);
        etZipCode = view.findViewById(R.id.et_zip_code);
        birthDateET = view.findViewById(R.id.birth_date_et);

        fullNameError = view.findViewById(R.id.full_name_error_tv);
        mobileNumberError = view.findViewById(R.id.mobile_number_error_tv);
        emailAddressError = view.findViewById(R.id.email_address_error_tv);
        homeAddressError = view.findViewById(R.id.home_address_error_tv);
        zipCodeErrorTv = view.findViewById(R.id.zip_code_error_tv);
        birthDateError = view.findViewById(R.id.birth_date_error_tv);
        mobileNumberTV = view.findViewById(R.id.mobile_number_tv);
        dialPrefixTV = view.findViewById(R.id.dial_prefix);
        flagIV = view.findViewById(R.id.flag_iv);
        nextBtn = view.findViewById(R.id.next_btn);
        loadingIndicator = view.findViewById(R.id.loading_indicator);

        nextBtn.setOnClickListener(this);
        // A view keeps only its last click listener, so this one is replaced in
        // addTextChangeListeners by the listener that has the repeat-tap guard.
        birthDateET.setOnClickListener(this);
    }

    private void addTextChangeListeners() {

        fullNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fullNameError.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        emailAddressET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailAddressError.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        birthDateET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                birthDateError.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This replaces the listener set in initViews, so birth-date taps go through the 1000 ms
        // guard; if initViews ran after this, the guard would be lost.
        birthDateET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                showDatePickerDialog();
            }
        });
        // A click only clears the zip code error; this field has no text watcher, so typing alone
        // does not clear it.
        etZipCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zipCodeErrorTv.setText("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.birth_date_et: {
                showDatePickerDialog();
                break;
            }
            case R.id.next_btn: {
                // When validation fails, the error texts it set stay visible and nothing is
                // stored.
                if (isValidFormInput()) {
                    // The phone stored is the activity's full number, not the displayed national
                    // part. The state is stored as the code USStatesUtility returns for the
                    // selected name. The birth date was already stored when it was picked.
                    hideNextButton();
                    showLoadingIndicator();
                    ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_name), fullNameET.getText().toString());
                    ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_phone), ((SignUpActivity) getActivity()).getNumber());
                    ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_email), emailAddressET.getText().toString());
                    ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_state), USStatesUtility.getStateCode(homeAddressET.getSelectedItem().toString()));
                    ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_zip_code), etZipCode.getText().toString());
                    hideLoadingIndicator();
                    showNextButton();
                    WombApplication.hideSoftKeyboard(getActivity());
                    jumpToNextPage();
                }
            }
        }
    }

    private void showDatePickerDialog() {
        Calendar c = Calendar.getInstance();
        // The dialog opens at the date given by the AppConst picker constants, not today; the
        // month is read zero-based, as Calendar expects.
        c.set(AppConst.PICKER_STARTING_YEAR, AppConst.PICKER_STARTING_MONTH, AppConst.PICKER_STARTING_DATE);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), R.style.CustomDatePickerTheme, dateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)
        );
        // Future dates cannot be chosen.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        dpd.show();
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            birthDateError.setText("");
            // The displayed text uses the device's default locale for the month name, so 5 March
            // 1990 shows as "March, 5 1990".
            SimpleDateFormat formatter = new SimpleDateFormat("MMMM");
            Calendar c = Calendar.getInstance();
            c.set(year, monthOfYear, dayOfMonth);
            String formattedDateString = formatter.format(c.getTime()) + ", " + c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.YEAR);
            birthDateET.setText(formattedDateString);
            // The stored value always uses US locale and numeric form, so the same date is stored
            // as "03/05/1990" under key_date_of_birth.
            SimpleDateFormat serverKeyDateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_date_of_birth), serverKeyDateFormatter.format(c.getTime()));
        }
    };

    private boolean isValidFormInput() {
        boolean validationStatus = true;
        // The format checks on name and email run only when no required field is blank; both are
        // checked, so both errors can show at once.
        if (!isFieldsEmpty()) {
            if (!RegexUtility.isValidFullName(fullNameET.getText().toString().trim())) {
                fullNameError.setText(getString(R.string.valid_name_error));
                validationStatus = false;
            }
            if (!RegexUtility.isValidEmail(emailAddressET.getText().toString())) {
                emailAddressError.setText(getString(R.string.valid_email_address_error));
                validationStatus = false;
            }
            return validationStatus;
        } else {
            validationStatus = false;
        }
        return validationStatus;
    }

    /**
     * Returns true when any required field is blank. Every field is checked, so each blank one
     * gets its own error. All whitespace is removed before the length test, so "   " becomes ""
     * and counts as blank.
     */
    private boolean isFieldsEmpty() {
        boolean hasError = false;
        String patternNoSpace = "\\s+";

        if (fullNameET.getText().toString().replaceAll(patternNoSpace, "").length() == 0) {
            fullNameError.setText(getString(R.string.this_field_is_required_new));
            hasError = true;
        }
        if (emailAddressET.getText().toString().replaceAll(patternNoSpace, "").trim().length() == 0) {
            emailAddressError.setText(getString(R.string.this_field_is_required_new));
            hasError = true;
        }
        // The selected state name is tested the same way, so an entry made only of whitespace
        // would count as missing.
        if (homeAddressET.getSelectedItem().toString().replaceAll(patternNoSpace, "").trim().length() == 0) {
            homeAddressError.setText(getString(R.string.this_field_is_required_new));
            hasError = true;
        }
        if (etZipCode.getText().toString().replaceAll(patternNoSpace, "").trim().length() == 0) {
            zipCodeErrorTv.setText(getString(R.string.this_field_is_required_new));
            hasError = true;
        }
        if (birthDateET.getText().toString().replaceAll(patternNoSpace, "").trim().length() == 0) {
            birthDateError.setText(getString(R.string.this_field_is_required_new));
            hasError = true;
        }
        return hasError;
    }

    public void showLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    public void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    public void showNextButton() {
        nextBtn.setVisibility(View.VISIBLE);
    }

    public void hideNextButton() {
        nextBtn.setVisibility(View.GONE);
    }

    /**
     * Moving to the next page is left to the presenter; this fragment does not replace itself.
     */
    public void jumpToNextPage() {
        ((SignUpActivity) getActivity()).getPresenter().goToNextPage();
    }

    /**
     * A null value leaves that field unchanged; the cursor is then placed at the end of each
     * field's text.
     */
    public void setTargetUserNameEmail(String userName, String email) {
        if (userName != null) {
            fullNameET.setText(userName);
        }
        if (email != null) {
            emailAddressET.setText(email);
        }
        fullNameET.setSelection(fullNameET.getText().length());
        emailAddressET.setSelection(emailAddressET.getText().length());
    }
}
