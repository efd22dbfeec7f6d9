/*
 * A row holder for a single tip, caching the one text view that the carousel adapter fills on each
 * bind.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

/**
 * One tip of the home carousel.
 */
public class TipCardViewHolder extends RecyclerView.ViewHolder {
    public TextView tipTV;

    public TipCardViewHolder(View itemView) {
        super(itemView);
        tipTV = itemView.findViewById(R.id.tip_tv);
    }
}
