package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

/**
 * The date header row above a day's appointment cards.
 */
public class TypeDateViewHolder extends RecyclerView.ViewHolder {
    public TextView date;

    public TypeDateViewHolder(View itemView) {
        super(itemView);
        date = itemView.findViewById(R.id.date_card_tv);
    }
}
