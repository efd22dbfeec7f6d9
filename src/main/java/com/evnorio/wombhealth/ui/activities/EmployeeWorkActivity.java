/*
 * Lets the patient view and edit work details (employer name, return-to-work date and childcare
 * type), prefilled from a patient-info JSON extra and saved through MyInfoPresenter. onCreate
 * fills the views from the parsed response. Back, whether the button or system back, then compares
 * the fields with that response. A change triggers the hidden save button, which hands the values
 * to the presenter, and updateView returns the given info as the activity result and finishes. A
 * refresh re-fetches the info, replaces the response and repaints the views, and that copy is
 * returned on an unchanged back.
 */
package com.evnorio.wombhealth.ui.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.data.pojo.profile.PhotoResponse;
import com.evnorio.wombhealth.mainContracts.MyInfoContract;
import com.evnorio.wombhealth.mainContracts.presenters.MyInfoPresenter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EmployeeWorkActivity extends BaseActivity implements View.OnClickListener, MyInfoContract.View, AdapterView.OnItemSelectedListener {

    private TextView save;
    private ImageView back;
    private EditText date, name, other, editTextLinkEmp;
    private MyInfoPresenter presenter;
    private String mName;
    private String mDate;
    private RelativeLayout mProgressBar;
    private Spinner spinner;
    private PatientInfoResponse response;
    private TextView otherKindErrorTV;
    /**
     * When true, selecting spinner position 3 keeps the text already in other instead of clearing
     * it; setDataOnViews raises it when the stored childcare is other.
     */
    private boolean isFirstTime = false;
    private ImageView profile_image;
    private LinearLayout refreshBtn;
    private TextView headerName, stage, fullNameError, dateError;
    private CoordinatorLayout employee_view;
    /**
     * Return-to-work date as yyyy-MM-dd, set only by the date picker; it stays null until a date
     * is picked, and the back check then treats the date as unchanged.
     */
    private String stringDate;
    /**
     * Once true, an unchanged back still returns the re-fetched response to the caller.
     */
    private boolean isRefreshBtnPressed = false;
    /**
     * Set when a re-fetch gets a 401, so onResume knows to retry it after the login dialog flow.
     */
    private boolean isReFetchPatientInfo401Occur, isMovedToLoginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_work);
        // Order matters: views must be found and the extra parsed before setDataOnViews writes to
        // them. The other field's watcher is attached afterwards, so the prefilled text doesn't
        // fire it.
        initViews();
        getDataFromIntent();
        setDataOnViews();
        addTextChangeListeners();
        setClickListeners();
    }

    ///initialize view
    private void initViews() {
        headerName = findViewById(R.id.header_name);
        stage = findViewById(R.id.stage);
        otherKindErrorTV = findViewById(R.id.other_kind_error_tv);
        save = findViewById(R.id.save);
        fullNameError = findViewById(R.id.name_error_tv);
        dateError = findViewById(R.id.date_error_tv);
        editTextLinkEmp = findViewById(R.id.linked_emp);
        back = findViewById(R.id.back);
        profile_image = findViewById(R.id.profile_image);
        refreshBtn = findViewById(R.id.refresh_btn);
        date = findViewById(R.id.date);
        name = findViewById(R.id.name);
        other = findViewById(R.id.other);
        employee_view = findViewById(R.id.employee_view);
        mProgressBar = findViewById(R.id.pb_loading_indicator);
        spinner = findViewById(R.id.spinner);
        presenter = new MyInfoPresenter(this, this);
    }

    private void setClickListeners() {
        back.setOnClickListener(this);
        date.setOnClickListener(this);
        save.setOnClickListener(this);
        // Save is never shown; saving is reached through back's performClick, which runs the
        // listener even while the view is invisible.
        save.setVisibility(View.INVISIBLE);
        spinner.setOnItemSelectedListener(this);
        refreshBtn.setOnClickListener(this);
    }

    private void addTextChangeListeners() {
        // Opening the picker on focus as well as on click covers the first tap, which only gives
        // the field focus.
        date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePickerDialog();
                }
            }
        });
        other.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any typing clears the enter-childcare-type error set by the back check.
                otherKindErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void getDataFromIntent() {
        // The extra is required: setDataOnViews reads response without a null check.
        response = new Gson().fromJson(getIntent().getStringExtra("patient_info"), PatientInfoResponse.class);
    }

    private void setDataOnViews() {

        // Missing or empty values leave the view as the layout set it.
        if (response.getName() != null && response.getName().length() > 0) {
            headerName.setText(response.getName());
        }
        if (response.getLinkedEmployer() != null) {
            editTextLinkEmp.setText(response.getLinkedEmployer().getEmployerResourceName());
        } else {
            editTextLinkEmp.setText("N/A");
        }
        if (response.getStage() != null && response.getStage().getName() != null && response.getStage().getName().length() > 0) {
            // Stage label: a name containing miscarriage shows an empty but still visible label,
            // one containing wfb shows Is Trying, and any other name X shows Is X.
            if (response.getStage().getName().toLowerCase().contains("miscarriage")) {
                stage.setText("");
            } else if (response.getStage().getName().toLowerCase().contains("wfb")) {
                stage.setText("Is Trying");
            } else {
                stage.setText("Is " + response.getStage().getName());
            }
            stage.setVisibility(View.VISIBLE);
        } else {
            stage.setVisibility(View.GONE);
        }
        if (response.getPicture() != null && response.getPicture().length() > 0) {
            // Picasso shows the placeholder until the picture loads.
            WombApplication.getPicassoClient(this).load(response.getPicture()).placeholder(R.drawable.womb_profile_image_circle).into(profile_image);
        }
        if (response.getEmployer() != null && response.getEmployer().length() > 0) {
            name.setText(response.getEmployer());
            // Puts the cursor after the prefilled name.
            name.setSelection(name.getText().length());
        }
        if (response.getReturnToWork() != null && response.getReturnToWork().length() > 0) {
            // Only the part before T is used, so any time part is dropped; it is parsed as
            // year-month-day and shown as short month name, two-digit day and year. A value that
            // fails to parse is logged and leaves the field unchanged.
            String[] formatDate = response.getReturnToWork().split("T");

            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
            Date newDate;
            try {
                newDate = spf.parse(formatDate[0]);

                spf = new SimpleDateFormat("MMM dd, yyyy");
                String startDate = spf.format(newDate);
                date.setText(startDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (response.getChildCare() != null && response.getChildCare().length() > 0) {
            if (!response.getChildCare().toLowerCase().equals("other")) {
                // Matches the stored childcare case-insensitively against the resource labels and
                // selects the first match; with no match the spinner keeps its current selection.
                String[] array = getResources().getStringArray(R.array.child_care_array);
                for (int i = 0; i < array.length; i++) {
                    if (array[i].toLowerCase().equals(response.getChildCare().toLowerCase())) {
                        spinner.setSelection(i);
                        isFirstTime = false;
                        break;
                    }
                }

            } else {
                // Raised before the selection so onItemSelected keeps the stored other text.
                isFirstTime = true;
                spinner.setSelection(3); // for setting other in spinner
                if (response.getChildCareOther() != null && response.getChildCareOther().length() > 0) {
                    other.setText(response.getChildCareOther());
                } else {
                    other.setText("");
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        // The global flag is cleared even when this screen didn't raise the 401; the retry runs
        // only if this screen's own re-fetch got it.
        if (AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG) {
            AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false;
            if (isReFetchPatientInfo401Occur) {
                isReFetchPatientInfo401Occur = false;
                presenter.reFetchPatientInfo();
            }
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date:
                showDatePickerDialog();
                break;
            case R.id.back:
                WombApplication.hideSoftKeyboard(this);
                // Snapshots name and date text into mName and mDate for the comparisons below.
                getDataFromViews();
                boolean checker = false, isOtherEmpty = false;
                // Whitespace-only other text shows an error and sets isOtherEmpty, which blocks
                // both saving and leaving, so the screen stays open.
                if (other.getVisibility() == View.VISIBLE) {
                    if (other.getText().toString().replaceAll("\\s+", "").length() <= 0) {
                        otherKindErrorTV.setText(getString(R.string.enter_childcare_type)); // you enter childcare type
                        isOtherEmpty = true;
                    } else if (response.getChildCareOther() == null || !response.getChildCareOther().equals(other.getText().toString())) {
                        checker = true;
                    }
                }
                // Employer counts as changed when it differs from the stored one, or, when none
                // was stored, when the typed name isn't blank.
                if (response.getEmployer() != null) {
                    if (!mName.equals(response.getEmployer())) {
                        checker = true;
                    }
                } else {
                    if (mName.toString().replaceAll("\\s+", "").length() > 0) {
                        checker = true;
                    }
                }
                // The date counts only once picked; the picked yyyy-MM-dd string is compared as-is
                // with the stored value.
                if (response.getReturnToWork() != null) {
                    if (stringDate != null && !stringDate.equals(response.getReturnToWork())) {
                        checker = true;
                    }
                } else if (stringDate != null && stringDate.length() > 0) {
                    checker = true;
                }
                boolean isSpinnerSame = false;
                // A null stored childcare leaves isSpinnerSame false, so back always saves in that
                // case.
                if (response.getChildCare() != null) {
                    if (spinner.getSelectedItem().toString().toLowerCase().equals(response.getChildCare().toLowerCase())) {
                        isSpinnerSame = true;
                    }
                }
                // E.g. all text unchanged but the spinner moved to another label: isSpinnerSame is
                // false, checker becomes true and save runs.
                checker = !isSpinnerSame || checker;
                if (checker) {     //saving changes or not
                    if (!isOtherEmpty) {
                        // Saving leaves finishing to updateView, so nothing navigates back here.
                        save.performClick();
                    }
                    break;
                } else {
                    if (isRefreshBtnPressed) {
                        // Returns the re-fetched info so the caller sees the refresh even without
                        // edits.
                        Gson gson = new Gson();
                        String patientInfo = gson.toJson(response);
                        Intent intent = new Intent();
                        intent.putExtra("patient_info", patientInfo);
                        setResult(RESULT_OK, intent);
                    }
                    if (!isOtherEmpty) {
                        // super is used because this class's onBackPressed clicks back again and
                        // would loop.
                        super.onBackPressed();
                    }
                    break;
                }
            case R.id.save:
                getDataFromViews();
                // The childcare label is sent lowercased; stringDate is null if no date was picked
                // since the screen opened.
                presenter.setChildCareBody(mName, stringDate, spinner.getSelectedItem().toString().toLowerCase(), other.getText().toString());
                presenter.updatePatientInfo();
                break;
            case R.id.refresh_btn:
                isRefreshBtnPressed = true;
                presenter.reFetchPatientInfo();
                break;
        }
    }

    private void showDatePickerDialog() {
        Calendar newCalendar = Calendar.getInstance();
        DatePickerDialog startTime = new DatePickerDialog(this, R.style.CustomDatePickerTheme, dateSetListener, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Days before now are disabled, so only today or later can be picked; the picker opens on
        // today.
        startTime.getDatePicker().setMinDate(System.currentTimeMillis());
        startTime.show();
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat spf = new SimpleDateFormat("MMM");
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar newDate = Calendar.getInstance();
            newDate.set(year, monthOfYear, dayOfMonth);
            // stringDate keeps the yyyy-MM-dd form that the back check and save use.
            stringDate = simpleDataFormat.format(newDate.getTime());
            String startDate = spf.format(newDate.getTime());
            // The display is built by hand, so the day isn't zero-padded: day 5 reads 5, not the
            // 05 shown for a loaded date.
            startDate = startDate + " " + newDate.get(Calendar.DATE) + ", " + newDate.get(Calendar.YEAR);
            date.setText(startDate);
        }
    };


    @Override
    public void hideProgressBar() {
        hideOverLayProgresBar();
    }

    @Override
    public void showProgressBar() {
        showOverLayProgresBar();
    }

    @Override
    public void showInternetSnackBar() {
        NetworkReachability.showInternetSnackBar(employee_view, this);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void showErrorSnackbar(String message) {
        WombApplication.showErrorSnackBarForCoordinatorLayout(employee_view, message, true);
    }

    @Override
    public void updateView(PatientInfoResponse patientInfoResponse) {
        Gson gson1 = new Gson();
        String patientInfo = gson1.toJson(patientInfoResponse);
        Intent intent1 = new Intent();
        intent1.putExtra("patient_info", patientInfo);
        setResult(RESULT_OK, intent1);
        // super skips this class's onBackPressed, so the change check doesn't run again after
        // saving.
        super.onBackPressed();
    }

    @Override
    public void reFetchPatientInfoCallSuccessful(PatientInfoResponse patientInfoResponse) {
        // Replaces the baseline the back check compares against. setDataOnViews only overwrites
        // fields whose fresh value is non-empty, so other typed text stays.
        response = patientInfoResponse;
        setDataOnViews();
    }

    @Override
    public void isSuccessfulProfileUpload(PhotoResponse photoResponse) {
    }

    @Override
    public void displayUnauthorizedDialogs() {
        displayUnauthorizedDialog();
    }

    public void showOverLayProgresBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayPhotoUploadUnAuthorizedDialog() {
    }

    @Override
    public void displayReFetchPatientInfoUnAuthorizedDialog() {
        // Flag read by onResume to retry the re-fetch.
        isReFetchPatientInfo401Occur = true;
        displayUnauthorizedDialog();
    }

    public void hideOverLayProgresBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    private boolean isFieldsEmpty() {
        boolean flag = false;
        if (mDate.replaceAll("\\s+", "").length() == 0) {
            dateError.setText(getString(R.string.this_field_is_required));
            dateError.setVisibility(View.VISIBLE);
            flag = true;
        } else {
            dateError.setVisibility(View.GONE);
        }
        return flag;
    }

    private void getDataFromViews() {
        mName = name.getText().toString();
        mDate = date.getText().toString();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 3 is the spinner's other entry; it reveals and focuses the free-text field with
        // the cursor at its end.
        if (position == 3) {
            this.other.setVisibility(View.VISIBLE);
            this.other.requestFocus();
            other.setSelection(other.getText().length());
            // the purpose of this if statement is setted when the activity run first time all fields are to set default but in our case we don't need to default value
            if (!isFirstTime) {
                other.setText("");
            }
        } else {
            // Hiding keeps the typed text, but the back check ignores other while it is hidden.
            this.other.setVisibility(View.GONE);
            otherKindErrorTV.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        // Routes system back through the same change check as the back button.
        back.performClick();
    }
}
