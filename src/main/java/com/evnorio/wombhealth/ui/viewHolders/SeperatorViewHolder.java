/*
 * Wraps a row view without looking up any children; it only gives that row a holder of its own
 * type.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SeperatorViewHolder extends RecyclerView.ViewHolder {

    public SeperatorViewHolder(View itemView) {
        super(itemView);
    }
}
