/*
 * Caches the image, label and card view of one resource category tile, found once per holder, so a
 * recycled tile is rebound by assigning new content to these references.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class ResourceCategoryViewHolder extends RecyclerView.ViewHolder {
    public ImageView categoryImage;
    public TextView categoryTV;
    public CardView resCategoryCard;

    /**
     * A missing id leaves its field null.
     */
    public ResourceCategoryViewHolder(View itemView) {
        super(itemView);
        categoryImage = itemView.findViewById(R.id.resource_category_image);
        categoryTV = itemView.findViewById(R.id.resource_category_tv);
        resCategoryCard = itemView.findViewById(R.id.res_category_card);
    }
}
