/*
 * Shows search results as video rows with a headline and thumbnail, and turns a tap on a row's
 * play button into a playable stream URL. The tap first checks the network, then asks
 * VimeoExtractor to resolve the item's media URL while a loading indicator replaces the button.
 * The callback result is posted to the activity's UI thread, where the play button is restored and
 * the listener gets either a stream URL or a failure message.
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
import com.evnorio.wombhealth.data.pojo.resourceCategories.UserResource;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.SearchVideoItemViewHolder;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

import uk.welvatec.vimeoextractor.OnVimeoExtractionListener;
import uk.welvatec.vimeoextractor.VimeoExtractor;
import uk.welvatec.vimeoextractor.VimeoVideo;

public class MySearchVideosAdapter extends RecyclerView.Adapter {
    /**
     * The activity is used only to post extractor results to its UI thread, and the context is
     * read only for the network check.
     */
    private Activity activity;
    private WeakReference<Context> context;
    private List<UserResource> userResourceList;
    private RecyclerClickListener.MyVideosResourcesListener listener;

    public MySearchVideosAdapter(Activity activity, WeakReference<Context> context, List<UserResource> userResourceList, RecyclerClickListener.MyVideosResourcesListener listener) {
        this.activity = activity;
        this.context = context;
        this.userResourceList = userResourceList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_video_list_item, parent, false);
        return new SearchVideoItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SearchVideoItemViewHolder viewHolder = (SearchVideoItemViewHolder) holder;

        final UserResource userResource = getItem(position);

        // A null item leaves the headline and thumbnail untouched, and each field is set only when
        // it is non-null and non-empty.
        if (userResource != null) {

            if (userResource.getHeadline() != null && userResource.getHeadline().length() > 0) {
                viewHolder.videoHeadline.setText(userResource.getHeadline());
            }

            if (userResource.getThumbnail() != null && userResource.getThumbnail().length() > 0) {
                Picasso.get().load(userResource.getThumbnail()).into(viewHolder.thumbnailImage);
            }
        }
        // Each bind replaces the button's listener with one that captures this bind's item and
        // holder, so a reused holder plays the item it currently shows.
        viewHolder.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Video has been selected
                if (NetworkReachability.isNetworkAvailable(context.get())) {
                    // With the play button gone it cannot be tapped, so a second tap cannot start
                    // another extraction while one is pending.
                    viewHolder.playBtn.setVisibility(View.GONE);
                    viewHolder.loadingIndicator.setVisibility(View.VISIBLE);
                    // Results arrive through the two callbacks below, and both move to the UI
                    // thread before touching views.
                    VimeoExtractor.getInstance().fetchVideoWithURL(userResource.getMedia(), null, new OnVimeoExtractionListener() {
                        @Override
                        public void onSuccess(VimeoVideo video) {
                            // The stream keyed "360p" is preferred; without it, any other quality
                            // the video offers is passed on instead.
                            String stream = video.getStreams().get("360p");
                            // Example: streams keyed 720p and 540p but with no 360p key give
                            // whichever value the map's iterator returns first, so the choice
                            // depends on the map's order. An empty map leaves stream null.
                            if (stream == null && !video.getStreams().isEmpty()) {
                                stream = video.getStreams().values().iterator().next();
                            }
                            // The value is copied into a final local so the Runnable can capture
                            // it.
                            final String hdStream = stream;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // In both outcomes the indicator and button are restored
                                    // before the listener runs.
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
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolder.loadingIndicator.setVisibility(View.GONE);
                                    viewHolder.playBtn.setVisibility(View.VISIBLE);
                                    // getMessage() can be null when the throwable carries no
                                    // message.
                                    listener.videoUrlFetchFailure(throwable.getMessage());
                                }
                            });

                        }
                    });

                } else {
                    // Without a network no extraction starts, and the button stays visible.
                    listener.noInternetFound();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return userResourceList.size();
    }

    private UserResource getItem(int position) {
        return userResourceList.get(position);
    }
}
