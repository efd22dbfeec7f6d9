/*
 * Caches the title text and the family_info_view layout of one family information row so the
 * adapter can label the row and respond to it.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class FamilyInfoViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public RelativeLayout family_info_view;
    public FamilyInfoViewHolder(View itemView) {
        super(itemView);
        title= itemView.findViewById(R.id.title);
        family_info_view= itemView.findViewById(R.id.family_info_view);

    }
}
