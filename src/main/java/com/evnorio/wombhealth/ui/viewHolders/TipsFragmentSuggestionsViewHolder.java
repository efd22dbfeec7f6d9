package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

/**
 * The suggested appointments row of the tips feed: a nested list and a "See all" button.
 */
public class TipsFragmentSuggestionsViewHolder extends RecyclerView.ViewHolder {
    public TextView seeAllBtn;
    public RecyclerView appointmentsRecycler;

    public TipsFragmentSuggestionsViewHolder(View itemView) {
        super(itemView);
        seeAllBtn = itemView.findViewById(R.id.see_all_btn);
        appointmentsRecycler = itemView.findViewById(R.id.appointments_recycler);
    }
}
