/*
 * Lists tip videos as cards, each with a headline, a Picasso-loaded thumbnail and a play button.
 * Pressing play checks connectivity, then asks VimeoExtractor to resolve the video's media URL
 * into playable streams. While the request runs, the play button is swapped for a loading
 * indicator. The result is posted back to the UI thread through mActivity, which restores the
 * button and passes either a stream URL or an error message to the listener.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.tips.Video;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.TipsVideoItemViewHolder;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

import uk.welvatec.vimeoextractor.OnVimeoExtractionListener;
import uk.welvatec.vimeoextractor.VimeoExtractor;
import uk.welvatec.vimeoextractor.VimeoVideo;

public class TipsVideosAdapter extends RecyclerView.Adapter {

    private WeakReference<Context> mContext;
    private List<Video> videoList;
    private RecyclerClickListener.MyVideosResourcesListener listener;
    /**
     * Used only to post extraction results onto the UI thread.
     */
    private Activity mActivity;

    public TipsVideosAdapter(Activity activity, WeakReference<Context> context, List<Video> videoList, RecyclerClickListener.MyVideosResourcesListener listener) {
        this.mContext = context;
        this.videoList = videoList;
        this.mActivity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tips_video_card, viewGroup, false);
        return new TipsVideoItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder1, int position) {
        final TipsVideoItemViewHolder viewHolder = (TipsVideoItemViewHolder)viewHolder1;
        final Video video = getVideo(position);
        // The headline is set to null rather than skipped, so a recycled card does not keep
        // another video's text.
        if (video.getHeadline() != null) {
            viewHolder.videoHeadline.setText(video.getHeadline());
        } else {
            viewHolder.videoHeadline.setText(null);
        }
        // Loading is gated on the media URL, not the thumbnail URL. With no media, any pending
        // Picasso request for this ImageView is cancelled before clearing it, so an earlier load
        // cannot land in the recycled card.
        if (video.getMedia() != null && video.getMedia().length() > 0) {
            Picasso.get().load(video.getThumbnail()).centerCrop().fit().into(viewHolder.videoThumbnail);
        } else {
            Picasso.get().cancelRequest(viewHolder.videoThumbnail);
            viewHolder.videoThumbnail.setImageDrawable(null);
        }

        viewHolder.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An offline click goes straight to noInternetFound and leaves the views
                // untouched.
                if (NetworkReachability.isNetworkAvailable(mContext.get())) {
                    viewHolder.playBtn.setVisibility(View.GONE);
                    viewHolder.loadingIndicator.setVisibility(View.VISIBLE);
                    // video.getMedia() here is the list item; inside onSuccess, the parameter also
                    // named video is the extracted VimeoVideo, which shadows it.
                    VimeoExtractor.getInstance().fetchVideoWithURL(video.getMedia(), null, new OnVimeoExtractionListener() {
                        @Override
                        public void onSuccess(VimeoVideo video) {
                            // The "360p" stream is preferred; without it, any other quality the
                            // video offers is taken instead.
                            String stream = video.getStreams().get("360p");
                            // hdStream stays null only when the stream map is empty, and that case
                            // is reported to the listener as a fetch failure.
                            if (stream == null && !video.getStreams().isEmpty()) {
                                stream = video.getStreams().values().iterator().next();
                            }
                            final String hdStream = stream;
                            // Both callbacks hide the indicator and restore the play button before
                            // notifying the listener, so the card is usable again whatever the
                            // outcome.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolder.loadingIndicator.setVisibility(View.GONE);
                                    viewHolder.playBtn.setVisibility(View.VISIBLE);
                                    if (hdStream != null) {
                                        listener.searchResourceItemClicked(hdStream);
                                    } else {
                                        listener.videoUrlFetchFailure("No playable stream found");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(final Throwable throwable) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolder.loadingIndicator.setVisibility(View.GONE);
                                    viewHolder.playBtn.setVisibility(View.VISIBLE);
                                    // getMessage() may be null, and a null message is passed on as
                                    // it is.
                                    listener.videoUrlFetchFailure(throwable.getMessage());
                                }
                            });
                        }
                    });
                } else {
                    listener.noInternetFound();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.videoList.size();
    }

    private Video getVideo(int position) {
        return this.videoList.get(position);
    }

}
