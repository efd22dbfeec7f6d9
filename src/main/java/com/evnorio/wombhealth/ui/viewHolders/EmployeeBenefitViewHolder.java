/*
 * Caches the views of one employee benefit card: its title, the card itself, and an icon held in
 * rightArrowIcon that is looked up by the id down. Each is resolved once per holder.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class EmployeeBenefitViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView rightArrowIcon;
    public CardView myWombPlanCard;

    public EmployeeBenefitViewHolder(View itemView) {
        super(itemView);
        title= itemView.findViewById(R.id.title);
        rightArrowIcon= itemView.findViewById(R.id.down);
        myWombPlanCard = itemView.findViewById(R.id.my_womb_plan_card);
    }
}
