/*
 * A row holder for a tips article. The constructor caches the five child views once, so each bind
 * can set the texts and the image, toggle the separator and attach the card's click listener
 * without searching the row again.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

/**
 * A tips article row: category name, headline, image, the card to tap and a separator line.
 */
public class TipsArticleItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Kept as a plain View, so the adapter can only show or hide it or change its layout, not set
     * text.
     */
    public View separator;
    public TextView articleName;
    public TextView articleShortDesc;
    public ImageView articleImage;
    /**
     * Looked up by its own id rather than being itemView, so a click target smaller than the whole
     * row is possible.
     */
    public View articleCardItem;

    public TipsArticleItemViewHolder(View itemView) {
        super(itemView);
        separator = itemView.findViewById(R.id.separator);
        articleName = itemView.findViewById(R.id.article_name_tv);
        articleShortDesc = itemView.findViewById(R.id.article_short_description_tv);
        articleImage = itemView.findViewById(R.id.article_image);
        articleCardItem = itemView.findViewById(R.id.article_card_item);
    }
}
