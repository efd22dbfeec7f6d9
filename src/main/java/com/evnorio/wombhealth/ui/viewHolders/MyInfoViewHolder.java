/*
 * Caches a row's title text and the relative layout with id info_view, both found once per holder
 * and reused whenever the row is rebound.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class MyInfoViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public RelativeLayout info_view;

    public MyInfoViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        info_view = itemView.findViewById(R.id.info_view);
    }
}
