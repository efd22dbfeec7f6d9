package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

/**
 * The articles row of the tips feed: a nested list and a "See all" button.
 */
public class TipsFragmentArticlesViewHolder extends RecyclerView.ViewHolder {
    public TextView seeAllBtn;
    public RecyclerView articlesRecycler;

    public TipsFragmentArticlesViewHolder(View itemView) {
        super(itemView);
        seeAllBtn = itemView.findViewById(R.id.see_all_btn);
        articlesRecycler = itemView.findViewById(R.id.articles_recycler);
    }
}
