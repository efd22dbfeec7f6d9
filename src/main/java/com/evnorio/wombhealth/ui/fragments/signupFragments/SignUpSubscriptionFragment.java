/*
 * Lets the user pick a subscription plan during sign-up, drawing the plans, the stored stage and
 * the Play Store purchases from the hosting SignUpActivity and its presenter. Tapping the free
 * plan selects it locally unless a Play Store subscription already exists, while tapping any other
 * plan starts a subscription purchase through the activity's billing manager. After a purchase,
 * subsPurchased selects the matching plan. Next posts the selected plan's id as the subscription
 * property and advances, except for the PreWFB stages, which may only advance with a purchase of
 * the plan at index 2.
 */
package com.evnorio.wombhealth.ui.fragments.signupFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.subscriptions.Plan;
import com.evnorio.wombhealth.interfaces.DialogClickListener;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.activities.SignUpActivity;
import com.evnorio.wombhealth.ui.adapters.WombPlansAdapter;
import com.evnorio.wombhealth.utils.ItemOffsetDecoration;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SignUpSubscriptionFragment extends Fragment implements View.OnClickListener, RecyclerClickListener.SubscriptionPlans {

    private View view;
    private RecyclerView subscriptionPlansRecycler;
    private List<Plan> plansList;
    private WombPlansAdapter adapter;
    private TextView errorTV;
    private TextView nextBtn;
    /**
     * Index into plansList of the plan posted when Next is pressed; stays 0 if no plan is flagged
     * selected and none is tapped.
     */
    private int selectedPosition = 0;
    private ConstraintLayout fragmentView;
    private AVLoadingIndicatorView loadingIndicator;
    private List<Purchase> purchaseList;
    private String purchasedGoogleSubscriptionId;
    /**
     * Stored stage name, set in initAdapter and read by onClick to decide whether a paid purchase
     * is required.
     */
    String getStageSelectedName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sign_up_subscription, container, false);

        // initViews must run first, since the listener, recycler and adapter steps use the views
        // it finds.
        initViews();
        setOnClickListeners();
        initRecycler();
        initObjects();
        initAdapter();

        return view;
    }

    private void initViews() {
        subscriptionPlansRecycler = view.findViewById(R.id.subscription_plans_recycler);
        errorTV = view.findViewById(R.id.error_tv);
        nextBtn = view.findViewById(R.id.next_btn);
        fragmentView = view.findViewById(R.id.fragment_sign_up_subscription);
        loadingIndicator = view.findViewById(R.id.activity_indicator_orange);
    }

    private void setOnClickListeners() {
        nextBtn.setOnClickListener(this);
    }

    private void initRecycler() {
        subscriptionPlansRecycler.setHasFixedSize(true);
        subscriptionPlansRecycler.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        subscriptionPlansRecycler.addItemDecoration(new ItemOffsetDecoration(20, 1));
    }

    private void initObjects() {
        // Empty placeholder; initAdapter replaces it with the presenter's plan list.
        plansList = new ArrayList<>();
    }

    /**
     * Selection flags below and in the tap handlers are set on the plan objects returned by the
     * presenter. Both branches read the purchases the same way and differ only in whether the
     * stage comes from the user response or the sign-in response.
     */
    private void initAdapter() {
        /*
         * Get list of plans from Presenter class, and send it to adapter; also, get selected position
         * if any
         */
        plansList = ((SignUpActivity)getActivity()).getPresenter().getSubsPlans();

        //Get User Stage and Purchases
        if (!((SignUpActivity)getActivity()).isFromSignInActivity()) {
            getStageSelectedName = ((SignUpActivity)getActivity()).getUserResponse().getUser().getStage().getName();
            purchaseList = ((SignUpActivity)getActivity()).getPresenter().getPlayStorePurchases();
        } else {
            getStageSelectedName = ((SignUpActivity)getActivity()).getSignInResponse().getStage().getName();
            purchaseList = ((SignUpActivity)getActivity()).getPresenter().getPlayStorePurchases();
        }

        // The adapter receives the stage name and current purchases alongside the plans; the final
        // argument is passed as null.
        adapter = new WombPlansAdapter(new WeakReference<>(view.getContext()), plansList, this, getStageSelectedName, purchaseList,null);
        subscriptionPlansRecycler.setAdapter(adapter);

        // Starts from the first plan already flagged selected: if plans 0 and 2 are flagged,
        // selectedPosition becomes 0, and with none flagged it keeps its default of 0.
        for (int i = 0; i < plansList.size(); i++) {
            if (plansList.get(i).isPlanSelected()) {
                selectedPosition = i;
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // For the two PreWFB stages (compared ignoring case), only the first Play Store
            // purchase counts: its SKU must equal the Google subscription id of the plan at index
            // 2, and then that plan's id is posted whatever selectedPosition holds. No purchase,
            // or any other SKU, shows the error snackbar and stays on the page. Every other stage
            // posts the plan at selectedPosition and advances.
            case R.id.next_btn:
                /*
                 * After clicked next, move to next page(onward)
                 * Save selected subscription plan ID
                 */
                if (getStageSelectedName.equalsIgnoreCase("PreWFB") || getStageSelectedName.equalsIgnoreCase("PreWFBForPCOS")) {
                    if(((SignUpActivity)getActivity()).getPresenter().getPlayStorePurchases().size()>0) {
                        if(((SignUpActivity)getActivity()).getPresenter().getPlayStorePurchases().get(0).getSku().equals(plansList.get(2).getGoogleSubscriptionId())){
                            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_subscription), plansList.get(2).getId());
                            ((SignUpActivity) getActivity()).getPresenter().goToNextPage();
                        } else {
                            WombApplication.showErrorSnackBar(fragmentView, "Womb Fertility in a Box requires the Premium Plan to offer you maximum support");
                        }
                    } else {
                        WombApplication.showErrorSnackBar(fragmentView, "Womb Fertility in a Box requires the Premium Plan to offer you maximum support");
                    }
                } else {
                    ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_subscription), plansList.get(selectedPosition).getId());
                    ((SignUpActivity) getActivity()).getPresenter().goToNextPage();
                }

                break;
        }
    }

    /**
     * The public show and hide methods from here on use views found in onCreateView, so they must
     * only be called after it has run.
     */
    public void displayLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    public void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Taps on the free position never start a purchase: with an existing purchase a dialog shows
     * that plan's name and expiry and asks for cancellation in the Play Store, leaving the
     * selection unchanged; otherwise the free plan becomes the only selected one. Taps on any
     * other plan need a network connection and only start a purchase flow, without changing the
     * selection.
     */
    @Override
    public void planClicked(int position) {
        /*
         * Highlight clicked free plan view and notify dataSet, or start the Play Store purchase flow
         */

        if (isAFreeSubscriptionPosition(position)) {
            List<Purchase> getAlreadyPurchasedSubscription = ((SignUpActivity) getActivity()).getPresenter().getPlayStorePurchases();
            if (getAlreadyPurchasedSubscription.size() > 0) {
                WombApplication.showCustomOneButtonDialog(getActivity(), "Your current " +
                                getPurchaseSubsName(getAlreadyPurchasedSubscription.get(0).getSku()) + " Plan will expire on " +
                                WombApplication.getPurchaseSubsExpiryTime(getAlreadyPurchasedSubscription.get(0).getPurchaseTime(), view.getContext()) + ".",
                        "To downgrade to Free Plan, please cancel your current plan from Play Store.",
                        getString(R.string.ok),
                        false,
                        new DialogClickListener.OneButtonDialogClickListener() {
                            // OK does nothing here, so the selected plan stays as it was.
                            @Override
                            public void okClicked() {

                            }
                        });
            } else {
                selectedPosition = position;
                for (int i = 0; i < plansList.size(); i++) {
                    if (i != position) {
                        if (plansList.get(i).isPlanSelected()) {
                            plansList.get(i).setPlanSelected(false);
                        }
                    }
                }
                plansList.get(position).setPlanSelected(true);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (NetworkReachability.isNetworkAvailable(view.getContext())) {
                List<SkuDetails> currentSkuList = ((SignUpActivity) getActivity()).getPresenter().getPlayStoreSkus();
                List<Purchase> getPurchases = ((SignUpActivity) getActivity()).getPresenter().getPlayStorePurchases();

                // Finds the Play Store SKU details whose SKU equals the tapped plan's Google
                // subscription id and starts the flow for it; the loop does not stop at a match.
                for (int i = 0; i < currentSkuList.size(); i++) {
                    if (plansList.get(position).getGoogleSubscriptionId().equals(currentSkuList.get(i).getSku())) {
                        if (getPurchases != null) {
                            if (getPurchases.size() > 0) {
                                // With an existing purchase, its SKU goes along as a one-element
                                // list next to the new SKU; with no purchases or a null list, null
                                // is passed instead.
                                ArrayList<String> subsSkuList = new ArrayList<>();
                                subsSkuList.add(getPurchases.get(0).getSku());
                                ((SignUpActivity) getActivity()).getBillingManager().initiatePurchaseFlow(currentSkuList.get(i).getSku(), subsSkuList, BillingClient.SkuType.SUBS);
                            } else {
                                ((SignUpActivity) getActivity()).getBillingManager().initiatePurchaseFlow(currentSkuList.get(i).getSku(), null, BillingClient.SkuType.SUBS);
                            }
                        } else {
                            ((SignUpActivity) getActivity()).getBillingManager().initiatePurchaseFlow(currentSkuList.get(i).getSku(), null, BillingClient.SkuType.SUBS);
                        }
                    }
                }
            } else {
                NetworkReachability.showInternetSnackBar(fragmentView, view.getContext());
            }
        }
    }

    /**
     * Shows the same message that Next shows when a PreWFB stage lacks the required purchase.
     */
    @Override
    public void planNotAvailable() {
        WombApplication.showErrorSnackBar(fragmentView, "Womb Fertility in a Box requires the Premium Plan to offer you maximum support");
    }

    public void displaySubscriptionFragmentView() {
        fragmentView.setVisibility(View.VISIBLE);
    }

    public void hideSubscriptionFragmentView() {
        fragmentView.setVisibility(View.GONE);
    }

    /**
     * Selects the non-Free plan whose Google id equals the first purchase's SKU and clears the
     * others. For example, if that SKU matches plan 1, selectedPosition becomes 1 and plans 0 and
     * 2 are cleared; if nothing matches, the selection is unchanged. A null or empty list does
     * nothing, not even a refresh.
     */
    public void subsPurchased(List<Purchase> playStorePurchased) {
        if (playStorePurchased != null && playStorePurchased.size() > 0) {
            purchasedGoogleSubscriptionId = playStorePurchased.get(0).getSku();
            for (int i = 0; i < plansList.size(); i++) {
                // Here the free plan is skipped by its name, whereas the other methods find it by
                // the presenter's free position.
                if (!plansList.get(i).getName().equals("Free")) {
                    if (plansList.get(i).getGoogleSubscriptionId().equals(purchasedGoogleSubscriptionId)) {
                        selectedPosition = i;
                        plansList.get(i).setPlanSelected(true);
                        for(int j = 0; j<plansList.size(); j++){
                            if (j != selectedPosition) {
                                if (plansList.get(j).isPlanSelected()) {
                                    plansList.get(j).setPlanSelected(false);
                                }
                            }
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Selects only the plan at the presenter's free position and clears all others; if that
     * position lies outside the list, every plan is cleared and selectedPosition keeps its old
     * value.
     */
    public void setSubsPlanToFree(){
        for (int i = 0; i < plansList.size(); i++) {
            if (isAFreeSubscriptionPosition(i)) {
                selectedPosition = i;
                plansList.get(i).setPlanSelected(true);
            } else {
                plansList.get(i).setPlanSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * True only when position equals the presenter's free subscription position.
     */
    private boolean isAFreeSubscriptionPosition(int position) {
        boolean isFreePlan = false;
        if (position == (((SignUpActivity) getActivity()).getPresenter().getFreeSubscriptionPosition())) {
            isFreePlan = true;
        }
        return isFreePlan;
    }

    public void subscriptionAlreadyOwnedSnackbar() {
        WombApplication.showFeedbackSnackbar(fragmentView, getString(R.string.already_owned_subscription));
    }

    /**
     * Returns the name of the non-free plan whose Google id equals googleId, rereading the
     * presenter's list on each step; the last match wins, and an empty string comes back when
     * nothing matches.
     */
    private String getPurchaseSubsName(String googleId) {
        String getPurchasedSubsName = "";
        for (int i = 0; i < ((SignUpActivity)getActivity()).getPresenter().getSubsPlans().size(); i++) {
            if (!isAFreeSubscriptionPosition(i)) {
                if (googleId.equals(((SignUpActivity) getActivity()).getPresenter().getSubsPlans().get(i).getGoogleSubscriptionId())) {
                    getPurchasedSubsName = ((SignUpActivity) getActivity()).getPresenter().getSubsPlans().get(i).getName();
                }
            }
        }
        return getPurchasedSubsName;
    }

}
