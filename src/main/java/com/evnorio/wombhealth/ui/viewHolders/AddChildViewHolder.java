/*
 * Holds the add-child row and exposes its add_child layout so the adapter can reach it when
 * binding.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class AddChildViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout add_child;
    public AddChildViewHolder(View itemView) {
        super(itemView);
       add_child = itemView.findViewById(R.id.add_child);

    }
}
