/*
 * Caches the image, title, short description and card view of one article result row. All four are
 * resolved once in the constructor, so rebinding a recycled row only swaps content and never
 * repeats the lookups.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class SearchArticleItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView articleImage;
    public TextView articleName;
    public TextView articleShortDesc;
    public CardView articleCardItem;

    public SearchArticleItemViewHolder(View itemView) {
        super(itemView);
        articleImage = itemView.findViewById(R.id.article_image);
        articleName = itemView.findViewById(R.id.article_name_tv);
        articleShortDesc = itemView.findViewById(R.id.article_short_description_tv);
        articleCardItem = itemView.findViewById(R.id.article_card_item);
    }
}
