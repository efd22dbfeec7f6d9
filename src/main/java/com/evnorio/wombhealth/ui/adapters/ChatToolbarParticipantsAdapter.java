/*
 * Shows chat participants in a toolbar list, each item holding name initials and an avatar.
 * Avatars load through the shared Picasso instance. Admin participants get the app icon, and other
 * participants get a full URL or a path joined to the photos endpoint, in both cases with a
 * circular placeholder. A participant with no picture gets the placeholder alone. Items are
 * display-only and bind no click handling.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.chat.Participant;
import com.evnorio.wombhealth.ui.viewHolders.ChatToolbarItemViewHolder;
import com.evnorio.wombhealth.utils.WombApplication;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChatToolbarParticipantsAdapter extends RecyclerView.Adapter {


    private WeakReference<Context> mContext;
    private List<Participant> mList;
    private Picasso picassoIns;

    public ChatToolbarParticipantsAdapter(WeakReference<Context> mContext,
                                          List<Participant> mList,
                                          Picasso picassoIns) {
        this.mContext = mContext;
        this.mList = mList;
        this.picassoIns = picassoIns;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_toolbar_list_item_layout, parent, false);
        return new ChatToolbarItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ChatToolbarItemViewHolder holder1 = (ChatToolbarItemViewHolder) holder;
        // A participant without a person binds nothing, so the item keeps its previous contents.
        if (mList.get(position).getPerson() != null) {

            if (mList.get(position).getPerson().getName() != null && mList.get(position).getPerson().getName().length() > 0) {
                // Only initials are shown, derived from the full name by
                // WombApplication.getNameInitials.
                holder1.userName.setText(WombApplication.getNameInitials(mList.get(position).getPerson().getName()));
            }

            // The admin check sits inside the non-null picture branch, so an admin with no picture
            // gets the placeholder rather than the app icon.
            if (mList.get(position).getPerson().getPicture() != null) {
                // toLowerCase makes the match case-insensitive; getKind must be non-null here or
                // the call throws.
                if (mList.get(position).getKind().toLowerCase().equals("admin")) {

                    picassoIns.load(R.mipmap.womb_app_icon)
                            .centerCrop()
                            .fit()
                            .into(holder1.userImage);
                } else {
                    // A picture without "http" is treated as relative and prefixed with the photos
                    // endpoint, which needs the weakly held Context to be alive. centerCrop with
                    // fit fills the view without distortion.
                    if (!mList.get(position).getPerson().getPicture().contains("http")) {
                        picassoIns.load(mContext.get().getString(R.string.api_endpoint_photos_url)
                                + mList.get(position).getPerson().getPicture())
                                .centerCrop()
                                .placeholder(R.drawable.womb_profile_image_circle)
                                .fit()
                                .into(holder1.userImage);
                    } else {
                        picassoIns.load(mList.get(position).getPerson().getPicture())
                                .centerCrop()
                                .placeholder(R.drawable.womb_profile_image_circle)
                                .fit()
                                .into(holder1.userImage);

                    }
                }
            } else {
                picassoIns.load(R.drawable.womb_profile_image_circle)
                        .into(holder1.userImage);
            }
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }
}
