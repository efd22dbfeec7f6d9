/*
 * Holds only the title text of one row, resolved a single time in the constructor so that each
 * later bind reuses that reference.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class MyMedicalViewHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public MyMedicalViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }
}
