/*
 * Caches a video row's headline text, thumbnail image, play button and loading indicator, each
 * resolved once when the holder is created. Binding code can then toggle the indicator and the
 * button on a recycled row without further view searches.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SearchVideoItemViewHolder extends RecyclerView.ViewHolder {
    public TextView videoHeadline;
    public ImageButton playBtn;
    public ImageView thumbnailImage;
    public AVLoadingIndicatorView loadingIndicator;

    public SearchVideoItemViewHolder(View itemView) {
        super(itemView);
        videoHeadline = itemView.findViewById(R.id.video_headline_tv);
        playBtn = itemView.findViewById(R.id.play_btn);
        thumbnailImage = itemView.findViewById(R.id.video_thumbnail_iv);
        loadingIndicator = itemView.findViewById(R.id.loading_indicator);
    }
}
