/*
 * Shows the subscription plans and lets the user change plan through Play billing, then tells the
 * backend the result. onCreate parses the patient record from the intent, builds the presenter and
 * asks it for the plans, and the presenter answers through the view callbacks below.
 * initBillingManager, reached from the refresh button or through the view contract, creates a
 * BillingManager that reports setup, SKU and purchase results back to this activity. The plan
 * list, Play SKUs and purchases are held by the presenter, and this class reads and changes them
 * in place, then asks the adapter to redraw. Two flags record which server call got a 401 so that
 * onResume can repeat it once the login screen returns.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.billing.BillingManager;
import com.evnorio.wombhealth.data.pojo.signIn.SignInResponse;
import com.evnorio.wombhealth.interfaces.DialogClickListener;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.adapters.WombPlansAdapter;
import com.evnorio.wombhealth.utils.ItemOffsetDecoration;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view, the adapter's plan-click listener, and both listeners the
 * billing manager reports to, so all results funnel into this one object.
 */
public class WFBPaymentsActivity extends BaseActivity implements View.OnClickListener,
        WFBPaymentsContract.View,
        RecyclerClickListener.SubscriptionPlans,
        BillingManager.BillingUpdatesListener,
        SkuDetailsResponseListener {
    private RelativeLayout activityView;
    private RelativeLayout genericTryAgainLayout;
    private RelativeLayout overlayProgress;
    private Toolbar toolbar;
    private TextView genericErrorMessageTV;
    private TextView subscriptionNote;
    private TextView toolbarTitle;
    private ImageView genericErrorIcon;
    private Button tryAgainBtn;
    private LinearLayout refreshBtn;
    private RecyclerView mRecycler;
    private WombPlansAdapter adapter;
    private WFBPaymentsPresenter presenter;
    /**
     * Patient record parsed from the intent's patient_info extra. A re-fetch replaces it, and
     * onBackPressed serialises it back as the result.
     */
    private SignInResponse patientInfoResponse;

    /**
     * Google Play Billing
     */
    private BillingManager mBillingManager;
    /**
     * Index into the presenter's plan list of the plan shown as selected.
     * subscriptionStatusSuccessfullyUpdated copies that plan's id and name into the patient
     * record, so this index must be set before the backend update completes.
     */
    private int selectedPosition = 0;
    /**
     * Set when the patient re-fetch got a 401. onResume clears it and repeats the re-fetch after
     * login.
     */
    private boolean isReFetch401Occur;
    /**
     * Set when the subscription notify call got a 401. onResume clears it and retries after login.
     */
    private boolean isNotifySubsUpdate401Occur;
    /**
     * True from a refresh click until the next successful re-fetch. While set, the SKU query after
     * billing setup is skipped, and SERVICE_UNAVAILABLE shows a snackbar instead of the full retry
     * layout.
     */
    private boolean isRefreshBtnPressed = false;
    private boolean isMovedToLoginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_womb_plan);
        initViews();
        // Must run before initAdapter, which reads the stage name from this parsed record.
        // initPresenter must also come before initAdapter, because the adapter is given the
        // presenter's lists.
        getExtrasFromIntent();
        setOnClickListener();
        initPresenter();
        initToolbar();
        initRecycler();
        initAdapter();
        // Starts loading the plans, and the outcome arrives through the view callbacks.
        presenter.getWombSubscriptions();
    }

    private void initViews() {
        mRecycler = findViewById(R.id.womb_plans_recycler);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        genericErrorMessageTV = findViewById(R.id.generic_error_message_tv);
        subscriptionNote = findViewById(R.id.subscription_note);
        genericTryAgainLayout = findViewById(R.id.generic_try_again_layout);
        overlayProgress = findViewById(R.id.overlay_progress_layout);
        activityView = findViewById(R.id.activity_view);
        genericErrorIcon = findViewById(R.id.generic_error_icon);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        refreshBtn = findViewById(R.id.refresh_btn);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setText(getString(R.string.plan_options));
    }

    private void initRecycler() {
        mRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(linearLayoutManager);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(20, 1);
        mRecycler.addItemDecoration(itemDecoration);
    }

    private void initAdapter() {
        String mCurrentPlanId = getIntent().getStringExtra("b_stage");
        // Requires that the patient record was parsed and has a stage, since its name is read
        // straight away.
        adapter = new WombPlansAdapter(new WeakReference<>(this),
                presenter.getSubsPlans(),
                this,
                mCurrentPlanId,
                presenter.getPlayStorePurchases(),
                patientInfoResponse.getStage().getName());
        mRecycler.setAdapter(adapter);
    }

    private void setOnClickListener() {
        tryAgainBtn.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
    }

    private void initPresenter() {
        presenter = new WFBPaymentsPresenter(this, this);
    }

    private void getExtrasFromIntent() {
        Intent intent = getIntent();
        String patientObject = intent.getStringExtra("patient_info");
        // The caller must supply patient_info as SignInResponse JSON, because later branches
        // dereference this record without null checks.
        patientInfoResponse = new Gson().fromJson(patientObject, SignInResponse.class);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar up arrow through onBackPressed, so the patient record is returned to
        // the caller the same way.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Hands back the possibly refreshed patient record, serialised to JSON under the same key
        // it arrived with.
        intent.putExtra("patient_info", new Gson().toJson(patientInfoResponse));
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The billing manager exists only after initBillingManager has run, so it may still be
        // null here.
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Global flag set when the 401 dialog sent the user to login. It is cleared first so that
        // a later resume does not retry again.
        if (AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG) {
            AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false;
            // re hit failed call
            if (isNotifySubsUpdate401Occur) {
                isNotifySubsUpdate401Occur = false;
                // If the 401 came on the first notify, the whole load is retried via
                // tryAgainClicked. Otherwise the notify is resent for the first stored purchase,
                // but only for a paying user with at least one stored purchase.
                if (presenter.isFirstTimeNotifyingUpdate401Occur()) {
                    presenter.tryAgainClicked();
                } else {
                    if (patientInfoResponse.isPaying()) {
                        if (presenter.getPlayStorePurchases() != null) {
                            if (presenter.getPlayStorePurchases().size() > 0) {
                                presenter.notifyBackendSubscriptionUpdate(presenter.getPlayStorePurchases().get(0).getPurchaseTime(),
                                        presenter.getPlayStorePurchases().get(0).getSku(),
                                        presenter.getPlayStorePurchases().get(0).getOrderId());
                            }
                        }
                    }
                }
            }
            // This check is independent of the notify retry, so both calls can be repeated on the
            // same resume.
            if (isReFetch401Occur) {
                isReFetch401Occur = false;
                presenter.reFetchPatientInfo();
            }
        }
        super.onResume();
    }

    // Click Listener
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.try_again_btn:
                presenter.tryAgainClicked();
                break;
            case R.id.refresh_btn:
                // ReHit patient info --> subscription ID
                displayLoadingIndicator();
                hideRecyclerPlusNote();
                isRefreshBtnPressed = true;
                // A paying user refreshes through Play only when the subscription platform is
                // android, or the plan name is free (case-insensitive). Any other combination
                // shows the cross-platform dialog and restores the list. Example: platform "web"
                // with name "Premium" gets the dialog, while "web" with "Free" starts billing.
                if (patientInfoResponse.isPaying()) {
                    if (patientInfoResponse.getSubscription().getPlatform() != null
                            && patientInfoResponse.getSubscription().getPlatform().length() > 0) {
                        if (patientInfoResponse.getSubscription().getPlatform().toLowerCase().equals("android")) {
                            initBillingManager();
                        } else {
                            if (patientInfoResponse.getSubscription().getName() != null
                                    && patientInfoResponse.getSubscription().getName().length() > 0) {
                                if (patientInfoResponse.getSubscription().getName().toLowerCase().equals("free")) {
                                    initBillingManager();
                                } else {
                                    displayCrossPlatformMessageDialog();
                                    hideLoadingIndicator();
                                    displayRecyclerPlusNote();
                                }
                            } else {
                                displayCrossPlatformMessageDialog();
                                hideLoadingIndicator();
                                displayRecyclerPlusNote();
                            }
                        }
                    } else {
                        // A null or empty platform falls back to the name check alone.
                        if (patientInfoResponse.getSubscription().getName() != null
                                && patientInfoResponse.getSubscription().getName().length() > 0) {
                            // getPatientInfoObject returns the same field, so this is the same
                            // free-plan test as above.
                            if (getPatientInfoObject().getSubscription().getName().toLowerCase().equals("free")) {
                                initBillingManager();
                            } else {
                                displayCrossPlatformMessageDialog();
                                hideLoadingIndicator();
                                displayRecyclerPlusNote();
                            }
                        } else {
                            displayCrossPlatformMessageDialog();
                            hideLoadingIndicator();
                            displayRecyclerPlusNote();
                        }
                    }
                } else {
                    // A non-paying user skips billing and only reloads the record.
                    // reFetchPatientInfoCallSuccessful then clears the refresh flag.
                    presenter.reFetchPatientInfo();
                }
                break;
        }
    }

    @Override
    public void displayLoadingIndicator() {
        overlayProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingIndicator() {
        overlayProgress.setVisibility(View.GONE);
    }

    @Override
    public void displayTryAgainLayout(String message, int drawable) {
        // A full-screen error appears only when the plan list and the note are both hidden. If
        // plans are already on screen, any error becomes the no-internet snackbar, whatever the
        // message.
        if (mRecycler.getVisibility() == View.GONE && subscriptionNote.getVisibility() == View.GONE) {
            genericErrorMessageTV.setText(message);
            genericErrorIcon.setBackgroundResource(drawable);
            genericTryAgainLayout.setVisibility(View.VISIBLE);
        } else {
            displayNoInternetSnackBar();
        }
    }

    @Override
    public void hideTryAgainLayout() {
        genericTryAgainLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayRecyclerPlusNote() {
        mRecycler.setVisibility(View.VISIBLE);
        subscriptionNote.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecyclerPlusNote() {
        mRecycler.setVisibility(View.GONE);
        subscriptionNote.setVisibility(View.GONE);
    }

    /**
     * Todo: could pass objects giving all info to adapter and let get hide layout itself
     */
    @Override
    public void displayRecyclerContent() {
        displayRecyclerPlusNote();
    }

    @Override
    public void subsBackendCallSuccessful() {
        // Selects the plan whose id equals the patient's subscription id and deselects every other
        // plan, stopping at the first match. With no subscription, or no matching plan, both
        // selection and adapter are left untouched.
        for (int j = 0; j < presenter.getSubsPlans().size(); j++) {
            if (patientInfoResponse.getSubscription() != null
                    && patientInfoResponse.getSubscription().getId().equals(presenter.getSubsPlans().get(j).getId())) {
                selectedPosition = j;
                presenter.getSubsPlans().get(selectedPosition).setPlanSelected(true);
                for (int i = 0; i < presenter.getSubsPlans().size(); i++) {
                    if (i != selectedPosition) {
                        if (presenter.getSubsPlans().get(i).isPlanSelected()) {
                            presenter.getSubsPlans().get(i).setPlanSelected(false);
                        }
                    }
                }
                notifyAdapterDataSetChange();
                break;
            }
        }
    }

    @Override
    public void initBillingManager() {
        // This activity is passed as context and as updates listener, so setup and purchase
        // results come back to the callbacks below.
        mBillingManager = new BillingManager(this, this, true);
    }

    @Override
    public void reFetchPatientInfoCallSuccessful(SignInResponse response) {
        // Clearing the flag ends the refresh cycle, so the next billing setup queries SKUs again.
        isRefreshBtnPressed = false;
        patientInfoResponse = response;
        if (response.getSubscription() != null) {
            // An employer-managed subscription can't be changed here. The user sees a snackbar
            // and, after 1600 ms on this thread's looper, is sent back with the new record through
            // onBackPressed.
            if (response.getSubscription().getForEmployer()) {
                WombApplication.showErrorSnackBar(activityView, getString(R.string.admin_changed_subs_plan));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        onBackPressed();
                    }
                }, 1600);
            } else {
                subsBackendCallSuccessful();
            }
        } else {
            subsBackendCallSuccessful();
        }
    }

    @Override
    public void subscriptionStatusSuccessfullyUpdated() {
        hideLoadingIndicator();
        displayRecyclerPlusNote();
        // Copies the selected plan's id and name into the local record so the result returned on
        // back press shows the change. This relies on selectedPosition already pointing at the
        // plan that was reported.
        patientInfoResponse.getSubscription().setId(presenter.getSubsPlans().get(selectedPosition).getId());
        patientInfoResponse.getSubscription().setName(presenter.getSubsPlans().get(selectedPosition).getName());
        // During a refresh, the update is followed by a patient re-fetch, which then clears
        // isRefreshBtnPressed.
        if (isRefreshBtnPressed) {
            presenter.reFetchPatientInfo();
        }
    }

    @Override
    public void displayNoInternetSnackBar() {
        NetworkReachability.showInternetSnackBar(activityView, this);
    }

    @Override
    public void displayApiErrorSnackBar(String message) {
        WombApplication.showErrorSnackBar(activityView, message);
    }

    @Override
    public void displayReFetchPatientInfoUnAuthorizedDialog() {
        // onResume reads this flag after the login screen returns, so that exactly this call is
        // repeated.
        isReFetch401Occur = true;
        displayUnauthorizedDialog();
    }

    @Override
    public void displayNotifySubsUpdateUnAuthorizedDialog() {
        isNotifySubsUpdate401Occur = true;
        displayUnauthorizedDialog();
    }

    @Override
    public boolean isRefreshButtonPressed() {
        return isRefreshBtnPressed;
    }

    /**
     * Assuming object will always exists <required>
     *
     * @return boolean
     */
    @Override
    public boolean isPayingUser() {
        return patientInfoResponse.isPaying();
    }

    @Override
    public void displayPartnerIsPayingDialog() {
        WombApplication.showCustomOneButtonDialog(this, null,
                getString(R.string.partner_is_paying_message), getString(R.string.ok),
                true, new DialogClickListener.OneButtonDialogClickListener() {
                    @Override
                    public void okClicked() {

                    }
                });
    }

    @Override
    public void displayCrossPlatformMessageDialog() {
        WombApplication.showCustomOneButtonDialog(this, null,
                getString(R.string.cross_platform_message), getString(R.string.ok),
                true, new DialogClickListener.OneButtonDialogClickListener() {
                    @Override
                    public void okClicked() {

                    }
                });
    }

    @Override
    public SignInResponse getPatientInfoObject() {
        return patientInfoResponse;
    }

    @Override
    public void planNotAvailable() {
        WombApplication.showErrorSnackBar(activityView,
                "Womb Fertility in a Box requires the Premium Plan to offer you maximum support");
    }

    @Override
    public void planClicked(int position) {
        // Only paying users may change plans, and others get the partner-is-paying dialog. A
        // paying user goes on when the platform is android, or when the current plan name is free
        // in any case. A null platform goes straight to the name check.
        if (patientInfoResponse.isPaying()) {
            if (patientInfoResponse.getSubscription().getPlatform() != null) {
                if (patientInfoResponse.getSubscription().getPlatform().toLowerCase().equals("android")) {
                    continuePlanClickWork(position);
                } else {
                    if (patientInfoResponse.getSubscription().getName() != null
                            && patientInfoResponse.getSubscription().getName().toLowerCase().equals("free")) {
                        continuePlanClickWork(position);
                    } else {
                        displayCrossPlatformMessageDialog();
                    }
                }
            } else {
                if (patientInfoResponse.getSubscription().getName() != null
                        && patientInfoResponse.getSubscription().getName().toLowerCase().equals("free")) {
                    continuePlanClickWork(position);
                } else {
                    displayCrossPlatformMessageDialog();
                }
            }
        } else {
            displayPartnerIsPayingDialog();
        }
    }

    private void continuePlanClickWork(int position) {
        // Choosing the free plan while a Play purchase is stored only explains that the plan must
        // be cancelled in the Play Store. With no purchase, it just marks the free plan selected
        // locally, with no billing or backend call.
        if (isAFreeSubscriptionPosition(position)) {
            List<Purchase> purchases = presenter.getPlayStorePurchases();
            if (purchases.size() > 0) {
                WombApplication.showCustomOneButtonDialog(this,
                        "Your current " + getPurchaseSubsName(purchases.get(0).getSku())
                                + " Plan will expire on "
                                + WombApplication.getPurchaseSubsExpiryTime(purchases.get(0).getPurchaseTime(),
                                this) + ".",
                        "To downgrade to Free Plan, please cancel your current plan from Play Store.", getString(R.string.ok),
                        false, new DialogClickListener.OneButtonDialogClickListener() {
                            @Override
                            public void okClicked() {

                            }
                        });
            } else {
                selectedPosition = position;
                presenter.getSubsPlans().get(selectedPosition).setPlanSelected(true);
                for (int i = 0; i < presenter.getSubsPlans().size(); i++) {
                    if (i != selectedPosition) {
                        if (presenter.getSubsPlans().get(i).isPlanSelected()) {
                            presenter.getSubsPlans().get(i).setPlanSelected(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // A paid plan is bought through Play: its Google subscription id is matched against
            // the loaded SKU details, and a match starts a subscription flow. Example: stored
            // purchase SKU A and clicked plan SKU B start a flow for B with old SKU list [A]. With
            // no match nothing happens, and mBillingManager must already exist.
            if (NetworkReachability.isNetworkAvailable(this)) {
                List<SkuDetails> skuDetails = presenter.getPlayStoreSkus();
                List<Purchase> purchases = presenter.getPlayStorePurchases();
                for (int i = 0; i < skuDetails.size(); i++) {
                    if (presenter.getSubsPlans().get(position).getGoogleSubscriptionId().equals(skuDetails.get(i).getSku())) {
                        if (purchases != null && purchases.size() > 0) {
                            // Old purchase information
                            ArrayList<String> upgradeOldSkusList = new ArrayList<>();
                            upgradeOldSkusList.add(purchases.get(0).getSku());
                            mBillingManager.initiatePurchaseFlow(skuDetails.get(i).getSku(),
                                    upgradeOldSkusList,
                                    BillingClient.SkuType.SUBS);
                        } else {
                            mBillingManager.initiatePurchaseFlow(skuDetails.get(i).getSku(),
                                    null,
                                    BillingClient.SkuType.SUBS);
                        }
                    }
                }
            } else {
                NetworkReachability.showInternetSnackBar(activityView, this);
            }
        }
    }

    private boolean isAFreeSubscriptionPosition(int position) {
        return position == presenter.getFreeSubscriptionPosition();
    }

    /**
     * Scans the non-free plans for one whose Google id equals the SKU, keeping the last match's
     * name. Returns an empty string when none matches.
     */
    private String getPurchaseSubsName(String subsSku) {
        String subsName = "";
        for (int i = 0; i < presenter.getSubsPlans().size(); i++) {
            if (i != presenter.getFreeSubscriptionPosition()) {
                if (subsSku.equals(presenter.getSubsPlans().get(i).getGoogleSubscriptionId())) {
                    subsName = presenter.getSubsPlans().get(i).getName();
                }
            }
        }
        return subsName;
    }

    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        // On OK the presenter's SKU list is cleared and then set from the new list.
        // SERVICE_UNAVAILABLE swaps the plans for the retry layout, and other codes are ignored.
        switch (responseCode) {
            case BillingClient.BillingResponse.OK:
                // Note: initialise SKU variable here
                presenter.getPlayStoreSkus().clear();
                presenter.setPlayStoreSkus(skuDetailsList);
                break;
            case BillingClient.BillingResponse.SERVICE_UNAVAILABLE:
                hideLoadingIndicator();
                hideRecyclerPlusNote();
                // Both list and note were just hidden, so displayTryAgainLayout takes its
                // full-screen branch rather than the snackbar.
                displayTryAgainLayout(getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
                break;
        }
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases, int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponse.OK:
                // Stored purchases are cleared first, so at most one purchase is kept after this
                // callback.
                presenter.getPlayStorePurchases().clear();
                if (purchases.size() > 0) {
                    // With one purchase, that purchase is stored and reported. With two or more,
                    // the one at index 1 is stored and reported and index 0 is not kept. The
                    // notify call reads index 0 of the stored list, which is the purchase just
                    // added.
                    if (purchases.size() == 1) {
                        presenter.getPlayStorePurchases().add(purchases.get(0));
                        presenter.notifyBackendSubscriptionUpdate(presenter.getPlayStorePurchases().get(0).getPurchaseTime(),
                                presenter.getPlayStorePurchases().get(0).getSku(),
                                presenter.getPlayStorePurchases().get(0).getOrderId());
                        presenter.setPurchasedPlayStoreSubscriptionId(purchases.get(0).getSku());
                    } else {
                        presenter.getPlayStorePurchases().add(purchases.get(1));
                        presenter.notifyBackendSubscriptionUpdate(presenter.getPlayStorePurchases().get(0).getPurchaseTime(),
                                presenter.getPlayStorePurchases().get(0).getSku(),
                                presenter.getPlayStorePurchases().get(0).getOrderId());
                        presenter.setPurchasedPlayStoreSubscriptionId(purchases.get(1).getSku());
                    }
                    // Selects the plan whose Google id equals the reported SKU and deselects every
                    // other plan. Plans named exactly "Free" (case-sensitive) are skipped.
                    for (int i = 0; i < presenter.getSubsPlans().size(); i++) {
                        if (!presenter.getSubsPlans().get(i).getName().equals("Free")) {
                            if (presenter.getSubsPlans().get(i).getGoogleSubscriptionId().equals(presenter.getPurchasedPlayStoreSubscriptionId())) {
                                selectedPosition = i;
                                presenter.getSubsPlans().get(i).setPlanSelected(true);
                                for (int j = 0; j < presenter.getSubsPlans().size(); j++) {
                                    if (j != selectedPosition) {
                                        if (presenter.getSubsPlans().get(j).isPlanSelected())
                                            presenter.getSubsPlans().get(j).setPlanSelected(false);
                                    }
                                }
                            }
                        }
                    }
                    notifyAdapterDataSetChange();
                } else {
                    // no purchase exist ==> Free subscription
                    for (int i = 0; i < presenter.getSubsPlans().size(); i++) {
                        // With no purchases, the free plan is selected and the backend is told
                        // with purchase time 0, the free plan's id in place of a SKU, and an empty
                        // order id.
                        if (i == presenter.getFreeSubscriptionPosition()) {
                            selectedPosition = i;
                            presenter.notifyBackendSubscriptionUpdate(0,
                                    presenter.getSubsPlans().get(presenter.getFreeSubscriptionPosition()).getId(), "");
                            presenter.getSubsPlans().get(i).setPlanSelected(true);
                        } else {
                            presenter.getSubsPlans().get(i).setPlanSelected(false);
                        }
                    }
                    notifyAdapterDataSetChange();
                }
                break;
            case BillingClient.BillingResponse.ITEM_ALREADY_OWNED:
                WombApplication.showFeedbackSnackbar(activityView, getString(R.string.already_owned_subscription));
                hideLoadingIndicator();
                break;
            case BillingClient.BillingResponse.SERVICE_UNAVAILABLE:
                // Outside a refresh, no plans are on screen yet, so the full retry layout is
                // shown. During a refresh the list stays and only a snackbar appears.
                if (!isRefreshBtnPressed) {
                    hideLoadingIndicator();
                    hideRecyclerPlusNote();
                    displayTryAgainLayout(getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
                } else {
                    hideLoadingIndicator();
                    displayNoInternetSnackBar();
                }
                break;
        }
    }

    @Override
    public void onBillingClientSetupFinished() {
        // During a refresh the SKU query is skipped and the presenter's existing SKU list is kept.
        // Otherwise the results arrive in onSkuDetailsResponse.
        if (!isRefreshBtnPressed) {
            if (mBillingManager != null) {
                mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS,
                        presenter.getPaidSubsIdList(),
                        this);
            }
        }
    }

    @Override
    public void onConsumeFinished(String token, int result) {

    }

    private void notifyAdapterDataSetChange() {
        // Does nothing when the adapter has not been built yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
