/*
 * Lists chat group participants, each with a name and an avatar loaded through Picasso. A row
 * falls back to an empty name and the default round profile drawable when its participant has no
 * person, or to one of them when the name or picture is missing. Picture values containing "http"
 * load as given, and any other value is appended to the photos endpoint string. removeItem and
 * restoreItem edit the shared list in place and notify the RecyclerView, so a removed participant
 * can be inserted back at a chosen index.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.chat.Participant;
import com.evnorio.wombhealth.ui.viewHolders.GroupMemberItemViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class GroupMembersAdapter extends RecyclerView.Adapter{

    /**
     * Shared with the caller and changed in place by removeItem and restoreItem.
     */
    private List<Participant> mList;
    private WeakReference<Context> mContext;
    private Picasso picassoIns;

    public GroupMembersAdapter(WeakReference<Context> mContext, List<Participant> mList, Picasso picassoIns){
        this.mContext = mContext;
        this.mList = mList;
        this.picassoIns = picassoIns;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v;
        v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_members_list_item_layout, parent, false);

        return new GroupMemberItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GroupMemberItemViewHolder groupMemberItemViewHolder = (GroupMemberItemViewHolder) holder;

        // Participants without a person show an empty name and the default profile image.
        if(mList.get(position).getPerson() != null) {

            // An empty or null name is set to "" explicitly, so a recycled row never keeps the
            // previous participant's name.
            if(mList.get(position).getPerson().getName() != null && mList.get(position).getPerson().getName().length()>0){
                groupMemberItemViewHolder.memberName.setText(mList.get(position).getPerson().getName());
            }
            else{
                groupMemberItemViewHolder.memberName.setText("");
            }

            if(mList.get(position).getPerson().getPicture() != null && mList.get(position).getPerson().getPicture().length()>0){

                // A value without "http" is treated as a path relative to the
                // api_endpoint_photos_url string; for example, "a.jpg" loads from that string
                // followed by "a.jpg".
                if(!mList.get(position).getPerson().getPicture().contains("http")){
                    picassoIns.load(mContext.get().getString(R.string.api_endpoint_photos_url)+mList.get(position).getPerson().getPicture())
                            .centerCrop()
                            .placeholder(R.drawable.womb_profile_image_circle)
                            .fit()
                            .into(groupMemberItemViewHolder.memberImage);
                }
                else{
                    picassoIns.load(mList.get(position).getPerson().getPicture())
                            .centerCrop()
                            .placeholder(R.drawable.womb_profile_image_circle)
                            .fit()
                            .into(groupMemberItemViewHolder.memberImage);
                }
            }
            else{
                // With no picture, the default drawable is loaded directly, replacing whatever
                // image the recycled row held.
                picassoIns.load(R.drawable.womb_profile_image_circle)
                        .into(groupMemberItemViewHolder.memberImage);
            }
        }
        else{
            // The same empty-name and default-image fallback applies when the participant has no
            // person at all.
            groupMemberItemViewHolder.memberName.setText("");
            picassoIns.load(R.drawable.womb_profile_image_circle)
                    .into(groupMemberItemViewHolder.memberImage);
        }

        groupMemberItemViewHolder.groupMemberItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Removes the participant and rebinds rows from its index on, so the rows after it pick up
     * their shifted positions.
     */
    public void removeItem(int position){
        mList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,mList.size());
    }

    /**
     * Inserts at the given index, for example putting back a participant that removeItem took out,
     * and animates only that one row.
     */
    public void restoreItem(int position,Participant participant){
        mList.add(position,participant);
        notifyItemInserted(position);
    }
}
