/*
 * Caches one intake form row: its name text, a count text inside its own count_layout, and the row
 * layout with id item. All are looked up once per holder and reused on each bind.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class IntakeFormItemViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout countLayout;
    public LinearLayout item;
    public TextView countTV, formName;

    public IntakeFormItemViewHolder(View itemView) {
        super(itemView);
        formName = (TextView) itemView.findViewById(R.id.form_name);
        countTV = (TextView) itemView.findViewById(R.id.count_tv);
        countLayout = (LinearLayout) itemView.findViewById(R.id.count_layout);
        item = (LinearLayout) itemView.findViewById(R.id.item);

    }
}
