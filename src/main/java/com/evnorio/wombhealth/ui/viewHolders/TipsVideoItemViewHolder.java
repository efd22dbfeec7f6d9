/*
 * A row holder for a tips video card. It caches the four child views once so the adapter can swap
 * between the thumbnail with play button and the loading spinner while a stream address is being
 * fetched.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * A tips video card: headline, thumbnail, play button and the spinner shown while the stream URL
 * is fetched.
 */
public class TipsVideoItemViewHolder extends RecyclerView.ViewHolder {
    public TextView videoHeadline;
    public ImageView videoThumbnail;
    public ImageButton playBtn;
    /**
     * A view from the com.wang.avi library; the adapter shows or hides it to mark a fetch in
     * progress.
     */
    public AVLoadingIndicatorView loadingIndicator;

    public TipsVideoItemViewHolder(View itemView) {
        super(itemView);
        videoHeadline = itemView.findViewById(R.id.video_headline_tv);
        videoThumbnail = itemView.findViewById(R.id.video_thumbnail_iv);
        playBtn = itemView.findViewById(R.id.play_btn);
        loadingIndicator = itemView.findViewById(R.id.loading_indicator);
    }
}
