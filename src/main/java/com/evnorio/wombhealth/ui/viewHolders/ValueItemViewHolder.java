package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

/**
 * One field of an intake form: the field name and its value; the whole row is tappable.
 */
public class ValueItemViewHolder extends RecyclerView.ViewHolder {
    public TextView formName;
    public TextView value;
    public LinearLayout item;

    public ValueItemViewHolder(View itemView) {
        super(itemView);
        formName = itemView.findViewById(R.id.form_name);
        value = itemView.findViewById(R.id.value);
        item = itemView.findViewById(R.id.item);
    }
}
