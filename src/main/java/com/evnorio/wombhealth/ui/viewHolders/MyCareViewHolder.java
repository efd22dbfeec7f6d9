/*
 * Holds a title text and its enclosing relative layout for one list row, looked up once when
 * RecyclerView creates the holder.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class MyCareViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public RelativeLayout myCareView;
    /**
     * An id missing from the row yields a null field rather than an error.
     */
    public MyCareViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        myCareView = itemView.findViewById(R.id.my_care_view);
    }
}
