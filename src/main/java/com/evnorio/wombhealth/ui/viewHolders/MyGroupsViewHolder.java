/*
 * Holds the single title text of one list row, looked up once when the holder is created so that
 * rebinding reuses it.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class MyGroupsViewHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public MyGroupsViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }
}
