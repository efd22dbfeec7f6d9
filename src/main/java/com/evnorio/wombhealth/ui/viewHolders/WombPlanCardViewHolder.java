package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

/**
 * One subscription plan card: name, price, description, and the tick shown on the selected plan.
 * The whole card is the click target.
 */
public class WombPlanCardViewHolder extends RecyclerView.ViewHolder {

    public TextView planTypeTV, planPriceTV, planDescriptionTV;
    public View planSelectedIcon;
    public View planCard;

    public WombPlanCardViewHolder(View itemView) {
        super(itemView);
        planCard = itemView.findViewById(R.id.plan_card);
        planTypeTV = itemView.findViewById(R.id.plan_type_tv);
        planPriceTV = itemView.findViewById(R.id.plan_price_tv);
        planDescriptionTV = itemView.findViewById(R.id.plan_description_tv);
        planSelectedIcon = itemView.findViewById(R.id.plan_selected_icon);
    }
}
