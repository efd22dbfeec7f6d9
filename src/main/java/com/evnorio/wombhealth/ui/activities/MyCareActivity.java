/*
 * Shows the patient's care details: a collapsible list of providers, editable primary care
 * provider and delivery location fields, and links to care plans and partner care plans. Patient
 * data arrives as Gson JSON in the "patient_info" extra, or is fetched again through
 * MyCarePresenter, which reports back through the MyCareContract.View methods below. Text watchers
 * compare each field with the loaded patientInfo. On back press, an unedited screen closes at
 * once, while edited values go to the presenter and the screen waits for updateView. Flags set
 * when an unauthorized dialog appears are checked in onResume against the static AppConst flag to
 * resume the interrupted action.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.data.pojo.profile.Provider;
import com.evnorio.wombhealth.mainContracts.MyCareContract;
import com.evnorio.wombhealth.mainContracts.presenters.MyCarePresenter;
import com.evnorio.wombhealth.ui.adapters.InfoProviderAdapter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the click listener for its own views and as the view side of the presenter
 * contract, so presenter results land in the overrides further down.
 */
public class MyCareActivity extends BaseActivity implements View.OnClickListener, MyCareContract.View {


    //flags
    private boolean
            isUnAuthorizedDialogDisplayed, isReFetchPatientInfo401Occur,
            isMovedToLoginActivity = false, isPrimaryProviderEdited, isDeliveryLocationEdited,
            isFromCarePlanNotificationBackPress, isRefreshBtnPressed = false;

    //views

    private LinearLayout myCarePlanLayout, partnerCarePlansLayout, myWombProvidersLayout,
            contentViewsLinearLayout, tryAgainLinearLayout, refreshBtn;
    private RelativeLayout loadingIndicator, genericTryAgainLayout;

    private ImageView back, providersArrowIcon, genericErrorIcon;
    private Button tryAgainBtn;

    private RecyclerView providersRecycler;
    private TextView primaryProviderErrorTV, deliveryLocationErrorTV, genericErrorMessageTV;
    private EditText primaryProviderET, deliveryLocationET;
    private CoordinatorLayout activityView;


    //adapters
    private InfoProviderAdapter infoProviderAdapter;

    //MVP
    private MyCarePresenter presenter;

    //obj
    private List<Provider> providerList;
    /**
     * Baseline the text watchers compare against. It is parsed from the intent extra and replaced
     * whenever a refetch succeeds.
     */
    private PatientInfoResponse patientInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before listeners and the adapter use them,
        // providerList must exist before the adapter is built, and patientInfo must be parsed
        // before any watcher or setDataOnViews reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_care);
        initViews();
        initObjects();
        initRecycler();
        setOnClickListeners();
        getExtrasFromIntent();
        addTextChangeListeners();

        // In the notification back flow the views are filled only after a refetch, through
        // reFetchPatientInfoCallSuccessful. Otherwise they are filled at once from the extra.
        if (isFromCarePlanNotificationBackPress)
            presenter.reFetchPatientInfo();
        else
            setDataOnViews();


    }

    private void initViews() {

        primaryProviderErrorTV      = findViewById(R.id.primary_provider_error_tv);
        deliveryLocationErrorTV     = findViewById(R.id.delivery_location_error_tv);
        genericErrorMessageTV       = findViewById(R.id.generic_error_message_tv);
        tryAgainBtn                 = findViewById(R.id.try_again_btn);
        primaryProviderET           = findViewById(R.id.primary_medical_provider_et);
        deliveryLocationET          = findViewById(R.id.delivery_location_et);
        back                        = findViewById(R.id.back_btn);
        providersArrowIcon          = findViewById(R.id.providers_arrow_icon);
        genericErrorIcon            = findViewById(R.id.generic_error_icon);
        providersRecycler           = findViewById(R.id.providers_recycler);
        myCarePlanLayout            = findViewById(R.id.my_care_plan_layout);
        partnerCarePlansLayout      = findViewById(R.id.partner_care_plans_layout);
        myWombProvidersLayout       = findViewById(R.id.my_womb_providers_layout);
        contentViewsLinearLayout    = findViewById(R.id.content_views_linear_layout);
        tryAgainLinearLayout        = findViewById(R.id.try_again_linear_layout);
        refreshBtn                  = findViewById(R.id.refresh_btn);
        loadingIndicator            = findViewById(R.id.loading_indicator);
        genericTryAgainLayout       = findViewById(R.id.generic_try_again_layout);
        activityView                = findViewById(R.id.activity_view);
    }

    private void initObjects (){
        // The same list object is handed to the adapter, and setDataOnViews refills it in place
        // (clear, addAll, notifyDataSetChanged) rather than assigning a new list.
        providerList = new ArrayList<>();
        presenter = new MyCarePresenter(this, this);
    }

    private void initRecycler() {

        // Tells RecyclerView that content changes do not alter its own size, so data updates skip
        // a full relayout of the recycler.
        providersRecycler.setHasFixedSize(true);
        providersRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        infoProviderAdapter = new InfoProviderAdapter(new WeakReference<>(this), providerList, this);
        providersRecycler.setAdapter(infoProviderAdapter);

    }

    private void setOnClickListeners() {

        myWombProvidersLayout.setOnClickListener(this);
        myCarePlanLayout.setOnClickListener(this);
        partnerCarePlansLayout.setOnClickListener(this);
        tryAgainBtn.setOnClickListener(this);
        back.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);

    }

    private void getExtrasFromIntent() {

        // Decodes the JSON extra back into the response object; the caller must put a
        // PatientInfoResponse serialized with Gson under this key.
        patientInfo = new Gson().fromJson(getIntent().getStringExtra("patient_info"), PatientInfoResponse.class);
        // Defaults to false when the extra is absent, which selects the normal finish-with-result
        // back path.
        isFromCarePlanNotificationBackPress = getIntent().getBooleanExtra("notificationCarePlanBackFlow", false);

    }

    private void addTextChangeListeners() {

        primaryProviderET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any keystroke clears a shown validation error for this field.
                primaryProviderErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

                // With a loaded value, any exact difference counts as an edit, whitespace
                // included: loaded "Dr A", typed "Dr A " gives true, and deleting back to "Dr A"
                // gives false. With no loaded value, only text that still has characters after
                // stripping whitespace counts, so "   " gives false. An empty but non-null loaded
                // value takes the first branch, so typing a single space marks it edited.
                if (patientInfo.getPrimaryCareProvider() != null) {
                    if (!patientInfo.getPrimaryCareProvider().equals(primaryProviderET.getText().toString())) {
                        isPrimaryProviderEdited = true;
                    } else
                        isPrimaryProviderEdited = false;
                } else {
                    if (primaryProviderET.getText().toString().replaceAll("\\s+", "").length() > 0)
                        isPrimaryProviderEdited = true;
                    else
                        isPrimaryProviderEdited = false;
                }
            }
        });

        deliveryLocationET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                deliveryLocationErrorTV.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same rule as the primary provider watcher, applied to the delivery location
                // field and its own flag.
                if (patientInfo.getDeliveryLocation() != null) {
                    if (!patientInfo.getDeliveryLocation().equals(deliveryLocationET.getText().toString())) {
                        isDeliveryLocationEdited = true;
                    } else
                        isDeliveryLocationEdited = false;
                } else {
                    if (deliveryLocationET.getText().toString().replaceAll("\\s+", "").length() > 0)
                        isDeliveryLocationEdited = true;
                    else
                        isDeliveryLocationEdited = false;
                }
            }
        });

    }

    private void setDataOnViews() {

        // The providers section and its header appear only for a non-empty list. A null or empty
        // list hides both.
        if (patientInfo.getProviders() != null && patientInfo.getProviders().size() > 0) {

            // Clearing first keeps repeated calls, for example after a refetch, from appending
            // duplicates to the list already shown.
            if (providerList != null && providerList.size() > 0) {
                providerList.clear();
                infoProviderAdapter.notifyDataSetChanged();
            }
            providerList.addAll(patientInfo.getProviders());
            // The up arrow marks the list as expanded, which matches the recycler being made
            // visible just below.
            providersArrowIcon.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_18dp);
            infoProviderAdapter.notifyDataSetChanged();
            myWombProvidersLayout.setVisibility(View.VISIBLE);
            providersRecycler.setVisibility(View.VISIBLE);

        } else {
            myWombProvidersLayout.setVisibility(View.GONE);
            providersRecycler.setVisibility(View.GONE);
        }

        // Only a non-empty value overwrites the field. The setText here fires the watcher, which
        // finds the text equal to patientInfo and leaves the edited flag false. For a null or
        // empty value the field keeps whatever it had.
        if (patientInfo.getPrimaryCareProvider() != null && patientInfo.getPrimaryCareProvider().length() > 0) {
            primaryProviderET.setText(patientInfo.getPrimaryCareProvider());
            // Puts the cursor after the inserted text instead of at position zero.
            primaryProviderET.setSelection(primaryProviderET.getText().length());
        }

        if (patientInfo.getDeliveryLocation() != null && patientInfo.getDeliveryLocation().length() > 0) {
            deliveryLocationET.setText(patientInfo.getDeliveryLocation());
            deliveryLocationET.setSelection(deliveryLocationET.getText().length());
        }

        if (patientInfo.isPartnerLinked())
            partnerCarePlansLayout.setVisibility(View.VISIBLE);
        else
            partnerCarePlansLayout.setVisibility(View.GONE);


    }

    @Override
    protected void onResume() {

        // The shared static flag is reset here so it is acted on once. The local flags choose what
        // to resume: a dialog from displayBaseUnAuthorizedDialog leaves the screen, and one from
        // the refetch path retries the refetch. Both can run in the same pass.
        if (AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG) {
            AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false;

            if (isUnAuthorizedDialogDisplayed) {
                isUnAuthorizedDialogDisplayed = false;
                onBackPressed();
            }
            if (isReFetchPatientInfo401Occur) {
                isReFetchPatientInfo401Occur = false;
                presenter.reFetchPatientInfo();
            }
        }
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_btn:
                WombApplication.hideSoftKeyboard(this);
                onBackPressed();
                break;
            case R.id.my_womb_providers_layout:
                // Toggles the provider list and keeps the arrow icon in step: down when collapsed,
                // up when expanded.
                if (providersRecycler.getVisibility() == View.VISIBLE) {
                    providersRecycler.setVisibility(View.GONE);
                    providersArrowIcon.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_18dp);
                } else {
                    providersRecycler.setVisibility(View.VISIBLE);
                    providersArrowIcon.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_18dp);
                }

                break;
            case R.id.partner_care_plans_layout:
                startActivity(new Intent(this, PartnerCarePlansActivity.class));
                break;
            case R.id.my_care_plan_layout:
                // The presenter decides what happens next; it may call back
                // displayMyCarePlansActivity.
                presenter.myCarePlansClicked();
                break;
            case R.id.try_again_btn:
                // A retry is sent to the presenter only when a network is reachable. Otherwise the
                // internet snackbar is shown and nothing is requested.
                if (NetworkReachability.isNetworkAvailable(this)) {
                    presenter.tryAgainClicked();
                } else
                    displayInternetSnackBar();
                break;
            case R.id.refresh_btn:
                // Marks that patientInfo may have been replaced, so a later unedited back press
                // returns it to the caller as RESULT_OK.
                isRefreshBtnPressed = true;
                presenter.reFetchPatientInfo();
                break;

        }


    }

    @Override
    public void onBackPressed() {


        // With neither field edited the screen closes without saving. If a refresh happened, the
        // current patientInfo is returned as JSON so the caller can update its copy.
        if (!isPrimaryProviderEdited && !isDeliveryLocationEdited) {

            if (isRefreshBtnPressed){
                String stringPatientInfo = new Gson().toJson(patientInfo);
                Intent intent = new Intent();
                intent.putExtra("patient_info", stringPatientInfo);
                setResult(RESULT_OK, intent);
            }

            // The notification flow goes up to the parent activity instead of popping back, since
            // the previous screen may not be that parent.
            if (isFromCarePlanNotificationBackPress)
                navigateUp();
            else
                super.onBackPressed();
        } else {
            // Each edited field is queued on the presenter under its string-resource key with the
            // current text, then a single update request is made.
            int anyParameterChanged = 0;
            if (isPrimaryProviderEdited) {
                presenter.setUpdateParam(getString(R.string.key_primary_care_provider),
                        primaryProviderET.getText().toString());
                anyParameterChanged = 1;
            }
            if (isDeliveryLocationEdited) {
                presenter.setUpdateParam(getString(R.string.key_delivery_location),
                        deliveryLocationET.getText().toString());
                anyParameterChanged = 1;
            }
            if (anyParameterChanged == 0){
                if (isRefreshBtnPressed){
                    String stringPatientInfo = new Gson().toJson(patientInfo);
                    Intent intent = new Intent();
                    intent.putExtra("patient_info", stringPatientInfo);
                    setResult(RESULT_OK, intent);
                }
                if (isFromCarePlanNotificationBackPress)
                    navigateUp();
                else
                    super.onBackPressed();
            }
            else
                presenter.updatePatientInfo();
        }


    }

    /**
     * Builds the parent intent from the declared parent activity and tags it with the notification
     * flag so the parent can recognise this return path.
     */
    public void navigateUp() {
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        upIntent.putExtra("notificationCarePlanBackFlow", true);
        // When the parent is not in this task, or this activity is the task root, a fresh stack is
        // built with the parent at its base so that up leads somewhere instead of leaving the app.
        if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
            // Create a new task stack with the parent activity at the root
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(upIntent)
                    .startActivities();
        } else {
            // Navigate up within the app's task stack to the parent activity
            NavUtils.navigateUpTo(this, upIntent);
        }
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
    public void displayInternetSnackBar() {
        NetworkReachability.showInternetSnackBar(activityView, this);
    }

    @Override
    public void displayErrorSnackBar(String message) {
        WombApplication.showErrorSnackBarForCoordinatorLayout(activityView, message, true);
    }

    @Override
    public void displayTryAgainLayout(String message, int iconResource) {
        // Shows the retry area with the given message and icon; hideTryAgainLayout hides both
        // layouts shown here.
        tryAgainLinearLayout.setVisibility(View.VISIBLE);
        genericErrorMessageTV.setText(message);
        genericErrorIcon.setBackgroundResource(iconResource);
        genericTryAgainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTryAgainLayout() {
        tryAgainLinearLayout.setVisibility(View.GONE);
        genericTryAgainLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateView(final PatientInfoResponse response) {

        // After a successful update the notification flow navigates up without setting a result.
        // The normal flow returns the server's response as JSON under "patient_info" and finishes.
        if (isFromCarePlanNotificationBackPress)
            navigateUp();
        else {
            String stringPatientInfo = new Gson().toJson(response);
            Intent intent = new Intent();
            intent.putExtra("patient_info", stringPatientInfo);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransitionExit();
        }
    }

    @Override
    public void displayBaseUnAuthorizedDialog() {
        displayUnauthorizedDialog();
        // Recorded so that onResume can leave this screen once the static AppConst flag shows the
        // user went to login from the dialog.
        isUnAuthorizedDialogDisplayed = true;
        isMovedToLoginActivity = true;
    }

    @Override
    public void displayContentViews() {
        contentViewsLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContentViews() {
        contentViewsLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayMyCarePlansActivity() {
        startActivity(new Intent(this, MyCarePlanNotesActivity.class));
    }

    @Override
    public void onItemClicked(Provider provider) {
        Intent intent = new Intent(this, ProviderDetailsActivity.class);
        // The provider is passed to the details screen as Gson JSON under "provider_info".
        intent.putExtra("provider_info", new Gson().toJson(provider));
        startActivity(intent);
    }

    @Override
    public void reFetchPatientInfoCallSuccessful(PatientInfoResponse patientInfo) {
        // The new response becomes the baseline. For non-empty values, setDataOnViews rewrites the
        // fields, and the watchers then compare against the new data.
        this.patientInfo = patientInfo;
        setDataOnViews();
    }

    @Override
    public void displayReFetchPatientInfoUnAuthorizedDialog() {
        // Recorded so that onResume retries the refetch after the user returns from login.
        isReFetchPatientInfo401Occur = true;
        displayUnauthorizedDialog();
    }


}
