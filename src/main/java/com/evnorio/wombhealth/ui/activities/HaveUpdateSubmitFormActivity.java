/*
 * Shows one of four update forms, chosen by boolean intent extras: pregnancy, miscarriage, other
 * issue, or a new baby with one to three children. It then posts the answers as JSON through
 * ApiInterface.postAnUpdate. onCreate binds the views and listeners, then reads the extras into
 * flags that later steer the heading, the date pickers and the request payload. Date pickers and
 * spinners put friendly text in the widgets and keep separate server-format strings in instance
 * fields, which submitPress reads when it builds the request. The network callback then either
 * returns to the dashboard through local broadcasts, shows an error snackbar, or replaces the form
 * with a try-again layout whose button runs the submission again.
 */
package com.evnorio.wombhealth.ui.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ErrorModel;
import com.evnorio.wombhealth.data.pojo.user.PostAnUpdateResponse;
import com.evnorio.wombhealth.data.rest.ApiInterface;
import com.evnorio.wombhealth.data.rest.RetrofitClient;
import com.evnorio.wombhealth.interfaces.DialogClickListener;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.RegexUtility;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as its own click and spinner-selection listener, so onClick and onItemSelected both
 * dispatch on the id of the view that fired.
 */
public class HaveUpdateSubmitFormActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Assigned in submitPress just before the call is enqueued. The response callback reads this
     * field again to get an error-body converter, so it must still hold the client that made the
     * call.
     */
    private Retrofit retrofit;

    private LinearLayout backBtnLayout, isPregnantQuestion, miscarriageQuestion, otherIssueQuestion,
            hadBabyQuestion, activityView, container, addChildOneLayout, addChildTwoLayout,
            addChildThreeLayout;
    private EditText babyDueDateET, supportYouET, miscarriageDateET, whatHappenedET, kidOneNameET,
            kidTwoNameET, kidThreeNameET, kidOneDOB, kidTwoDOB, kidThreeDOB;
    private Toolbar header;
    /**
     * The per-child error labels are written by isValidHadBabyFields and cleared only by
     * onItemSelected when that child's spinner changes.
     */
    private TextView headingTV, genericErrorMessageTV, childOneErrorTV, childTwoErrorTV, childThreeErrorTV;
    private Button submitBtn, tryAgainBtn;
    private AVLoadingIndicatorView loadingIndicator;
    private ImageView genericErrorIcon;
    private RelativeLayout genericTryAgainLayout;
    private Spinner kidOneBornSpinner, kidTwoBornSpinner, kidThreeBornSpinner;
    private ScrollView scrollViewContainer;

    /**
     * The date strings are written by the picker listeners in the server format, while the
     * EditTexts hold display text. The howKid*BornSelectedItem values are filled by onItemSelected
     * with update_* strings and stay null until a real option is picked.
     */
    private String babyDueDateStr, miscarriageDateStr, babyBornDateStr, childOneDOBStr, childTwoDOBStr,
            childThreeDOBStr, howBabyBornSelectedItem, howKidOneBornSelectedItem,
            howKidTwoBornSelectedItem, howKidThreeBornSelectedItem;
    private RadioGroup radioGroup;
    private RadioButton rbOne, rbTwo, rbThree;

    /**
     * Read once from the intent. Where several are true, the order pregnant, miscarriage, other
     * issue, had baby decides which one is acted on, both when the form is shown and when it is
     * submitted.
     */
    private boolean isPregnantSelected, isMiscarriageSelected, isOtherIssueSelected, isHadBabySelected;


    /**
     * initViews must run first because every later step dereferences the view fields.
     * getExtrasFromIntent sets the flags that the pickers and submitPress rely on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_have_update_submit_form);
        initViews();
        setOnClickListeners();
        addRadioGroupListener();
        getExtrasFromIntent();
        initHowBabyBornSpinners();
    }

    /**
     * findViewById returns null for an id missing from the layout, which would surface as a crash
     * at that field's first use.
     */
    private void initViews() {
        backBtnLayout = findViewById(R.id.back_btn_layout);
        isPregnantQuestion = findViewById(R.id.is_pregnant_question_layout);
        miscarriageQuestion = findViewById(R.id.miscarriage_question_layout);
        otherIssueQuestion = findViewById(R.id.other_issue_question_layout);
        hadBabyQuestion = findViewById(R.id.had_baby_question_layout);
        activityView = findViewById(R.id.activity_view);
        container = findViewById(R.id.container);
        addChildOneLayout = findViewById(R.id.add_child_one_layout);
        addChildTwoLayout = findViewById(R.id.add_child_two_layout);
        addChildThreeLayout = findViewById(R.id.add_child_three_layout);
        headingTV = findViewById(R.id.heading_tv);
        genericErrorMessageTV = findViewById(R.id.generic_error_message_tv);
        submitBtn = findViewById(R.id.submit_btn);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        babyDueDateET = findViewById(R.id.baby_due_date_et);
        supportYouET = findViewById(R.id.support_you_et);
        miscarriageDateET = findViewById(R.id.miscarriage_date_et);
        whatHappenedET = findViewById(R.id.what_happened_et);
        kidOneNameET = findViewById(R.id.kid_one_name_et);
        kidTwoNameET = findViewById(R.id.kid_two_name_et);
        kidThreeNameET = findViewById(R.id.kid_three_name_et);
        kidOneDOB = findViewById(R.id.kid_one_dob);
        kidTwoDOB = findViewById(R.id.kid_two_dob);
        kidThreeDOB = findViewById(R.id.kid_three_dob);
        loadingIndicator = findViewById(R.id.loading_indicator);
        header = findViewById(R.id.header);
        genericErrorIcon = findViewById(R.id.generic_error_icon);
        genericTryAgainLayout = findViewById(R.id.generic_try_again_layout);
        childOneErrorTV = findViewById(R.id.child_one_error_tv);
        childTwoErrorTV = findViewById(R.id.child_two_error_tv);
        childThreeErrorTV = findViewById(R.id.child_three_error_tv);
        radioGroup = findViewById(R.id.radio_group);
        rbOne = findViewById(R.id.rb_one);
        rbTwo = findViewById(R.id.rb_two);
        rbThree = findViewById(R.id.rb_three);
        kidOneBornSpinner = findViewById(R.id.kid_one_born_spinner);
        kidTwoBornSpinner = findViewById(R.id.kid_two_born_spinner);
        kidThreeBornSpinner = findViewById(R.id.kid_three_born_spinner);
        scrollViewContainer = findViewById(R.id.scroll_view_container);
    }

    /**
     * Clicking a date EditText opens a picker instead of relying on typed input. The three
     * spinners share this activity as their selection listener.
     */
    private void setOnClickListeners() {
        backBtnLayout.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        babyDueDateET.setOnClickListener(this);
        miscarriageDateET.setOnClickListener(this);
        tryAgainBtn.setOnClickListener(this);
        kidOneDOB.setOnClickListener(this);
        kidTwoDOB.setOnClickListener(this);
        kidThreeDOB.setOnClickListener(this);
        kidOneBornSpinner.setOnItemSelectedListener(this);
        kidTwoBornSpinner.setOnItemSelectedListener(this);
        kidThreeBornSpinner.setOnItemSelectedListener(this);
    }

    private void addRadioGroupListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each count shows that many child blocks and hides the rest; for example, rb_two
                // shows blocks one and two and hides three. Hidden blocks keep whatever was typed,
                // but validation and the payload only read the blocks for the checked count.
                switch (checkedId) {
                    case R.id.rb_one:
                        addChildOneLayout.setVisibility(View.VISIBLE);
                        addChildTwoLayout.setVisibility(View.GONE);
                        addChildThreeLayout.setVisibility(View.GONE);
                        break;

                    case R.id.rb_two:
                        addChildOneLayout.setVisibility(View.VISIBLE);
                        addChildTwoLayout.setVisibility(View.VISIBLE);
                        addChildThreeLayout.setVisibility(View.GONE);
                        break;

                    case R.id.rb_three:
                        addChildOneLayout.setVisibility(View.VISIBLE);
                        addChildTwoLayout.setVisibility(View.VISIBLE);
                        addChildThreeLayout.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void getExtrasFromIntent() {
        isPregnantSelected = getIntent().getBooleanExtra("is_pregnant_option_selected", false);
        isMiscarriageSelected = getIntent().getBooleanExtra("is_miscarriage_option_selected", false);
        isOtherIssueSelected = getIntent().getBooleanExtra("is_other_issue_option_selected", false);
        isHadBabySelected = getIntent().getBooleanExtra("is_had_baby_option_selected", false);

        // If none of the flags is true, no heading or question layout is changed here.
        if (isPregnantSelected) {
            headingTV.setText(getString(R.string.congratulations));
            headingTV.setVisibility(View.VISIBLE);
            isPregnantQuestion.setVisibility(View.VISIBLE);
        } else if (isMiscarriageSelected) {
            headingTV.setText(getString(R.string.miscarriage_form_title));
            headingTV.setVisibility(View.VISIBLE);
            miscarriageQuestion.setVisibility(View.VISIBLE);
        } else if (isOtherIssueSelected) {
            headingTV.setText(getString(R.string.have_update_other_issue_question));
            headingTV.setVisibility(View.VISIBLE);
            otherIssueQuestion.setVisibility(View.VISIBLE);
        } else if (isHadBabySelected) {
            headingTV.setText(getString(R.string.congratulations));
            headingTV.setVisibility(View.VISIBLE);
            hadBabyQuestion.setVisibility(View.VISIBLE);
            // Child one's block is shown at once, before any count has been checked in the radio
            // group.
            addChildOneLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initHowBabyBornSpinners() {
        String[] items = getResources().getStringArray(R.array.how_baby_born_signup_journey_question_array);

        // A single adapter instance is shared by all three spinners, so a change to it affects
        // every child block.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, items) {

            @Override
            public boolean isEnabled(int position) {
                // The first entry acts as a prompt that cannot be picked from the drop-down list.
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // The prompt entry is tinted with the accent colour and real options are white, so
                // the two are told apart in the list.
                if (position == 0) {
                    tv.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorAccent));
                } else {
                    tv.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorWhite));
                }
                return view;
            }

        };
        adapter.setDropDownViewResource(R.layout.spinner_item);

        kidOneBornSpinner.setAdapter(adapter);
        kidTwoBornSpinner.setAdapter(adapter);
        kidThreeBornSpinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baby_due_date_et:
                showIsPregnantDatePickerDialog();
                break;

            case R.id.back_btn_layout:
                super.onBackPressed();
                break;

            case R.id.kid_one_dob:
                showKidDateOfBirthPickerDialog(1);
                break;

            case R.id.kid_three_dob:
                showKidDateOfBirthPickerDialog(3);
                break;

            case R.id.kid_two_dob:
                showKidDateOfBirthPickerDialog(2);
                break;

            case R.id.miscarriage_date_et:
                showMiscarriageDatePickerDialog();
                break;

            case R.id.submit_btn:
                // Submission goes ahead if any of these three fields has a non-whitespace
                // character, or if the child checks pass; whitespace is stripped first, so an
                // entry of only spaces counts as empty. Because || short-circuits,
                // isValidHadBabyFields and its error labels only run when all three fields are
                // blank.
                if (supportYouET.getText().toString().replaceAll("\\s+", "").length() > 0 ||
                        babyDueDateET.getText().toString().replaceAll("\\s+", "").length() > 0 ||
                        whatHappenedET.getText().toString().replaceAll("\\s+", "").length() > 0 ||
                        isValidHadBabyFields()) {
                    WombApplication.hideSoftKeyboard(this);
                    submitPress();
                }
                break;

            case R.id.try_again_btn:
                hideTryAgainLayout();
                displayHeaderContainer();
                // Re-shows the form and then simulates a tap on submit, so the same field checks
                // run before submitPress. If they fail, the form simply stays visible and no
                // request is sent.
                submitBtn.performClick();
                break;

            default:
                break;

        }
    }

    /**
     * Checks only the child blocks for the checked count. Each child needs a non-blank name and
     * date of birth, a name accepted by RegexUtility.isValidFullName, and a spinner selection
     * whose text does not equal the have_update_had_baby_question_two string. A failure writes to
     * that child's label and sets isValid false, so later children are still checked. The spinner
     * check for the last child of each count returns false at once instead. A later failure for
     * the same child overwrites the earlier message.
     */
    private boolean isValidHadBabyFields() {
        boolean isValid = true;

        if (rbOne.isChecked()) {

            // A name or date made only of whitespace counts as empty. The regex check on the name
            // runs only when both fields are present.
            if (kidOneNameET.getText().toString().replaceAll("\\s+", "").length() != 0 &&
                    kidOneDOB.getText().toString().replaceAll("\\s+", "").length() != 0) {
                if (!RegexUtility.isValidFullName(kidOneNameET.getText().toString())) {
                    childOneErrorTV.setText(getString(R.string.valid_child_name_error));
                    isValid = false;
                }
            } else {
                childOneErrorTV.setText(getString(R.string.error_child_info));
                isValid = false;
            }

            // With one child this is the last check, so a match ends validation immediately.
            if (kidOneBornSpinner.getSelectedItem().toString().equals(getString(R.string.have_update_had_baby_question_two))) {
                childOneErrorTV.setText(getString(R.string.error_child_info));
                return false;
            }

        } else if (rbTwo.isChecked()) {

            // child one fields
            if (kidOneNameET.getText().toString().replaceAll("\\s+", "").length() != 0 &&
                    kidOneDOB.getText().toString().replaceAll("\\s+", "").length() != 0) {
                if (!RegexUtility.isValidFullName(kidOneNameET.getText().toString())) {
                    childOneErrorTV.setText(getString(R.string.valid_child_name_error));
                    isValid = false;
                }
            } else {
                childOneErrorTV.setText(getString(R.string.error_child_info));
                isValid = false;
            }

            // This only marks failure, so the second child's fields are still validated and
            // labelled.
            if (kidOneBornSpinner.getSelectedItem().toString().equals(getString(R.string.have_update_had_baby_question_two))) {
                childOneErrorTV.setText(getString(R.string.error_child_info));
                isValid = false;
            }

            // child two fields
            if (kidTwoNameET.getText().toString().replaceAll("\\s+", "").length() != 0 &&
                    kidTwoDOB.getText().toString().replaceAll("\\s+", "").length() != 0) {
                if (!RegexUtility.isValidFullName(kidTwoNameET.getText().toString())) {
                    childTwoErrorTV.setText(getString(R.string.valid_child_name_error));
                    isValid = false;
                }
            } else {
                childTwoErrorTV.setText(getString(R.string.error_child_info));
                isValid = false;
            }

            // This is the last check for two children, so a match returns false straight away.
            if (kidTwoBornSpinner.getSelectedItem().toString().equals(getString(R.string.have_update_had_baby_question_two))) {
                childTwoErrorTV.setText(getString(R.string.error_child_info));
                return false;
            }

        } else if (rbThree.isChecked()) {

            // child one fields
            if (kidOneNameET.getText().toString().replaceAll("\\s+", "").length() != 0 &&
                    kidOneDOB.getText().toString().replaceAll("\\s+", "").length() != 0) {
                if (!RegexUtility.isValidFullName(kidOneNameET.getText().toString())) {
                    childOneErrorTV.setText(getString(R.string.valid_child_name_error));
                    isValid = false;
                }
            } else {
                childOneErrorTV.setText(getString(R.string.error_child_info));
                isValid = false;
            }

            // This only marks failure, so children two and three are still validated and labelled.
            if (kidOneBornSpinner.getSelectedItem().toString().equals(getString(R.string.have_update_had_baby_question_two))) {
                childOneErrorTV.setText(getString(R.string.error_child_info));
                isValid = false;
            }

            // child two fields
            if (kidTwoNameET.getText().toString().replaceAll("\\s+", "").length() != 0 &&
                    kidTwoDOB.getText().toString().replaceAll("\\s+", "").length() != 0) {
                if (!RegexUtility.isValidFullName(kidTwoNameET.getText().toString())) {
                    childTwoErrorTV.setText(getString(R.string.valid_child_name_error));
                    isValid = false;
                }
            } else {
                childTwoErrorTV.setText(getString(R.string.error_child_info));
                isValid = false;
            }

            if (kidTwoBornSpinner.getSelectedItem().toString().equals(getString(R.string.have_update_had_baby_question_two))) {
                childTwoErrorTV.setText(getString(R.string.error_child_info));
                isValid = false;
            }

            // child three fields
            if (kidThreeNameET.getText().toString().replaceAll("\\s+", "").length() != 0 &&
                    kidThreeDOB.getText().toString().replaceAll("\\s+", "").length() != 0) {
                if (!RegexUtility.isValidFullName(kidThreeNameET.getText().toString())) {
                    childThreeErrorTV.setText(getString(R.string.valid_child_name_error));
                    isValid = false;
                }
            } else {
                childThreeErrorTV.setText(getString(R.string.error_child_info));
                isValid = false;
            }

            // This is the last check for three children, so a match returns false straight away.
            if (kidThreeBornSpinner.getSelectedItem().toString().equals(getString(R.string.have_update_had_baby_question_two))) {
                childThreeErrorTV.setText(getString(R.string.error_child_info));
                return false;
            }

        } else {
            // no number of children chosen, so there is nothing to validate
            return true;
        }

        // Reached only when the last child's spinner check passed, so the result reflects the name
        // and date checks and the earlier children's spinner checks.
        return isValid;
    }

    /**
     * When offline, swaps the form for the try-again layout without sending anything. When online,
     * disables submit until a response or failure arrives, so taps on the button are ignored while
     * the request is in flight.
     */
    private void submitPress() {

        if (NetworkReachability.isNetworkAvailable(this)) {
            submitBtn.setEnabled(false);
            displayLoadingIndicator();
            // Keys and type values come from string resources. The payload's shape depends on the
            // flag getExtrasFromIntent acted on, checked in the same order.
            JsonObject paramObject = new JsonObject();
            if (isPregnantSelected) {
                paramObject.addProperty(getString(R.string.key_type), getString(R.string.update_is_pregnant));
                // babyDueDateStr holds the MM/dd/yyyy value set by dateSetListener, or null if no
                // date was picked.
                paramObject.addProperty(getString(R.string.key_date), babyDueDateStr);
            } else if (isMiscarriageSelected) {
                paramObject.addProperty(getString(R.string.key_type), getString(R.string.update_had_miscarriage));
                paramObject.addProperty(getString(R.string.key_date), miscarriageDateStr);
                paramObject.addProperty(getString(R.string.key_description), supportYouET.getText().toString());
            } else if (isOtherIssueSelected) {
                paramObject.addProperty(getString(R.string.key_type), getString(R.string.update_other_issue));
                paramObject.addProperty(getString(R.string.key_description), whatHappenedET.getText().toString());
            } else if (isHadBabySelected) {
                paramObject.addProperty(getString(R.string.key_type), getString(R.string.update_had_a_baby));

                // Each child becomes an object with name, date of birth and delivery method, added
                // in block order. If no count is checked, the kids key is left out of the payload.
                JsonArray childrenArray = new JsonArray();

                if (rbOne.isChecked()) {
                    JsonObject childOneObj = new JsonObject();
                    childOneObj.addProperty(getString(R.string.key_name), kidOneNameET.getText().toString());
                    // childOneDOBStr is in unpadded month/day/year form, as written by
                    // kidOneDateSetListener.
                    childOneObj.addProperty(getString(R.string.key_date_of_birth), childOneDOBStr);
                    childOneObj.addProperty(getString(R.string.key_how_baby_born), howKidOneBornSelectedItem);
                    childrenArray.add(childOneObj);
                    paramObject.add(getString(R.string.key_kids), childrenArray);
                } else if (rbTwo.isChecked()) {

                    JsonObject childOneObj = new JsonObject();
                    childOneObj.addProperty(getString(R.string.key_name), kidOneNameET.getText().toString());
                    childOneObj.addProperty(getString(R.string.key_date_of_birth), childOneDOBStr);
                    childOneObj.addProperty(getString(R.string.key_how_baby_born), howKidOneBornSelectedItem);

                    JsonObject childTwoObj = new JsonObject();
                    childTwoObj.addProperty(getString(R.string.key_name), kidTwoNameET.getText().toString());
                    childTwoObj.addProperty(getString(R.string.key_date_of_birth), childTwoDOBStr);
                    childTwoObj.addProperty(getString(R.string.key_how_baby_born), howKidTwoBornSelectedItem);

                    childrenArray.add(childOneObj);
                    childrenArray.add(childTwoObj);

                    paramObject.add(getString(R.string.key_kids), childrenArray);

                } else if (rbThree.isChecked()) {
                    JsonObject childOneObj = new JsonObject();
                    childOneObj.addProperty(getString(R.string.key_name), kidOneNameET.getText().toString());
                    childOneObj.addProperty(getString(R.string.key_date_of_birth), childOneDOBStr);
                    childOneObj.addProperty(getString(R.string.key_how_baby_born), howKidOneBornSelectedItem);

                    JsonObject childTwoObj = new JsonObject();
                    childTwoObj.addProperty(getString(R.string.key_name), kidTwoNameET.getText().toString());
                    childTwoObj.addProperty(getString(R.string.key_date_of_birth), childTwoDOBStr);
                    childTwoObj.addProperty(getString(R.string.key_how_baby_born), howKidTwoBornSelectedItem);

                    JsonObject childThreeObj = new JsonObject();
                    childThreeObj.addProperty(getString(R.string.key_name), kidThreeNameET.getText().toString());
                    childThreeObj.addProperty(getString(R.string.key_date_of_birth), childThreeDOBStr);
                    childThreeObj.addProperty(getString(R.string.key_how_baby_born), howKidThreeBornSelectedItem);

                    childrenArray.add(childOneObj);
                    childrenArray.add(childTwoObj);
                    childrenArray.add(childThreeObj);

                    paramObject.add(getString(R.string.key_kids), childrenArray);
                }
            }


            retrofit = RetrofitClient.getRetrofitPrivateClient(this);
            // Retrofit Call
            Call<PostAnUpdateResponse> call = retrofit.create(ApiInterface.class).postAnUpdate(paramObject);
            // Whatever the outcome, both callback paths first hide the loader and re-enable
            // submit.
            call.enqueue(new Callback<PostAnUpdateResponse>() {
                @Override
                public void onResponse(Call<PostAnUpdateResponse> call, Response<PostAnUpdateResponse> response) {
                    hideLoadingIndicator();
                    enableSubmitBtn();
                    // Only the success, bad-request and unauthorized codes from AppNumerics get
                    // handling. Any other status leaves the form as it was, with the button usable
                    // again.
                    switch (response.code()) {
                        case AppNumerics.CALL_SUCCESSFUL:
                            // The refetch broadcast is sent before jumpToDashboard finishes this
                            // activity.
                            sendRefetchDataBroadCast();
                            jumpToDashboard();
                            break;
                        case AppNumerics.BAD_REQUEST:
                            ErrorModel errorResponse = null;
                            try {
                                // The error body goes through Retrofit's converter for ErrorModel.
                                // If reading it throws, errorResponse stays null and no snackbar
                                // is shown.
                                Converter<ResponseBody, ErrorModel> errorModelConverter =
                                        retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                                errorResponse = errorModelConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (errorResponse != null) {
                                WombApplication.showErrorSnackBar(activityView, errorResponse.getMessage());
                            }
                            break;
                        case AppNumerics.UNAUTHORIZED:
                            ErrorModel unauthorizedErrorResponse = null;
                            try {
                                Converter<ResponseBody, ErrorModel> errorModelConverter =
                                        retrofit.responseBodyConverter(ErrorModel.class, ErrorModel.class.getAnnotations());
                                unauthorizedErrorResponse = errorModelConverter.convert(response.errorBody());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Hides the form and shows the try-again layout with the unauthorized
                            // message, then calls the inherited displayUnauthorizedDialog.
                            hideHeaderContainer();
                            displayTryAgainLayout(getString(R.string.unauthorized_error_message), R.drawable.sad_cloud);
                            displayBaseUnauthorizedDialog();
                            break;

                    }
                }

                @Override
                public void onFailure(Call<PostAnUpdateResponse> call, Throwable t) {
                    hideLoadingIndicator();
                    enableSubmitBtn();
                    hideHeaderContainer();
                    displayTryAgainLayout(getString(R.string.server_not_responding), R.drawable.sad_cloud);
                }
            });
        } else {
            // No request is made while offline. The wifi_off icon tells this case apart from
            // server errors, which use sad_cloud.
            hideHeaderContainer();
            displayTryAgainLayout(getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
        }

    }


    /**
     * The dialog opens on today's date and reports the choice to dateSetListener.
     */
    private void showIsPregnantDatePickerDialog() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.MyDatePickerSpinnerStyle,
                dateSetListener,
                mYear, mMonth, mDay);
        // Only the pregnancy form limits the range, from one second before now up to 42 weeks
        // ahead. For example, opened today, the last day that can be picked is 294 days later.
        if (isPregnantSelected) {
            Calendar maxCalendar = Calendar.getInstance();
            maxCalendar.add(Calendar.WEEK_OF_YEAR, 42);
            datePickerDialog.getDatePicker().setMinDate(new Date().getTime() - 1000);
            datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        }
        datePickerDialog.show();
    }

    /**
     * Shared by the due-date and miscarriage pickers. Which field it fills depends on the intent
     * flags, not on which picker opened it.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The visible text is the full month name in the default locale followed by ", day
            // year". The stored value is zero-padded MM/dd/yyyy: for example, month index 2 and
            // day 7 store 03/07/ followed by the year. Calendar months are zero-based, which is
            // what cal.set expects.
            SimpleDateFormat monthDate = new SimpleDateFormat("MMMM");
            Calendar cal = Calendar.getInstance();
            cal.set(year, month, dayOfMonth);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            if (isPregnantSelected) {
                babyDueDateET.setText(monthDate.format(cal.getTime()) + ", " + cal.get(Calendar.DATE) + " " + cal.get(Calendar.YEAR));
                babyDueDateStr = dateFormat.format(cal.getTime());
            } else if (isMiscarriageSelected) {
                miscarriageDateET.setText(monthDate.format(cal.getTime()) + ", " + cal.get(Calendar.DATE) + " " + cal.get(Calendar.YEAR));
                miscarriageDateStr = dateFormat.format(cal.getTime());
            }

        }
    };

    /**
     * Rejects a date that getYearsDiff counts as one year or more ago, showing a dialog whose
     * first button reopens child one's picker. Otherwise it shows an age text from
     * WombApplication.getKidAge and stores the date as unpadded month/day/year. For example, month
     * index 2 and day 7 give 3/7/ followed by the year.
     */
    DatePickerDialog.OnDateSetListener kidOneDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, month, dayOfMonth);

            if (getYearsDiff(cal) >= 1) {
                //show alert
                WombApplication.showCustomDialog(view.getContext(), "",
                        getString(R.string.parenting_child_above_a_year_error),
                        getString(R.string.change_date), getString(R.string.cancel),
                        new DialogClickListener.TwoButtonDialogClickListener() {
                            @Override
                            public void yesClicked() {
                                showKidDateOfBirthPickerDialog(1);
                            }

                            @Override
                            public void noClicked() {

                            }
                        });
            } else {
                // month is zero-based here, hence month + 1 for both getKidAge and the stored
                // string.
                String kidAge = WombApplication.getKidAge(year, month + 1, dayOfMonth);
                kidOneDOB.setText(kidAge);
                childOneDOBStr = (month + 1) + "/" + dayOfMonth + "/" + year;
            }
        }
    };

    /**
     * Same rules as kidOneDateSetListener, applied to child two's field, stored value and picker.
     */
    DatePickerDialog.OnDateSetListener kidTwoDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, month, dayOfMonth);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

            if (getYearsDiff(cal) >= 1) {
                //show alert
                WombApplication.showCustomDialog(view.getContext(), "",
                        getString(R.string.parenting_child_above_a_year_error),
                        getString(R.string.change_date), getString(R.string.cancel),
                        new DialogClickListener.TwoButtonDialogClickListener() {
                            @Override
                            public void yesClicked() {
                                showKidDateOfBirthPickerDialog(2);
                            }

                            @Override
                            public void noClicked() {

                            }
                        });
            } else {
                String kidAge = WombApplication.getKidAge(year, month + 1, dayOfMonth);
                kidTwoDOB.setText(kidAge);
                childTwoDOBStr = (month + 1) + "/" + dayOfMonth + "/" + year;
            }
        }
    };

    /**
     * Same rules as kidOneDateSetListener, applied to child three's field, stored value and
     * picker.
     */
    DatePickerDialog.OnDateSetListener kidThreeDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, month, dayOfMonth);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

            if (getYearsDiff(cal) >= 1) {
                //show alert
                WombApplication.showCustomDialog(view.getContext(), "",
                        getString(R.string.parenting_child_above_a_year_error),
                        getString(R.string.change_date), getString(R.string.cancel),
                        new DialogClickListener.TwoButtonDialogClickListener() {
                            @Override
                            public void yesClicked() {
                                showKidDateOfBirthPickerDialog(3);
                            }

                            @Override
                            public void noClicked() {

                            }
                        });
            } else {
                String kidAge = WombApplication.getKidAge(year, month + 1, dayOfMonth);
                kidThreeDOB.setText(kidAge);
                childThreeDOBStr = (month + 1) + "/" + dayOfMonth + "/" + year;
            }
        }
    };

    /**
     * Uses the shared dateSetListener. With the miscarriage flag set, the range runs from two
     * calendar months back up to now.
     */
    private void showMiscarriageDatePickerDialog() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.MyDatePickerSpinnerStyle,
                dateSetListener,
                mYear, mMonth, mDay);
        if (isMiscarriageSelected) {
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.add(Calendar.MONTH, -2);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        }
        datePickerDialog.show();
    }

    /**
     * type must be 1, 2 or 3, as every caller here passes, because it selects the listener and the
     * dialog is used unconditionally afterwards.
     */
    private void showKidDateOfBirthPickerDialog(int type) {
        // Get Current Date
        DatePickerDialog datePickerDialog = null;
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        if (type == 1) {
            datePickerDialog = new DatePickerDialog(this, R.style.MyDatePickerSpinnerStyle,
                    kidOneDateSetListener,
                    mYear, mMonth, mDay);
        } else if (type == 2) {
            datePickerDialog = new DatePickerDialog(this, R.style.MyDatePickerSpinnerStyle,
                    kidTwoDateSetListener,
                    mYear, mMonth, mDay);
        } else if (type == 3) {
            datePickerDialog = new DatePickerDialog(this, R.style.MyDatePickerSpinnerStyle,
                    kidThreeDateSetListener,
                    mYear, mMonth, mDay);
        }
        // Every child picker allows the last 52 weeks (364 days) up to now.
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.WEEK_OF_YEAR, -52);
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Counts whole years between the given date and today: the difference in years, minus one if
     * the date's day-of-year is later than today's. For example, if today is day 100 of its year
     * and the birth was day 120 of the previous year, the result is 1 - 1 = 0. A birth on day 90
     * of the previous year gives 1.
     */
    public int getYearsDiff(Calendar baby_date) {
        Calendar current_date = Calendar.getInstance();
        int year = current_date.get(Calendar.YEAR) - baby_date.get(Calendar.YEAR);
        if (baby_date.get(Calendar.DAY_OF_YEAR) > current_date.get(Calendar.DAY_OF_YEAR)) {
            year--;
        }
        return year;
    }

    private void displayLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    private void enableSubmitBtn() {
        submitBtn.setEnabled(true);
    }

    /**
     * The broadcast action is the decimal text of FINISH_BACK_STACK_ACTIVITIES_BROADCAST_CODE, so
     * receivers must register for that same string. This activity then finishes itself and calls
     * the inherited overridePendingTransitionExit.
     */
    private void jumpToDashboard() {
        Intent intent = new Intent(String.valueOf(AppNumerics.FINISH_BACK_STACK_ACTIVITIES_BROADCAST_CODE));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
        overridePendingTransitionExit();
    }

    private void displayBaseUnauthorizedDialog() {
        displayUnauthorizedDialog();
    }

    private void displayHeaderContainer() {
        header.setVisibility(View.VISIBLE);
        scrollViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Every error path pairs this with displayTryAgainLayout, and the try-again button reverses
     * both.
     */
    private void hideHeaderContainer() {
        header.setVisibility(View.GONE);
        scrollViewContainer.setVisibility(View.GONE);
    }

    /**
     * backgroundResId becomes the icon's background: wifi_off when offline, sad_cloud for server
     * and unauthorized errors.
     */
    private void displayTryAgainLayout(String errorMsg, int backgroundResId) {
        genericErrorMessageTV.setText(errorMsg);
        genericErrorIcon.setBackgroundResource(backgroundResId);
        genericTryAgainLayout.setVisibility(View.VISIBLE);
    }

    private void hideTryAgainLayout() {
        genericTryAgainLayout.setVisibility(View.GONE);
    }

    /**
     * The action is the decimal text of REFETCH_DATA_BROADCAST_REQUEST_CODE. It is sent only after
     * a successful post.
     */
    public void sendRefetchDataBroadCast() {
        Intent intent = new Intent(String.valueOf(AppNumerics.REFETCH_DATA_BROADCAST_REQUEST_CODE));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Any selection on a child spinner first clears that child's error label, including a
        // selection at position 0.
        switch (parent.getId()) {
            case R.id.kid_one_born_spinner:
                childOneErrorTV.setText("");
                break;

            case R.id.kid_two_born_spinner:
                childTwoErrorTV.setText("");
                break;

            case R.id.kid_three_born_spinner:
                childThreeErrorTV.setText("");
                break;
        }

        String selectedItem = (String) parent.getItemAtPosition(position);
        // Position 0 is the disabled prompt, so it stores nothing. For real options, the shown
        // text is matched against the vaginal, assisted and c-section strings and the matching
        // update_* value is stored. Text that matches none of them leaves the stored value
        // unchanged.
        if (position > 0) {
            switch (parent.getId()) {
                case R.id.kid_one_born_spinner:
                    if (selectedItem.equals(getString(R.string.vaginal))) {
                        howKidOneBornSelectedItem = getString(R.string.update_vaginal);
                    } else if (selectedItem.equals(getString(R.string.vaginally_with_forceps_or_vacuum))) {
                        howKidOneBornSelectedItem = getString(R.string.update_assisted_vaginal);
                    } else if (selectedItem.equals(getString(R.string.c_section))) {
                        howKidOneBornSelectedItem = getString(R.string.update_c_section);
                    }
                    break;

                case R.id.kid_two_born_spinner:
                    if (selectedItem.equals(getString(R.string.vaginal))) {
                        howKidTwoBornSelectedItem = getString(R.string.update_vaginal);
                    } else if (selectedItem.equals(getString(R.string.vaginally_with_forceps_or_vacuum))) {
                        howKidTwoBornSelectedItem = getString(R.string.update_assisted_vaginal);
                    } else if (selectedItem.equals(getString(R.string.c_section))) {
                        howKidTwoBornSelectedItem = getString(R.string.update_c_section);
                    }
                    break;

                case R.id.kid_three_born_spinner:
                    if (selectedItem.equals(getString(R.string.vaginal))) {
                        howKidThreeBornSelectedItem = getString(R.string.update_vaginal);
                    } else if (selectedItem.equals(getString(R.string.vaginally_with_forceps_or_vacuum))) {
                        howKidThreeBornSelectedItem = getString(R.string.update_assisted_vaginal);
                    } else if (selectedItem.equals(getString(R.string.c_section))) {
                        howKidThreeBornSelectedItem = getString(R.string.update_c_section);
                    }
                    break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
