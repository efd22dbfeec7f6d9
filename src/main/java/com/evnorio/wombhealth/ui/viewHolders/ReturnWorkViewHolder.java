/*
 * Holds the title text and the relative layout with id work_view for one row; both lookups happen
 * once, in the constructor, and are reused on every rebind.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class ReturnWorkViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public RelativeLayout work_view;

    public ReturnWorkViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        work_view = itemView.findViewById(R.id.work_view);

    }
}
