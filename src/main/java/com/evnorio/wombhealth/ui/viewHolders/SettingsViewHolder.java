/*
 * Holds the title text and the relative layout with id settings for one row; both are found once,
 * so recycled rows rebind without fresh lookups.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class SettingsViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public RelativeLayout settings_view;
    public SettingsViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        settings_view = itemView.findViewById(R.id.settings);
    }
}
