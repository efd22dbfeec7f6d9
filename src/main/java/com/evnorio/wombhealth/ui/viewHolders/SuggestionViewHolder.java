/*
 * A RecyclerView row holder for one suggested appointment. The constructor looks up the name label
 * and the Schedule button once, so the adapter's bind step can fill the text and attach a click
 * listener without searching the row again.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

/**
 * A suggested appointment card: its name and a Schedule button.
 */
public class SuggestionViewHolder extends RecyclerView.ViewHolder {
    public TextView suggestion_name;
    public Button schedule;

    /**
     * findViewById returns null when the inflated layout lacks an id, so the adapter must inflate
     * a layout that declares both views.
     */
    public SuggestionViewHolder(View itemView) {
        super(itemView);
        suggestion_name = itemView.findViewById(R.id.suggestion_name_tv);
        schedule = itemView.findViewById(R.id.schedule_btn);
    }
}
