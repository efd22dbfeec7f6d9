/*
 * Caches one update option row: the value text, the row layout and the check icon. They are found
 * once when the holder is built, so each bind only sets their content.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class HaveUpdateItemViewHolder extends RecyclerView.ViewHolder {
    public TextView updateValueTV;
    public LinearLayout haveUpdateItem;
    public ImageView checkIcon;

    public HaveUpdateItemViewHolder(View itemView) {
        super(itemView);
        updateValueTV = (TextView) itemView.findViewById(R.id.update_value_tv);
        haveUpdateItem = (LinearLayout) itemView.findViewById(R.id.have_update_item);
        checkIcon = (ImageView) itemView.findViewById(R.id.check_icon);
    }
}
