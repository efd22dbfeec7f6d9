/*
 * Shows the patient's employer details read-only: header name, photo, stage, employer name and
 * whether the plan is employer-sponsored, all taken from a patient-info JSON extra. A refresh
 * re-fetches the info through EmployerActivityPresenter, replaces the held copy and repaints the
 * views. Leaving by the back button or system back returns the held copy as the result, but only
 * after a refresh. A 401 on re-fetch sets a flag, and onResume retries the fetch once the global
 * IS_MOVED_TO_LOGIN_FROM_401_DIALOG flag is found set.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.mainContracts.EmployerActivityContract;
import com.evnorio.wombhealth.mainContracts.presenters.EmployerActivityPresenter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.google.gson.Gson;

public class EmployerActivity extends BaseActivity implements View.OnClickListener, EmployerActivityContract.View {
    private ImageView back, profileImage;
    private TextView headerName, stage, employerName, employerQues;
    private PatientInfoResponse patientInfo;
    private EmployerActivityPresenter presenter;
    private CoordinatorLayout activityView;
    private RelativeLayout loadingIndicator;
    private LinearLayout refreshBtn;
    /**
     * Once true, leaving returns the re-fetched patient info to the caller.
     */
    private boolean isRefreshBtnPressed = false;
    /**
     * isReFetch401Occur is set when a re-fetch gets a 401 and is read by onResume.
     */
    private boolean isReFetch401Occur, isMovedToLoginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employer);
        initViews();
        initObjects();
        // The views must be found and the extra parsed before setViewContent reads patientInfo.
        getIntentExtrasAndSetViews();
        setViewContent();
    }

    private void initViews() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        profileImage = findViewById(R.id.profile_image);
        headerName = findViewById(R.id.header_name);
        stage = findViewById(R.id.stage);
        employerName = findViewById(R.id.employer_name_tv);
        employerQues = findViewById(R.id.employer_question);
        activityView = findViewById(R.id.activity_view);
        loadingIndicator = findViewById(R.id.pb_loading_indicator);
        refreshBtn = findViewById(R.id.refresh_btn);
        refreshBtn.setOnClickListener(this);
    }

    private void initObjects() {
        presenter = new EmployerActivityPresenter(this, this);
    }

    private void getIntentExtrasAndSetViews() {
        String patientInfoString = getIntent().getStringExtra("patient_info");
        // The extra is required, because setViewContent reads patientInfo without a null check.
        patientInfo = new Gson().fromJson(patientInfoString, PatientInfoResponse.class);
    }

    private void setViewContent() {
        if (patientInfo.getName() != null && patientInfo.getName().length() > 0) {
            headerName.setText(patientInfo.getName());
        }
        if (patientInfo.getPicture() != null && patientInfo.getPicture().length() > 0) {
            WombApplication.getPicassoClient(this).load(patientInfo.getPicture()).placeholder(R.drawable.womb_profile_image_circle).into(profileImage);
        }
        if (patientInfo.getStage() != null && patientInfo.getStage().getName() != null && patientInfo.getStage().getName().length() > 0) {
            // Unlike the work screen, there is no wfb mapping here: a name containing miscarriage
            // shows an empty visible label, and any other name X shows Is X.
            if (patientInfo.getStage().getName().toString().toLowerCase().contains("miscarriage")) {
                stage.setText("");
            } else {
                stage.setText("Is " + patientInfo.getStage().getName());
            }
            stage.setVisibility(View.VISIBLE);
        } else {
            stage.setVisibility(View.GONE);
        }
        // The name appears only when a linked employer exists, but the text shown is the plain
        // employer field.
        if (patientInfo.getLinkedEmployer() != null) {
            employerName.setText(patientInfo.getEmployer());
        }
        // getForEmployer is a boxed Boolean; the null checks keep unboxing from throwing, and only
        // true switches the question to the sponsored wording.
        if (patientInfo.getSubscription() != null && patientInfo.getSubscription().getForEmployer() != null && patientInfo.getSubscription().getForEmployer()) {
            employerQues.setText(getString(R.string.my_womb_plan_sponsored_by));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        // The global flag is cleared here regardless, and the fetch is retried only when this
        // screen's own re-fetch got the 401.
        if (AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG) {
            AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false;
            if (isReFetch401Occur) {
                isReFetch401Occur = false;
                presenter.reFetchPatientInfo();
            }
        }
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Calling super.onBackPressed skips this class's override, so the result is set
                // only once.
                if (isRefreshBtnPressed) {
                    Gson gson1 = new Gson();
                    String patientInfo1 = gson1.toJson(patientInfo);
                    Intent intent1 = new Intent();
                    intent1.putExtra("patient_info", patientInfo1);
                    setResult(RESULT_OK, intent1);
                }
                super.onBackPressed();
                break;
            case R.id.refresh_btn:
                isRefreshBtnPressed = true;
                presenter.reFetchPatientInfo();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back mirrors the back button, returning refreshed info only after a refresh.
        if (isRefreshBtnPressed) {
            Intent intent = new Intent();
            intent.putExtra("patient_info", new Gson().toJson(patientInfo));
            setResult(RESULT_OK, intent);
        }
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

    @Override
    public void reFetchPatientInfoCallSuccessful(PatientInfoResponse response) {
        // Replacing patientInfo also changes what back returns. setViewContent only overwrites
        // views for which the fresh data has values.
        patientInfo = response;
        setViewContent();
    }

    @Override
    public void displayReFetchPatientInfoUnAuthorizedDialog() {
        // Remembered so onResume can retry the re-fetch after the unauthorized dialog flow.
        isReFetch401Occur = true;
        displayUnauthorizedDialog();
    }
}
