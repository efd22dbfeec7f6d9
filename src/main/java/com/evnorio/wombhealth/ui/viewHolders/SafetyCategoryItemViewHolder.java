/*
 * Holds a category's image, name text and enclosing linear layout for one row. The ids are
 * resolved once against the row itself, so a layout missing any of them leaves that field null.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class SafetyCategoryItemViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout catCard;
    public ImageView catImage;
    public TextView catName;

    public SafetyCategoryItemViewHolder(View itemView) {
        super(itemView);
        catCard = itemView.findViewById(R.id.safety_category_item);
        catImage = itemView.findViewById(R.id.safety_category_image);
        catName = itemView.findViewById(R.id.safety_category_tv);
    }
}
