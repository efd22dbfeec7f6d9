package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

/**
 * The videos row of the tips feed: a horizontal nested list.
 */
public class TipsFragmentVideosViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView videosRecycler;

    public TipsFragmentVideosViewHolder(View itemView) {
        super(itemView);
        videosRecycler = itemView.findViewById(R.id.videos_recycler);
    }
}
