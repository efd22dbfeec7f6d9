/*
 * Caches an item name text and two linear layouts, with ids level and safety_item, for one detail
 * row, so binding reuses them instead of searching the row again.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class SafetyCatDetailItemViewHolder extends RecyclerView.ViewHolder {
    public TextView itemName;
    public LinearLayout level;
    public LinearLayout safetyItem;
    public SafetyCatDetailItemViewHolder(View itemView) {
        super(itemView);
        itemName = itemView.findViewById(R.id.item_name);
        level = itemView.findViewById(R.id.level);
        safetyItem = itemView.findViewById(R.id.safety_item);
    }
}
