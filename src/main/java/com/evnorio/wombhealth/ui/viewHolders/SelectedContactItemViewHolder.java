/*
 * Holds the initials text, a remove control and the content container of one selected-contact
 * entry. The remove control is typed as a LinearLayout rather than as a Button widget.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class SelectedContactItemViewHolder extends RecyclerView.ViewHolder {
    public TextView nameInitials;
    public LinearLayout removeBtn;
    public LinearLayout contentContainer;

    public SelectedContactItemViewHolder(View itemView) {
        super(itemView);
        nameInitials = itemView.findViewById(R.id.initials_tv);
        removeBtn = itemView.findViewById(R.id.remove_btn);
        contentContainer = itemView.findViewById(R.id.content_container);
    }
}
