/*
 * Holds the title text and the enclosing relative layout of one list row, looked up once per
 * holder; an id absent from the row leaves its field null.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class MySafetyItemViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public RelativeLayout mySafetyItem;

    public MySafetyItemViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        mySafetyItem = itemView.findViewById(R.id.my_safety_item);
    }
}
