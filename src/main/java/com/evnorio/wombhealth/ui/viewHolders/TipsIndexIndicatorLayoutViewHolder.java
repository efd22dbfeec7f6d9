package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

/**
 * One dot of the tips carousel indicator; its background shows whether it is active.
 */
public class TipsIndexIndicatorLayoutViewHolder extends RecyclerView.ViewHolder {
    public View tipsIndexIndicator;

    public TipsIndexIndicatorLayoutViewHolder(View itemView) {
        super(itemView);
        tipsIndexIndicator = itemView.findViewById(R.id.tips_index_indicator);
    }
}
