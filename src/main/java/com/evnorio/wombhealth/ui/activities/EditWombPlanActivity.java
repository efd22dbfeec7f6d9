/*
 * Shows the subscription plans for a patient passed in as JSON, lets the user pick one, carries
 * out the change through Play Billing, and hands the updated patient info back to the caller on
 * exit. The presenter owns the plan, SKU and purchase lists. This activity sets the selected flags
 * on the presenter's plans and then redraws the adapter. Billing callbacks (setup finished, SKU
 * details, purchases updated) feed the presenter, which reports backend results back through the
 * contract methods here. Boolean flags steer the flow: one marks a user-started refresh, and two
 * record which backend call got a 401 so that onResume can retry it after a new login.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.Context;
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
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.data.pojo.subscriptions.Plan;
import com.evnorio.wombhealth.interfaces.DialogClickListener;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.mainContracts.EditWombPlanContract;
import com.evnorio.wombhealth.mainContracts.presenters.EditWombPlanPresenter;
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
 * Serves as the presenter's contract view. It also handles clicks for plan rows and the refresh
 * and try-again buttons, and it receives billing updates and SKU detail responses.
 */
public class EditWombPlanActivity extends BaseActivity implements View.OnClickListener, EditWombPlanContract.View,
        RecyclerClickListener.SubscriptionPlans, BillingManager.BillingUpdatesListener, SkuDetailsResponseListener {
    private EditWombPlanPresenter presenter;
    private RecyclerView mRecycler;
    private WombPlansAdapter adapter;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private RelativeLayout overlayProgress;
    private RelativeLayout activityView;
    private TextView genericErrorMessageTV;
    private RelativeLayout genericTryAgainLayout;
    private Button tryAgainBtn;
    private PatientInfoResponse patientInfoResponse;
    private ImageView genericErrorIcon;
    /**
     * Created only in initBillingManager, so it stays null until that runs; onDestroy releases it
     * when it exists.
     */
    private BillingManager mBillingManager;
    /**
     * Index into the presenter's plan list of the highlighted plan.
     * subscriptionStatusSuccessfullyUpdated copies that plan's id and name into the patient info.
     */
    private int selectedPosition = 0;
    /**
     * Set by the refresh button and cleared when the re-fetched patient info arrives. While it is
     * set, setup skips the SKU query and a billing outage shows a snackbar instead of the
     * full-screen error.
     */
    private boolean isRefreshBtnPressed = false;
    private TextView subscriptionNote;
    private boolean isMovedToLoginActivity;
    /**
     * Marks that reFetchPatientInfo got a 401, so onResume re-runs it after the user logs in
     * again.
     */
    private boolean isReFetch401Occur;
    /**
     * Marks that the backend subscription-update call got a 401, so onResume retries it after
     * login.
     */
    private boolean isNotifySubsUpdate401Occur;
    private LinearLayout refreshBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. Views must exist before listeners and the toolbar use them. The
        // patient info and the presenter must both exist before initAdapter, which reads the
        // stage, the type and the presenter's lists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_womb_plan);
        initViews();
        getExtrasFromIntent();
        setOnClickListener();
        initPresenter();
        initToolbar();
        initRecycler();
        initAdapter();
        // The first load of plans starts only after the adapter is attached, so results can be
        // drawn as soon as they arrive.
        presenter.getWombSubscriptions();
    }

    @Override
    public void onConsumeFinished(String token, int result) {

    }

    private void initViews() {
        mRecycler = findViewById(R.id.womb_plans_recycler);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        genericErrorMessageTV = findViewById(R.id.generic_error_message_tv);
        subscriptionNote = findViewById(R.id.subscription_note);
        genericTryAgainLayout = findViewById(R.id.generic_try_again_layout);
        overlayProgress = findViewById(R.id.overlay_progress);
        activityView = findViewById(R.id.activity_view);
        genericErrorIcon = findViewById(R.id.generic_error_icon);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        refreshBtn = findViewById(R.id.refresh_btn);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarTitle.setText(getString(R.string.plan_options));
    }

    private void initRecycler() {
        // Vertical list with a fixed size, plus an item offset decoration to space the plan cards.
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(20, 1);
        mRecycler.addItemDecoration(itemOffsetDecoration);
    }

    private void initAdapter() {
        getIntent().getStringExtra("b_stage");

        // Throws if the patient info has no stage, so the "patient_info" extra must carry one.
        adapter = new WombPlansAdapter(new WeakReference<Context>(this), presenter.getSubsPlans(),
                this, patientInfoResponse.getStage().getName(), presenter.getPlayStorePurchases(), patientInfoResponse.getType());
        mRecycler.setAdapter(adapter);
    }

    private void setOnClickListener() {
        tryAgainBtn.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Try-again defers to the presenter. Refresh hides the list behind the progress overlay
        // and then decides, from the stored subscription, whether Play Billing may be queried.
        int id = v.getId();
        switch (id) {
            case R.id.try_again_btn:
                presenter.tryAgainClicked();
                break;
            case R.id.refresh_btn:
                displayLoadingIndicator();
                hideRecyclerPlusNote();
                isRefreshBtnPressed = true;
                // Paying user: a subscription on the "android" platform, or a "free" plan from any
                // platform, starts billing, which leads to onPurchasesUpdated. A paid plan from
                // another platform, or a missing name, shows the cross-platform dialog and
                // restores the list. For example, platform "iOS" with name "Premium" gives the
                // dialog, while platform "iOS" with name "Free" starts billing.
                if (patientInfoResponse.isPaying()) {
                    if (patientInfoResponse.getSubscription().getPlatform() != null &&
                            patientInfoResponse.getSubscription().getPlatform().length() > 0) {
                        if (patientInfoResponse.getSubscription().getPlatform().toLowerCase().equals("android")) {
                            initBillingManager();
                        } else {
                            if (patientInfoResponse.getSubscription().getName() != null &&
                                    patientInfoResponse.getSubscription().getName().length() > 0) {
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
                        if (patientInfoResponse.getSubscription().getName() != null &&
                                patientInfoResponse.getSubscription().getName().length() > 0) {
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
                    // Non-paying user: no billing query is made. The list is shown again and the
                    // patient info is re-fetched from the backend.
                    displayRecyclerPlusNote();
                    presenter.reFetchPatientInfo();
                }
                break;
        }
    }

    private void initPresenter() {
        presenter = new EditWombPlanPresenter(this, this);
    }

    private void getExtrasFromIntent() {
        // Parses the JSON the caller passed as "patient_info"; everything else in this screen
        // reads from the resulting object.
        patientInfoResponse = new Gson().fromJson(getIntent().getStringExtra("patient_info"), PatientInfoResponse.class);
    }
    
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with the current patient info serialised back to JSON, so the
        // caller sees any plan id or name written by subscriptionStatusSuccessfullyUpdated or a
        // re-fetch.
        Intent intent = new Intent();
        intent.putExtra("patient_info", new Gson().toJson(patientInfoResponse));
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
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
        // when login again after 401
        if (AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG) {
            AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false;
            if (isNotifySubsUpdate401Occur) {
                isNotifySubsUpdate401Occur = false;
                // If the failed notify was the first one, the presenter's try-again path repeats
                // the whole load. Otherwise the first stored Play Store purchase is re-sent to the
                // backend, and only for paying users who have a purchase.
                if (presenter.isFirstTimeNotifyingUpdate401Occur()) {
                    presenter.tryAgainClicked();
                } else {
                    if (patientInfoResponse.isPaying()) {
                        if (presenter.getPlayStorePurchases() != null && presenter.getPlayStorePurchases().size() > 0) {
                            presenter.notifyBackendSubscriptionUpdate(presenter.getPlayStorePurchases().get(0).getPurchaseTime(),
                                    presenter.getPlayStorePurchases().get(0).getSku(), presenter.getPlayStorePurchases().get(0).getOrderId());
                        }
                    }
                }
            }
            if (isReFetch401Occur) {
                isReFetch401Occur = false;
                presenter.reFetchPatientInfo();
            }
        }
        super.onResume();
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
    public void displayTryAgainLayout(String message, int drawableId) {
        // The full-screen error is used only when the list and note are already hidden. If content
        // is on screen, a no-internet snackbar is shown instead so the plans stay visible.
        if (mRecycler.getVisibility() == View.GONE &&
                subscriptionNote.getVisibility() == View.GONE) {
            genericErrorMessageTV.setText(message);
            genericErrorIcon.setBackgroundResource(drawableId);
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

    @Override
    public void displayRecyclerContent() {
        displayRecyclerPlusNote();
    }

    @Override
    public void subsBackendCallSuccessful() {
        // Highlights the plan whose id matches the patient's current subscription and clears every
        // other selection. For example, with plans [Free, Monthly, Yearly] and a subscription id
        // equal to Yearly's id, selectedPosition becomes 2 and indexes 0 and 1 are unselected. If
        // nothing matches, the flags and the adapter are left untouched.
        for (int i = 0; i < presenter.getSubsPlans().size(); i++) {
            if (patientInfoResponse.getSubscription() != null &&
                    patientInfoResponse.getSubscription().getId().equals(presenter.getSubsPlans().get(i).getId())) {
                selectedPosition = i;
                presenter.getSubsPlans().get(i).setPlanSelected(true);
                for (int j = 0; j < presenter.getSubsPlans().size(); j++) {
                    if (j != selectedPosition) {
                        if (presenter.getSubsPlans().get(j).isPlanSelected()) {
                            presenter.getSubsPlans().get(j).setPlanSelected(false);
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
        // Part of the contract, so the presenter can call it as well as the refresh button. Its
        // setup callback arrives in onBillingClientSetupFinished.
        mBillingManager = new BillingManager(this, this, true);
    }

    @Override
    public void reFetchPatientInfoCallSuccessful(PatientInfoResponse patientInfo) {
        isRefreshBtnPressed = false;
        this.patientInfoResponse = patientInfo;
        if (patientInfoResponse.getSubscription() != null) {
            // An employer-managed subscription cannot be changed here. A message is shown, and
            // after 1600 ms the screen closes through onBackPressed, returning the newly fetched
            // patient info.
            if (patientInfoResponse.getSubscription().getForEmployer()) {
                WombApplication.showErrorSnackBar(activityView, getString(R.string.admin_changed_subs_plan));
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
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
        // Requires a non-null subscription on the patient info. Keeps the local copy in step with
        // the plan now recorded by the backend, so onBackPressed returns it.
        patientInfoResponse.getSubscription().setId(presenter.getSubsPlans().get(selectedPosition).getId());
        patientInfoResponse.getSubscription().setName(presenter.getSubsPlans().get(selectedPosition).getName());
        // After a refresh, the backend state is read again so the highlight comes from the server,
        // not from the local guess.
        if(isRefreshBtnPressed){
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

    @Override
    public boolean isPayingUser() {
        return patientInfoResponse.isPaying();
    }

    @Override
    public void displayPartnerIsPayingDialog() {
        WombApplication.showCustomOneButtonDialog(this, null,
                getString(R.string.partner_is_paying_message), getString(R.string.ok), true,
                new DialogClickListener.OneButtonDialogClickListener() {
                    @Override
                    public void okClicked() {

                    }
                });
    }

    @Override
    public void displayCrossPlatformMessageDialog() {
        WombApplication.showCustomOneButtonDialog(this, null,
                getString(R.string.cross_platform_message), getString(R.string.ok), true, new DialogClickListener.OneButtonDialogClickListener() {
                    @Override
                    public void okClicked() {

                    }
                });
    }

    @Override
    public PatientInfoResponse getPatientInfoObject() {
        return patientInfoResponse;
    }

    @Override
    public void planClicked(int position) {
        // Plan changes are allowed only for paying users, and only when the current plan was
        // bought on this platform or is the free plan. Other paying users get the cross-platform
        // dialog, and non-paying users get the partner dialog.
        if (patientInfoResponse.isPaying()) {
            if (patientInfoResponse.getSubscription().getPlatform() != null) {
                if (patientInfoResponse.getSubscription().getPlatform().toLowerCase().equals("android")) {
                    continuePlanClickWork(position);
                } else {
                    if (patientInfoResponse.getSubscription().getName() != null &&
                            patientInfoResponse.getSubscription().getName().toLowerCase().equals("free")) {
                        continuePlanClickWork(position);
                    } else {
                        displayCrossPlatformMessageDialog();
                    }
                }
            } else {
                if (patientInfoResponse.getSubscription().getName() != null &&
                        patientInfoResponse.getSubscription().getName().toLowerCase().equals("free")) {
                    continuePlanClickWork(position);
                } else {
                    displayCrossPlatformMessageDialog();
                }
            }
        } else {
            displayPartnerIsPayingDialog();
        }
    }

    @Override
    public void planNotAvailable() {
        WombApplication.showErrorSnackBar(activityView, "Womb Fertility in a Box requires the Premium Plan to offer you maximum support");
    }

    private void continuePlanClickWork(int position) {
        // Choosing the free plan never calls billing. With an active Play Store purchase, the user
        // is told to cancel there and shown the expiry. Without one, only the local highlight
        // moves to the free plan.
        if (isAFreeSubscriptionPosition(position)) {
            final List<Purchase> mPurchases = presenter.getPlayStorePurchases();
            if (mPurchases.size() > 0) { // a paid subscription is still active
                WombApplication.showCustomOneButtonDialog(this,
                        "Your current " + getPurchaseSubsName(mPurchases.get(0).getSku()) + " Plan will expire on " + WombApplication.getPurchaseSubsExpiryTime(mPurchases.get(0).getPurchaseTime(), EditWombPlanActivity.this) + ".",
                        "To downgrade to Free Plan, please cancel your current plan from Play Store.",
                        getString(R.string.ok),
                        false,
                        new DialogClickListener.OneButtonDialogClickListener() {
                            @Override
                            public void okClicked() {

                            }
                        });
            } else {
                selectedPosition = position;
                presenter.getSubsPlans().get(position).setPlanSelected(true);
                for (int j = 0; j < presenter.getSubsPlans().size(); j++) {
                    if (j != selectedPosition) {
                        if (presenter.getSubsPlans().get(j).isPlanSelected()) {
                            presenter.getSubsPlans().get(j).setPlanSelected(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // Paid plan: the plan's Google subscription id is matched against the loaded SKU
            // details. An existing purchase's SKU is passed as the old SKU so billing replaces it
            // (upgrade or downgrade), while null starts a first purchase. If no SKU matches,
            // nothing happens.
            if (NetworkReachability.isNetworkAvailable(this)) {
                List<SkuDetails> skuDetailsList = presenter.getPlayStoreSkus();
                List<Purchase> mPurchases = presenter.getPlayStorePurchases();
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    if (presenter.getSubsPlans().get(position).getGoogleSubscriptionId().equals(skuDetailsList.get(i).getSku())) {
                        // for downgrade and update
                        if (mPurchases != null && mPurchases.size() > 0 ) {
                            ArrayList<String> oldSkuList = new ArrayList<>();
                            oldSkuList.add(mPurchases.get(0).getSku());
                            mBillingManager.initiatePurchaseFlow(skuDetailsList.get(i).getSku(), oldSkuList, BillingClient.SkuType.SUBS);
                        } else {
                            // first transaction
                            mBillingManager.initiatePurchaseFlow(skuDetailsList.get(i).getSku(), null, BillingClient.SkuType.SUBS);
                        }
                    }
                }
            } else {
                NetworkReachability.showInternetSnackBar(activityView, this);
            }
        }
    }


    @Override
    public void onBillingClientSetupFinished() {
        // SKU details are needed only to buy. A refresh only checks purchases, so the query is
        // skipped while the refresh flag is set.
        if (!isRefreshBtnPressed) {
            if (mBillingManager != null) {
                mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, presenter.getPaidSubsIdList(), this);
            }
        }
    }

    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        // On OK the presenter's SKU list is replaced by the new results. Any response code other
        // than OK and SERVICE_UNAVAILABLE is ignored.
        if (responseCode == BillingClient.BillingResponse.OK) {
            presenter.getPlayStoreSkus().clear();
            presenter.setPlayStoreSkus(skuDetailsList);
        } else if (responseCode == BillingClient.BillingResponse.SERVICE_UNAVAILABLE) {
            hideLoadingIndicator();
            hideRecyclerPlusNote();
            displayTryAgainLayout(getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
        }
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases, int responseCode) {
        // A successful update replaces the stored purchases with at most one entry, reports it to
        // the backend and highlights the matching paid plan. An empty list means no active
        // subscription, so the free plan is selected and reported.
        if (responseCode == BillingClient.BillingResponse.OK) {
            presenter.getPlayStorePurchases().clear();
            if (purchases.size() > 0) {
                if (purchases.size() == 1) {//one subscription purchased

                    presenter.getPlayStorePurchases().add(purchases.get(0));
                    presenter.notifyBackendSubscriptionUpdate(presenter.getPlayStorePurchases().get(0).getPurchaseTime(),
                            presenter.getPlayStorePurchases().get(0).getSku(), presenter.getPlayStorePurchases().get(0).getOrderId());
                    presenter.setPurchasedPlayStoreSubscriptionId(purchases.get(0).getSku());
                } else {// more than one subscription returned, the second one is used
                    presenter.getPlayStorePurchases().add(purchases.get(1));
                    presenter.notifyBackendSubscriptionUpdate(presenter.getPlayStorePurchases().get(0).getPurchaseTime(),
                            presenter.getPlayStorePurchases().get(0).getSku(), presenter.getPlayStorePurchases().get(0).getOrderId());
                    presenter.setPurchasedPlayStoreSubscriptionId(purchases.get(1).getSku());
                }
                // The loop skips a plan named exactly "Free" and selects the plan whose Google
                // subscription id equals the recorded purchase SKU. Each match clears all other
                // selections; if two plans share that id, the later one wins.
                for (int i = 0; i < presenter.getSubsPlans().size(); i++) {
                    if(!presenter.getSubsPlans().get(i).getName().equals("Free") &&
                            presenter.getSubsPlans().get(i).getGoogleSubscriptionId().equals(presenter.getPurchasedPlayStoreSubscriptionId())) {
                        selectedPosition = i;
                        presenter.getSubsPlans().get(i).setPlanSelected(true);
                        for (int j = 0; j < presenter.getSubsPlans().size(); j++) {
                            if (j != selectedPosition) {
                                if (presenter.getSubsPlans().get(j).isPlanSelected()) {
                                    presenter.getSubsPlans().get(j).setPlanSelected(false);
                                }
                            }
                        }
                    }
                }
                notifyAdapterDataSetChange();
            } else {
                for (int i = 0; i < presenter.getSubsPlans().size(); i++) {
                    if (i == presenter.getFreeSubscriptionPosition()) {
                        selectedPosition = i;
                        // For the free plan, the backend is sent purchase time 0, the plan's own
                        // id in place of a SKU, and an empty order id.
                        presenter.notifyBackendSubscriptionUpdate(0L,
                                presenter.getSubsPlans().get(presenter.getFreeSubscriptionPosition()).getId(), "");
                        presenter.getSubsPlans().get(i).setPlanSelected(true);
                    } else {
                        presenter.getSubsPlans().get(i).setPlanSelected(false);
                    }
                }
                notifyAdapterDataSetChange();
            }
        } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            WombApplication.showFeedbackSnackbar(activityView,
                    getString(R.string.already_owned_subscription));
            hideLoadingIndicator();
        } else if (responseCode == BillingClient.BillingResponse.SERVICE_UNAVAILABLE) {
            // A billing outage during the first load replaces the list with the offline error
            // layout. During a refresh, the list state is kept and only a snackbar is shown.
            if (!isRefreshBtnPressed) {
                hideLoadingIndicator();
                hideRecyclerPlusNote();
                displayTryAgainLayout(getString(R.string.womb_needs_internet_access), R.drawable.wifi_off);
            } else {
                hideLoadingIndicator();
                displayNoInternetSnackBar();
            }
        }
    }

    private boolean isAFreeSubscriptionPosition(int position) {
        return position == presenter.getFreeSubscriptionPosition();
    }

    /**
     * Maps a Play Store SKU to a paid plan's display name by scanning the non-free plans. The last
     * match wins, and an empty string is returned if none match, which leaves a blank name in the
     * expiry dialog.
     */
    private String getPurchaseSubsName(String googleSubscriptionId) {
        String subsName = "";
        for (int i = 0; i < presenter.getSubsPlans().size(); i++) {
            if (i != presenter.getFreeSubscriptionPosition()) {
                if (googleSubscriptionId.equals(presenter.getSubsPlans().get(i).getGoogleSubscriptionId())) {
                    subsName = presenter.getSubsPlans().get(i).getName();
                }
            }
        }
        return subsName;
    }

    private void notifyAdapterDataSetChange() {
        // Guards against being called before initAdapter has built the adapter, since backend
        // callbacks can come back at any time.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
