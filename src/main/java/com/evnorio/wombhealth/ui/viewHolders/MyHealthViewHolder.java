/*
 * Caches a row's title text and the relative layout with id health_view, resolved once so recycled
 * rows are rebound without repeated view lookups.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class MyHealthViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public RelativeLayout health_view;


    public MyHealthViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        health_view = itemView.findViewById(R.id.health_view);
    }
}
