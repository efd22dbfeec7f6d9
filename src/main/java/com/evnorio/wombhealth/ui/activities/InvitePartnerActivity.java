/*
 * Collects a partner's full name, email and mobile number, validates them, and hands them to
 * InvitePartnerPresenter to send an invitation. The country list from CountryMasterHelper fills
 * the spinner. The selected position sets the dial prefix and the region used both to format the
 * number while typing and to validate it. On confirm, isValidInput stores the E.164 phone in the
 * presenter's body params, setUpRequiredApiParams adds name, email and the access switch, and only
 * then is invitePartner called. The presenter answers through the contract's view methods: loading
 * state, error snackbars, success (closing with RESULT_OK) or an unauthorized response, after
 * which onResume can retry the invite once the user returns from login.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.Country;
import com.evnorio.wombhealth.data.helperClasses.CountryMasterHelper;
import com.evnorio.wombhealth.data.helperClasses.Cryptography;
import com.evnorio.wombhealth.mainContracts.InvitePartnerContract;
import com.evnorio.wombhealth.mainContracts.presenters.InvitePartnerPresenter;
import com.evnorio.wombhealth.ui.adapters.CountryCodesSpinnerAdapter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.PrefManager;
import com.evnorio.wombhealth.utils.RegexUtility;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Acts both as the click handler for its own buttons and as the view side of
 * InvitePartnerContract, so the presenter calls back into it.
 */
public class InvitePartnerActivity extends BaseActivity implements View.OnClickListener,
        InvitePartnerContract.View {

    //views
    private RelativeLayout activityView;
    private EditText partnerFullNameET;
    private EditText partnerEmailET;
    private EditText partnerMobileNumberET;
    private TextView partnerFullNameError;
    private TextView partnerEmailError;
    private TextView partnerMobileNumberError;
    private LinearLayout backBtn;
    private LinearLayout confirmBtn;
    private RelativeLayout loadingIndicator;
    private TextView dialPrefix;
    private Spinner countryCodeSpinner;
    private TextView toolbarTitle;
    private Switch switchCanAccess;

    //objects
    private List<Country> countryList;
    private PhoneNumberUtil phoneNumberUtil;
    private InvitePartnerPresenter presenter;
    /**
     * Index into countryList of the selected country, written by the spinner's item-selected
     * listener and read by the phone watcher and by isValidInput.
     */
    private int countryPosition = 0;

    /**
     * Length of the mobile field after the last afterTextChanged pass with more than one
     * character; onTextChanged compares against it to tell deletions from insertions.
     */
    private int lastLength = 0;
    /**
     * True while the latest edit shortened the field; it stops auto-formatting so the user can
     * delete separator characters one by one.
     */
    private boolean is_phone_et_del_press = false;
    /**
     * is401Occur records that this screen's own request got an unauthorized response, so onResume
     * retries only when this screen was the one interrupted.
     */
    private boolean is401Occur, isMovedToLoginActivity;

    /**
     * The user's own number, decrypted from preferences in initObjects and compared with the
     * partner's E.164 number so a user can't invite themselves.
     */
    private String myNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_partner);

        // initObjects must run before initSpinner and the listeners, because they use
        // phoneNumberUtil, presenter and countryList.
        initViews();
        initObjects();
        initSpinner();
        addTextChangeListners();
        setOnClickListeners();
        setSpinnerItemSelectedListener();
    }

    private void initViews() {
        partnerFullNameET = findViewById(R.id.partner_fullname_et);
        partnerEmailET = findViewById(R.id.partner_email_et);
        partnerMobileNumberET = findViewById(R.id.partner_mobile_number_et);
        partnerFullNameError = findViewById(R.id.partner_fullname_error_tv);
        partnerEmailError = findViewById(R.id.partner_email_error_tv);
        partnerMobileNumberError = findViewById(R.id.partner_mobile_number_error_tv);
        dialPrefix = findViewById(R.id.dial_prefix);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.add_partner_toolbar_text));
        backBtn = findViewById(R.id.back_btn);
        activityView = findViewById(R.id.activity_view);
        confirmBtn = findViewById(R.id.confirm_btn);
        confirmBtn.setVisibility(View.VISIBLE);
        countryCodeSpinner = findViewById(R.id.country_code_spinner);
        loadingIndicator = findViewById(R.id.loading_indicator);
        switchCanAccess = findViewById(R.id.switch_access);
    }

    private void initObjects() {
        countryList = new ArrayList<>();
        phoneNumberUtil = PhoneNumberUtil.createInstance(this);
        presenter = new InvitePartnerPresenter(this, this);
        Cryptography cryptography = new Cryptography(this);
        try {
            PrefManager prefManager = new PrefManager(this, "pref_womb_number");
            // The stored number is read from the "pref_womb_number" preferences and decrypted with
            // Cryptography; if any listed exception is thrown, the stack trace is printed and
            // myNum keeps its initial value.
            myNum = cryptography.decryptData(prefManager.getNumber());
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

    /**
     * Replaces the empty list from initObjects with the helper's countries and preselects the
     * default country's position.
     */
    private void initSpinner() {
        CountryMasterHelper countryMasterHelper = CountryMasterHelper.getInstance(this);
        countryList = countryMasterHelper.getCountries();
        CountryCodesSpinnerAdapter countryCodesSpinnerAdapter = new
                CountryCodesSpinnerAdapter(this, countryList, true);
        countryCodeSpinner.setAdapter(countryCodesSpinnerAdapter);
        String countryIso = countryMasterHelper.getDefaultCountryIso();
        // This local shadows the field; it only drives setSelection, and the field is written
        // later in onItemSelected.
        int countryPosition = countryMasterHelper.getCountryPositionByIso(countryIso);
        countryCodeSpinner.setSelection(countryPosition);
    }

    private void addTextChangeListners() {
        partnerFullNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                partnerFullNameError.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        partnerEmailET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                partnerEmailError.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        partnerMobileNumberET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                partnerMobileNumberError.setText("");
                // Compares the new length with lastLength from the previous pass, e.g. lastLength
                // 12 and a backspace giving 11 sets the deletion flag.
                if (partnerMobileNumberET.getText().length() < lastLength) {
                    is_phone_et_del_press = true;
                } else {
                    is_phone_et_del_press = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Single characters are skipped, and lastLength is updated only on this branch,
                // before parsing.
                if (s.length() > 1) {
                    lastLength = s.length();
                    Phonenumber.PhoneNumber enteredNumber;
                    try {
                        // Parsing uses the selected country's ISO as the default region, so a
                        // national number without a prefix can be resolved; text that can't be
                        // parsed throws and leaves the field as typed.
                        enteredNumber = phoneNumberUtil.parse(s.toString(),
                        countryList.get(countryPosition).mCountryIso);
                        String formatNumber = phoneNumberUtil.format(enteredNumber,
                                PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                        // setText below triggers this watcher again; on that second pass the text
                        // already equals the formatted value, so the check stops the loop.
                        // Deletions skip formatting entirely.
                        if (!(partnerMobileNumberET.getText().toString().equals(formatNumber)) &&
                                is_phone_et_del_press == false) {
                            partnerMobileNumberET.setText(formatNumber);
                            // setText moves the cursor to the start, so it is put back at the end
                            // so typing can continue.
                            partnerMobileNumberET.setSelection(partnerMobileNumberET.getText().length());
                        }
                    } catch (NumberParseException e) {
                    }
                }
            }
        });
    }

    private void setOnClickListeners() {
        backBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        dialPrefix.setOnClickListener(this);
    }

    private void setSpinnerItemSelectedListener() {
        countryCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the visible dial prefix and countryPosition in step with the spinner; the
                // prefix is later prepended to the typed number in isValidInput.
                dialPrefix.setText(countryList.get(position).mDialPrefix);
                countryPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                WombApplication.hideSoftKeyboard(this);
                super.onBackPressed();
                break;
            case R.id.confirm_btn:
                WombApplication.hideSoftKeyboard(this);
                // Validation also stores the phone param in the presenter, so it must run before
                // invitePartner; on failure nothing is sent and the error texts stay visible.
                if (isValidInput()) {
                    setUpRequiredApiParams();
                    presenter.invitePartner();
                }
                break;
            case R.id.dial_prefix:
                // Tapping the prefix label opens the country spinner.
                countryCodeSpinner.performClick();
                break;
        }
    }

    /**
     * All three checks always run, without short-circuiting, so every invalid field shows its own
     * error at once.
     */
    private boolean isValidInput() {
        boolean isValidName = false;
        boolean isValidNumber = false;
        boolean isValidEmail = false;

        // Whitespace is stripped only for the emptiness test; a name of only spaces gets the same
        // error as an invalid one, and the regex sees the unstripped text.
        if (partnerFullNameET.getText().toString()
                .replaceAll("\\s+", "")
                .length() > 0) {
            if (RegexUtility.isValidFullName(partnerFullNameET.getText().toString())) {
                isValidName = true;
            } else {
                partnerFullNameError.setText(getString(R.string.valid_partner_name_error));
            }
        } else {
            partnerFullNameError.setText(getString(R.string.valid_partner_name_error));
        }

        try {
            // The dial prefix is prepended to the typed digits, so a national number like
            // "2015550123" with prefix "+1" parses as "+12015550123" for region US.
            Phonenumber.PhoneNumber enteredNumber = phoneNumberUtil.parse(countryList
                            .get(countryPosition).mDialPrefix + partnerMobileNumberET.getText().toString(),
                    countryList.get(countryPosition).mCountryIso);

            boolean isValid = phoneNumberUtil.isValidNumberForRegion(enteredNumber,
                    countryList.get(countryPosition).mCountryIso);
            if (isValid == true) {
                String phoneNumber = phoneNumberUtil.format(enteredNumber,
                        PhoneNumberUtil.PhoneNumberFormat.E164);
                // E.164 form, e.g. "+12015550123", is compared with the decrypted own number so
                // formatting differences in the field don't matter.
                if (!phoneNumber.equals(myNum)) {
                    isValidNumber = true;
                    // The phone param is set only when the number passes every check.
                    presenter.setInviteBodyParam(getString(R.string.key_phone), phoneNumber);
                } else {
                    partnerMobileNumberError.setText(getString(R.string.valid_phone_same_partner_number_error));
                }
            } else {
                partnerMobileNumberError.setText(getString(R.string.valid_partner_phone_error));
            }
        } catch (NumberParseException e) {
            partnerMobileNumberError.setText(getString(R.string.valid_partner_phone_error));
        }

        if (RegexUtility.isValidEmail(partnerEmailET.getText().toString())) {
            isValidEmail = true;
        } else {
            partnerEmailError.setText(getString(R.string.valid_partner_email_address_error));
        }
        // The invite proceeds only when name, number and email all pass.
        return isValidName && isValidNumber && isValidEmail;
    }

    /**
     * Adds the remaining body params; the phone was already set during validation.
     */
    private void setUpRequiredApiParams() {
        presenter.setInviteBodyParam(getString(R.string.key_name), partnerFullNameET.getText().toString());
        presenter.setInviteBodyParam(getString(R.string.key_email), partnerEmailET.getText().toString());
        if (switchCanAccess.isChecked()) {
            presenter.setInviteBodyCanAccess(true);
        } else {
            presenter.setInviteBodyCanAccess(false);
        }
    }

    @Override
    public void inviteCallSuccessful() {
        // Returns RESULT_OK with an empty intent so the calling screen can react to a successful
        // invite, then closes this screen.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    @Override
    public void displayLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void displayApiErrorSnackBar(String message) {
        WombApplication.showErrorSnackBar(activityView, message);
    }

    @Override
    public void displayNoInternetSnackBar() {
        NetworkReachability.showInternetSnackBar(activityView, this);
    }

    //Base contract functions
    @Override
    public void displayBaseUnAuthorizedDialog() {
        // Marks that this screen's request was rejected before showing the BaseActivity
        // unauthorized dialog, so onResume knows to retry.
        is401Occur = true;
        displayUnauthorizedDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The global flag is cleared whenever it is found set, even if this screen didn't cause
        // the 401, so it triggers at most one retry.
        if (AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG) {
            AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false;
            // The retry reuses the body params already held by the presenter; the form is not
            // validated again.
            if (is401Occur) {
                is401Occur = false;
                // retry the invite after re-login
                presenter.invitePartner();
            }
        }
        super.onResume();
    }
}
