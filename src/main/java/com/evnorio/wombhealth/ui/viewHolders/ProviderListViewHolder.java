/*
 * Holds a name text and the relative layout with id info_view for one row, both resolved once. The
 * same id is also looked up by MyInfoViewHolder.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class ProviderListViewHolder extends RecyclerView.ViewHolder {
    public TextView nameTV;
    public RelativeLayout info_view;

    public ProviderListViewHolder(View itemView) {
        super(itemView);
        nameTV = itemView.findViewById(R.id.name_tv);
        info_view = itemView.findViewById(R.id.info_view);
    }
}
