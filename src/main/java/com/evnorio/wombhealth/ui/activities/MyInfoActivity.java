/*
 * Shows and edits a patient's profile, starting from a PatientInfoResponse that arrives as Gson
 * JSON in the "patient_info" intent extra and is copied into the form. Edits go to a
 * MyInfoPresenter, which reports back through the MyInfoContract.View methods. Leaving the screen
 * compares the form against the loaded response; any change triggers save instead of finishing,
 * and updateView later returns the updated JSON with RESULT_OK. Photos come from the camera or
 * gallery after runtime permission checks, pass through a crop activity and are uploaded, and the
 * returned photo id becomes a URL on the patient. Two flags remember which call got a 401, so
 * onResume can repeat it after the user returns from login.
 */
package com.evnorio.wombhealth.ui.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.data.pojo.profile.PhotoResponse;
import com.evnorio.wombhealth.interfaces.GetBuilderClick;
import com.evnorio.wombhealth.mainContracts.MyInfoContract;
import com.evnorio.wombhealth.mainContracts.presenters.MyInfoPresenter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.RegexUtility;
import com.evnorio.wombhealth.utils.USStatesUtility;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.google.gson.Gson;

import evnorio.simplecropimagelib.CropImage;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener, MyInfoContract.View {

    private ImageView profile_image;
    private TextView edit_photo, save;
    private EditText name, number, email, dates;
    private Spinner address;
    private TextView stage, headerName;
    private ImageView back;
    private PatientInfoResponse response;
    private LinearLayout refreshBtn;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Date of birth as first shown after loading, in "MMM dd, yyyy" form. The back handler
     * compares it with the date field's text to detect an edit; it stays empty when the response
     * has no date of birth.
     */
    private String userParsedDOB = "";
    /**
     * Date the picker opens on. It starts as today and is moved to the loaded date of birth and
     * then to each picked date.
     */
    private Calendar calendarDobToOpen = Calendar.getInstance();
    /**
     * Once set, pressing back with no edits still returns the refetched response to the caller.
     */
    private boolean isRefreshBtnPressed = false;
    private TextView fullNameError, mobileNumberError, emailAddressError, homeAddressError;
    private CoordinatorLayout info_view;
    private MyInfoPresenter presenter;
    /**
     * Snapshot of the form taken by getDataFromViews. isFieldsEmpty reads these strings, so
     * getDataFromViews must run before validation.
     */
    private String mName, mNumber, mEmail, mAddress, mDate;
    private RelativeLayout mProgressBar;
    /**
     * Record which request was answered with a 401, so onResume knows what to repeat after the
     * user comes back from login.
     */
    private boolean isPhotoUpload401Occur, isReFetchPatientInfo401Occur, isMovedToLoginActivity;
    /**
     * Path of the last cropped image, kept so the upload can be retried after a 401.
     */
    private String imagePath;
    private EditText zipCode;
    private TextView zipCodeError;
    /**
     * stringDate is set only by the date picker, in yyyy-MM-dd form, and stays null until a date
     * is picked; save passes it as it is.
     */
    private String stringDate, mZipCode;
    /**
     * File the camera app writes into; onActivityResult reads its path to start cropping.
     */
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before the spinner, listeners and data use them, and the response
        // must be parsed before setDataOnViews dereferences it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        initViews();
        initSpinnerStates();
        setClickListeners();
        getDataFromIntent();
        setDataOnViews();
        addTextChangeListeners();
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        // The extra must hold PatientInfoResponse JSON; response is used without null checks from
        // here on.
        String json = intent.getStringExtra("patient_info");
        Gson gson = new Gson();
        response = gson.fromJson(json, PatientInfoResponse.class);
    }

    private void initViews() {
        name = findViewById(R.id.name);
        headerName = findViewById(R.id.header_name);
        edit_photo = findViewById(R.id.edit_photo);
        stage = findViewById(R.id.stage);
        number = findViewById(R.id.number);
        // Phone and email are shown read-only, so the change check on back does not compare them.
        number.setEnabled(false);
        email = findViewById(R.id.email);
        email.setEnabled(false);
        address = findViewById(R.id.address);
        dates = findViewById(R.id.date);
        profile_image = findViewById(R.id.profile_image);
        back = findViewById(R.id.back);
        save = findViewById(R.id.save);
        refreshBtn = findViewById(R.id.refresh_btn);
        zipCode = findViewById(R.id.zip_code);
        // Any edit to the zip code clears its error text right away; the other fields' error texts
        // are not cleared by a watcher here.
        zipCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                zipCodeError.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        fullNameError = findViewById(R.id.name_error_tv);
        mobileNumberError = findViewById(R.id.number_error_tv);
        emailAddressError = findViewById(R.id.email_error_tv);
        homeAddressError = findViewById(R.id.address_error_tv);
        mProgressBar = findViewById(R.id.progress_bar);
        info_view = findViewById(R.id.info_view);
        zipCodeError = findViewById(R.id.zip_code_error_tv);
        // The presenter is created last, once every view it might touch through the view callbacks
        // exists.
        presenter = new MyInfoPresenter(this, this);
    }

    private void initSpinnerStates() {
        // Spinner entries are display strings from R.array.states; saving and the change check
        // convert the selected text to a code with USStatesUtility.getStateCode.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_for_my_info_screen, getResources()
                .getStringArray(R.array.states));
        address.setAdapter(adapter);
    }

    private void setClickListeners() {
        refreshBtn.setOnClickListener(this);
        save.setOnClickListener(this);
        // The save button stays hidden, but performClick from the back handler still runs its
        // listener, so saving happens on leaving the screen.
        save.setVisibility(View.INVISIBLE);
        dates.setOnClickListener(this);
        back.setOnClickListener(this);
        edit_photo.setOnClickListener(this);
    }

    private void addTextChangeListeners() {
        // Opening the picker on focus as well as on click means the first tap, which only gives
        // the field focus, still shows the dialog.
        dates.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePickerDialog();
                }
            }
        });
    }

    private void setDataOnViews() {
        // Each field is written only when its value is non-empty, so after a refetch an empty
        // value leaves the previous text in place.
        if (response.getName() != null && response.getName().length() > 0) {
            headerName.setText(response.getName());
        }

        if (response.getName() != null && response.getName().length() > 0) {
            name.setText(response.getName());
            name.setSelection(name.getText().length());
        }

        if (response.getPhone() != null && response.getPhone().length() > 0) {
            number.setText(response.getPhone());
        }

        if (response.getEmail() != null && response.getEmail().length() > 0) {
            email.setText(response.getEmail());
        }

        if (response.getState() != null && response.getState().length() > 0) {
            // The stored state is turned into a key and matched case-insensitively against the
            // spinner items; with no match the current selection is kept.
            String state = USStatesUtility.getStateKey(response.getState());

            // select the respective value
            for (int i = 0; i < address.getCount(); i++) {
                if (address.getItemAtPosition(i).toString().toLowerCase().equals(state.toLowerCase())) {
                    address.setSelection(i);
                    break;
                }
            }
        }

        if (response.getZipCode() != null && response.getZipCode().length() > 0) {
            zipCode.setText(response.getZipCode());
        }

        if (response.getDateOfBirth() != null && response.getDateOfBirth().length() > 0) {
            String dateOfBirth = response.getDateOfBirth();
            // Only the part before "T" is parsed, e.g. "1990-05-14T00:00:00Z" gives "1990-05-14",
            // which is shown as "May 14, 1990". On a parse error the field and userParsedDOB keep
            // their previous values.
            String dateStrings[] = dateOfBirth.split("T");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = format.parse(dateStrings[0]);
                calendarDobToOpen.setTime(date);

                // if user opens profile activity and can't select a date and close the activity without touching the date then
                // user date will be show after parsing response
                SimpleDateFormat output = new SimpleDateFormat("MMM dd, yyyy");
                dates.setText(output.format(date));
                userParsedDOB = output.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Picasso shows a placeholder until the picture URL loads, and the photo button label
        // depends on whether a picture exists.
        if (response.getPicture() != null && response.getPicture().length() > 0) {
            WombApplication.getPicassoClient(this).load(response.getPicture()).placeholder(R.drawable
                    .womb_profile_image_circle).into(profile_image);
            edit_photo.setText(getString(R.string.change_photo));
        } else {
            edit_photo.setText(getString(R.string.add_photo));
        }

        if (response.getStage() != null && response.getStage().getName() != null && response.getStage().getName().length() > 0) {
            // A stage name containing "miscarriage" leaves an empty but visible label, one
            // containing "wfb" shows "Is Trying", and any other name is prefixed, e.g. "Pregnant"
            // becomes "Is Pregnant".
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
    }

    @Override
    protected void onPause() {
        // Leaving the screen while a 401 flag is set is recorded as the move to the login screen.
        if (isPhotoUpload401Occur || isReFetchPatientInfo401Occur)
            isMovedToLoginActivity = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The static flag is reset at once so a later resume does not repeat the same retry; each
        // flag is cleared before its call is retried.
        if (AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG) {
            AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false; // return the default value after getting the value
            if (isPhotoUpload401Occur) {
                isPhotoUpload401Occur = false;
                presenter.updateProfileImage(imagePath);
            }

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
            case R.id.back:
                // finding changes on screen
                if (!response.getName().equals(name.getText().toString()) || !USStatesUtility.getStateCode(address.getSelectedItem().toString()).equals(response.getState())
                        || !userParsedDOB.equals(dates.getText().toString())
                        || !zipCode.getText().toString().equals(response.getZipCode() == null ? "" : response.getZipCode())
                ) {
                    save.performClick();
                } else {
                    WombApplication.hideSoftKeyboard(this);

                    // With no edits but a refresh done, the refetched response is handed back so
                    // the caller sees the new data.
                    if (isRefreshBtnPressed) {
                        Gson gson = new Gson();
                        String json = gson.toJson(response);

                        Intent intent = new Intent();
                        intent.putExtra("patient_info", json);
                        setResult(RESULT_OK, intent);
                    }
                    // The superclass method is called directly because this class's onBackPressed
                    // routes back to this click handler.
                    super.onBackPressed();
                }
                break;

            case R.id.edit_photo:
                // Positions match this array: 0 opens the camera, 1 the gallery, and 2 (cancel)
                // does nothing.
                final String[] mAlphaArray = new String[]{getString(R.string.camera), getString(R.string.gallery), getString(R.string.cancel_small)};
                showAlert(mAlphaArray, "Set Image From", new GetBuilderClick() {
                    @Override
                    public void onItemSelected(int position, String alphabet) {
                        if (position == 0) {
                            getImageFromCamera();
                        } else if (position == 1) {
                            getImageFromGallery();
                        }
                    }

                    @Override
                    public void onPositiveButtonClick() {

                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                });
                break;

            case R.id.date:
                showDatePickerDialog();
                break;

            case R.id.save:
                // The form is read first so validation and the update body use the same snapshot;
                // the phone number is checked for emptiness but not sent.
                getDataFromViews();
                // check edited values are whether valid or not
                if (isValidFormInput()) {
                    presenter.setUpdateBody(mName, mEmail, mAddress, stringDate, mZipCode);
                    presenter.updatePatientInfo();
                }
                break;

            case R.id.refresh_btn:
                isRefreshBtnPressed = true;
                presenter.reFetchPatientInfo();
                break;
        }
    }

    /**
     * Regex checks run only when no required field is empty, and both name and email are checked,
     * so both errors can show at once. The zip code is checked only for emptiness.
     */
    private boolean isValidFormInput() {
        boolean isNameValid = false, isEmailValid = false;

        if (!isFieldsEmpty()) {
            if (RegexUtility.isValidFullName(name.getText().toString())) {
                isNameValid = true;
            } else {
                fullNameError.setText(getString(R.string.valid_name_error));
            }

            if (RegexUtility.isValidEmail(email.getText().toString())) {
                isEmailValid = true;
            } else {
                emailAddressError.setText(getString(R.string.valid_email_address_error));
            }

            if (isNameValid && isEmailValid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whitespace is removed before each check, so "   " counts as empty. Every field is checked
     * rather than stopping at the first, so all missing-field errors appear together.
     */
    private boolean isFieldsEmpty() {
        boolean isNameEmpty = false, isNumberEmpty = false, isEmailEmpty = false, isAddressEmpty = false, isZipCodeEmpty = false;

        if (mName.replaceAll("\\s+", "").length() == 0) {
            fullNameError.setText(getString(R.string.this_field_is_required_new));
            isNameEmpty = true;
        }

        if (mNumber.replaceAll("\\s+", "").length() == 0) {
            mobileNumberError.setText(getString(R.string.this_field_is_required_mobile));
            isNumberEmpty = true;
        }

        if (mEmail.replaceAll("\\s+", "").length() == 0) {
            emailAddressError.setText(getString(R.string.this_field_is_required_email));
            isEmailEmpty = true;
        }

        if (mAddress.replaceAll("\\s+", "").trim().length() == 0) {
            homeAddressError.setText(getString(R.string.this_field_is_required_state));
            isAddressEmpty = true;
        }

        if (mZipCode.replaceAll("\\s+", "").length() == 0) {
            zipCodeError.setText(getString(R.string.this_field_is_required_zip_code));
            isZipCodeEmpty = true;
        }

        if (isNameEmpty || isNumberEmpty || isEmailEmpty || isAddressEmpty || isZipCodeEmpty) {
            return true;
        }

        return false;
    }

    private void getDataFromViews() {
        mName = name.getText().toString();
        mNumber = number.getText().toString();
        mEmail = email.getText().toString();
        // The selected spinner text is converted to a state code so it matches the format of
        // response.getState().
        mAddress = USStatesUtility.getStateCode(address.getSelectedItem().toString());
        mDate = dates.getText().toString();
        mZipCode = zipCode.getText().toString();
    }


    /**
     * monthOfYear is zero-based, as Calendar.set expects. Picking 14 May 1990 arrives as (1990, 4,
     * 14) and gives stringDate "1990-05-14" and field text "May 14, 1990"; calendarDobToOpen is
     * moved as well, so the picker reopens on the chosen date.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            SimpleDateFormat monthDate = new SimpleDateFormat("MMM");
            SimpleDateFormat simpleDateInPattern = new SimpleDateFormat("yyyy-MM-dd");

            Calendar cal = Calendar.getInstance();
            cal.set(year, monthOfYear, dayOfMonth);

            String month_name = monthDate.format(cal.getTime());
            calendarDobToOpen.set(year, monthOfYear, dayOfMonth);

            stringDate = simpleDateInPattern.format(cal.getTime());
            dates.setText(new SimpleDateFormat("MMM dd, yyyy").format(cal.getTime()));
        }
    };

    private void showDatePickerDialog() {
        Calendar targetDate = Calendar.getInstance();
        targetDate.set(AppConst.PICKER_STARTING_YEAR, AppConst.PICKER_STARTING_MONTH, AppConst.PICKER_STARTING_DATE);
        // The picker opens on calendarDobToOpen, and the max date of now keeps future birth dates
        // from being picked.
        DatePickerDialog mDatePicker = new DatePickerDialog(this, R.style.CustomDatePickerTheme, dateSetListener, calendarDobToOpen
                .get(Calendar.YEAR), calendarDobToOpen.get(Calendar.MONTH), calendarDobToOpen.get(Calendar.DAY_OF_MONTH));
        mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        mDatePicker.show();
    }

    /*
     * Put the implementations related to MyInfoContract.View
     * MyInfoContract is the interface which is the contract of view for MyInfoActivity
     */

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
        NetworkReachability.showInternetSnackBar(info_view, this);
    }

    @Override
    public void showErrorSnackbar(String errorMsg) {
        WombApplication.showErrorSnackBarForCoordinatorLayout(info_view, errorMsg, true);
    }

    @Override
    public void updateView(PatientInfoResponse response) {
        // The updated response goes back under the same "patient_info" key the caller sent. The
        // superclass back call skips the change check, which would otherwise start another save.
        WombApplication.hideSoftKeyboard(this);

        Gson gson = new Gson();
        String json = gson.toJson(response);

        Intent intent = new Intent();
        intent.putExtra("patient_info", json);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void isSuccessfulProfileUpload(PhotoResponse response) {
        // The photo id is turned into a URL, e.g. id "abc" gives the api_endpoint_url string
        // followed by "photos/abc", and the patient update then sends it. An empty or null id does
        // nothing.
        if (response.getId() != null && response.getId().length() > 0) {
            presenter.setUserPhotoBody(getString(R.string.api_endpoint_url) + "photos/" + response.getId());
            presenter.updatePatientInfo();
        }
    }

    @Override
    public void reFetchPatientInfoCallSuccessful(PatientInfoResponse response) {
        // The refetched response becomes the baseline for the change check on back, and the form
        // is refilled from it.
        this.response = response;
        setDataOnViews();
    }

    @Override
    public void displayUnauthorizedDialogs() {
        displayUnauthorizedDialog();
    }

    @Override
    public void displayPhotoUploadUnAuthorizedDialog() {
        // The flag is set before the dialog so onResume can retry the upload with imagePath.
        isPhotoUpload401Occur = true;
        displayUnauthorizedDialog();
    }

    @Override
    public void displayReFetchPatientInfoUnAuthorizedDialog() {
        // The flag is set before the dialog so onResume can refetch the patient info.
        isReFetchPatientInfo401Occur = true;
        displayUnauthorizedDialog();
    }

    public void showOverLayProgresBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideOverLayProgresBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Result indexes follow the request array: [0] is CAMERA and [1] is
        // WRITE_EXTERNAL_STORAGE. When neither permission may show a rationale any more (denied
        // for good), only app settings can grant them; otherwise the rationale dialog offers to
        // ask again.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean isStorageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean isCameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isStorageAccepted && isCameraAccepted) {
                startCameraActivity();
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && !shouldShowRequestPermissionRationale(Manifest.permission
                    .WRITE_EXTERNAL_STORAGE)) {
                showAppPermissionSettingsDialog("Camera And Write External");
            } else {
                permissionRationaleDialog("Camera And Write External");
            }
        }

        // The gallery needs only READ_EXTERNAL_STORAGE, so its result is at [0].
        if (requestCode == AppConst.REQUEST_GALLERY_PERMISSION && grantResults.length > 0) {
            boolean isStorageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isStorageAccepted) {
                startGalleryActivity();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission
                    .READ_EXTERNAL_STORAGE)) {
                permissionRationaleDialog("Read External");
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showAppPermissionSettingsDialog("Read External");
            }
        }
    }

    private void requestStorageAndCameraPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * The permission string selects both the message and which permissions are requested again;
     * callers must pass exactly "Camera And Write External" or "Read External".
     */
    private void permissionRationaleDialog(final String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAlertDialogStyle));
        builder.setCancelable(true);
        builder.setTitle("Permission necessary");
        if (permission.equals("Camera And Write External")) {
            builder.setMessage(getString(R.string.camera_permission));
        } else {
            builder.setMessage(getString(R.string.storage_permission));
        }
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (permission.equals("Camera And Write External")) {
                    requestStorageAndCameraPermission();
                } else if (permission.equals("Read External")) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, AppConst.REQUEST_GALLERY_PERMISSION);
                }
            }
        });

        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showAppPermissionSettingsDialog(final String permission) {
        String title = "";
        String message = "";
        // The title and message stay empty for any other permission string.
        if (permission.equals("Camera And Write External")) {
            title = "Camera & Storage Permission Required";
            message = "In order to access your camera app needs camera & storage permission.";
        } else if (permission.equals("Read External")) {
            title = "Storage Permission Required";
            message = "In order to access your gallery app needs read storage permission.";
        }
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAlertDialogStyle))
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // Opens the system details screen for this app's package, where the user
                        // can grant the permissions by hand.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create().show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled capture, pick or crop leaves the
        // current photo as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConst.MY_REQUEST_IMAGE_CAPTURE) {
                // From Camera
                try {
                    // The camera wrote into imageFile through EXTRA_OUTPUT, so the returned intent
                    // is not read here.
                    String picturePath = imageFile.getAbsolutePath();
                    cropImage(picturePath);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == AppConst.MY_REQUEST_FROM_GALLERY) {
                // From Gallery
                try {
                    // The gallery returns a content URI, and its file path is read from the
                    // MediaStore DATA column for the crop activity. The cursor is closed in
                    // finally, and any failure is only logged.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Uri selectedImage = data.getData();

                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null,
                            null);
                    try {
                        int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                        cursor.moveToFirst();
                        String picturePath = cursor.getString(columnIndex);
                        cropImage(picturePath);
                    } finally {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == AppConst.REQUEST_CODE_CROP_IMAGE) {
                // The crop activity returns its output path under the same key that cropImage
                // sent; a null path stops here.
                imagePath = data.getStringExtra("cropped-image-path");

                if (imagePath == null)
                    return;

                // The cropped image is shown locally right away, and the upload result comes back
                // later through isSuccessfulProfileUpload.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                profile_image.setImageBitmap(bitmap);
                presenter.updateProfileImage(imagePath);
                profile_image.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getImageFromCamera() {
        // Both permissions are needed; otherwise they are requested, and
        // onRequestPermissionsResult starts the camera once both are granted.
        if (isPermissionGranted(Manifest.permission.CAMERA) && isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startCameraActivity();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    private void getImageFromGallery() {
        // Without the read permission, the request result handler opens the gallery once it is
        // granted.
        if (isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startGalleryActivity();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, AppConst.REQUEST_GALLERY_PERMISSION);
        }
    }

    private void startCameraActivity() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This local imagePath is only the capture file location; the imagePath field is set later
        // from the crop result.
        String imagePath = AppConst.DIR_IMAGES;
        imageFile = new File(imagePath);
        // Only the direct parent directory is created, and a failure of createNewFile is only
        // logged.
        imageFile.getParentFile().mkdir();
        try {
            imageFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws. The read grant lets the camera app use the URI.
        Uri outputFileUri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", imageFile);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(takePictureIntent, AppConst.MY_REQUEST_IMAGE_CAPTURE);
    }

    private void startGalleryActivity() {
        // Picks only local images from external storage, wrapped in a chooser titled with
        // R.string.select_image.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), AppConst.MY_REQUEST_FROM_GALLERY);
    }

    private void cropImage(String imagePath) {
        Intent cropImgIntent = new Intent(MyInfoActivity.this, CropImage.class);
        cropImgIntent.putExtra("image-path", imagePath);
        // The output goes to a temp file from WombApplication.getTempImageFile; onActivityResult
        // reads it back from the "cropped-image-path" extra.
        cropImgIntent.putExtra("cropped-image-path", WombApplication.getTempImageFile(this).getAbsolutePath());
        cropImgIntent.putExtra("scale", true);
        cropImgIntent.putExtra("aspectX", 2);
        cropImgIntent.putExtra("aspectY", 1);
        startActivityForResult(cropImgIntent, AppConst.REQUEST_CODE_CROP_IMAGE);
    }

    @Override
    public void onBackPressed() {
        back.performClick();
    }
}
