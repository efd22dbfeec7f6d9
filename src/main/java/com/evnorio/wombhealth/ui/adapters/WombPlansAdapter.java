/*
 * Binds a list of subscription plans to card views. Each card shows the plan's name, monthly price
 * and description, plus a selected marker whose visibility depends on the stage string, the user
 * type and whether any purchases exist. A tap on a card goes to the listener either as a plan
 * choice by position or as a not-available notice, and the first two positions are blocked in the
 * two pre-WFB stages. All inputs come through the constructor and are read again on every bind and
 * click.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.subscriptions.Plan;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.WombPlanCardViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class WombPlansAdapter extends RecyclerView.Adapter {

    /**
     * Held weakly and dereferenced on every bind of a plan not named "Free", to load the price
     * font from assets.
     */
    private WeakReference<Context> context;
    private RecyclerClickListener.SubscriptionPlans listener;
    private List<Plan> subsPlans;
    /**
     * Compared with "PreWFB" and "PreWFBForPCOS" both when setting the selected marker and when
     * handling taps, so it must not be null.
     */
    private String selectedStage;
    /**
     * Only whether this is null or empty matters here; for non-secondary users in the pre-WFB
     * stages a null or empty list leaves the marker's visibility unchanged.
     */
    private List<Purchase> purchaseList;
    private String userType;

    public WombPlansAdapter(WeakReference<Context> context, List<Plan> subsPlans, RecyclerClickListener.SubscriptionPlans listener, String stage, List<Purchase> purchaseList, String userType ) {
        this.context = context;
        this.subsPlans = subsPlans;
        this.listener = listener;
        this.selectedStage = stage;
        this.purchaseList = purchaseList;
        this.userType = userType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // the item view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.womb_plan_card, viewGroup, false);
        return new WombPlanCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        WombPlanCardViewHolder wombPlanCardViewHolder = (WombPlanCardViewHolder) viewHolder;
        Plan plan = getPlan(i);
        wombPlanCardViewHolder.planTypeTV.setText(plan.getName());
        // Only the exact name "Free" skips the price text and font; for any other name a price of
        // 9.99 shows as "$9.99/Month".
        if (!plan.getName().equals("Free")) {
            wombPlanCardViewHolder.planPriceTV.setText("$" + plan.getPrice() + "/Month");
            // The typeface is built from assets on every bind, and BOLD_ITALIC is applied on top
            // of the semi-bold face.
            Typeface font = Typeface.createFromAsset(context.get().getAssets(), "fonts/Stawix_Amsi_Pro_SemiBold.ttf");
            (wombPlanCardViewHolder.planPriceTV).setTypeface(font, Typeface.BOLD_ITALIC);
        }

        wombPlanCardViewHolder.planDescriptionTV.setText((plan.getDescription()));

        // This stage match is case-sensitive, while the tap handler below compares the same two
        // names ignoring case.
        if (selectedStage.equals("PreWFB") || selectedStage.equals("PreWFBForPCOS")) {

            // Secondary users see the marker purely from the plan's selected flag, whatever the
            // purchase list holds.
            if (userType != null && userType.length() > 0 && userType.equalsIgnoreCase("secondary")) {
                if (plan.isPlanSelected()) {
                    wombPlanCardViewHolder.planSelectedIcon.setVisibility(View.VISIBLE);
                } else {
                    wombPlanCardViewHolder.planSelectedIcon.setVisibility(View.GONE);
                }
            } else {

                // For other users in these stages the marker is set only when at least one
                // purchase exists and the position is 0, 1 or 2; otherwise the holder keeps its
                // current visibility.
                if (purchaseList != null) {
                    if (purchaseList.size() > 0) {
                        if (i == 0) {
                            if (plan.isPlanSelected()) {
                                wombPlanCardViewHolder.planSelectedIcon.setVisibility(View.VISIBLE);
                            } else {
                                wombPlanCardViewHolder.planSelectedIcon.setVisibility(View.GONE);
                            }
                        } else if (i == 1) {
                            if (plan.isPlanSelected()) {
                                wombPlanCardViewHolder.planSelectedIcon.setVisibility(View.VISIBLE);
                            } else {
                                wombPlanCardViewHolder.planSelectedIcon.setVisibility(View.GONE);
                            }
                        } else if (i == 2) {
                            if (plan.isPlanSelected()) {
                                wombPlanCardViewHolder.planSelectedIcon.setVisibility(View.VISIBLE);
                            } else {
                                wombPlanCardViewHolder.planSelectedIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } else {

            // Outside the pre-WFB stages the marker always mirrors the plan's selected flag.
            if (plan.isPlanSelected()) {
                wombPlanCardViewHolder.planSelectedIcon.setVisibility(View.VISIBLE);
            } else {
                wombPlanCardViewHolder.planSelectedIcon.setVisibility(View.GONE);
            }
        }

        // A new listener is attached on every bind and captures the bound position i, so the
        // callback reports the position as it was at bind time.
        wombPlanCardViewHolder.planCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the pre-WFB stages the first two plans cannot be chosen
                if (selectedStage.equalsIgnoreCase("PreWFB") || selectedStage.equalsIgnoreCase("PreWFBForPCOS")) {
                    if (i == 0) {
                        listener.planNotAvailable();
                    } else if (i == 1) {
                        listener.planNotAvailable();
                    } else {
                        listener.planClicked(i);
                    }
                } else {
                    // Outside the two pre-WFB stages every position is selectable.
                    listener.planClicked(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Throws if the plan list is null; an empty list shows no cards.
        return subsPlans.size();
    }

    public void setPreWfb() {

    }

    private Plan getPlan(int position) {
        // There is no bounds check; RecyclerView only passes positions below getItemCount.
        return subsPlans.get(position);

    }
}
