/*
 * Lists group members as rows with a name and a round profile photo, loaded through the Picasso
 * instance the caller supplies. Each bind first resets the row to an empty name and the
 * placeholder image, then fills in what the member's data provides. This way a recycled row never
 * shows another member's details.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.wombContacts.WombContactsResponse;
import com.evnorio.wombhealth.ui.viewHolders.SelectedGroupMemberItemViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class SelectedGroupMembersAdapter extends RecyclerView.Adapter {

    private List<WombContactsResponse> memberList;
    private Picasso picassoIns;
    private WeakReference<Context> context;

    public SelectedGroupMembersAdapter(WeakReference<Context> context, List<WombContactsResponse> memberList, Picasso picassoIns) {
        this.context = context;
        this.memberList = memberList;
        this.picassoIns = picassoIns;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_member_row_layout, parent, false);
        return new SelectedGroupMemberItemViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectedGroupMemberItemViewHolder itemViewHolder = (SelectedGroupMemberItemViewHolder) holder;
        // A null entry shows an empty name and the placeholder photo.
        itemViewHolder.memberName.setText("");
        // Loading the placeholder through Picasso rather than setting it directly also replaces
        // any request still pending for this recycled ImageView.
        picassoIns.load(R.drawable.womb_profile_image_circle).into(itemViewHolder.memberImage);
        if(memberList.get(position) != null){
            if(memberList.get(position).getName() != null){
                itemViewHolder.memberName.setText(memberList.get(position).getName());
            }
            if(memberList.get(position).getPicture() != null && memberList.get(position).getPicture().length() > 0) {
                // A picture with no "http" anywhere in it is taken as a path on the photo server
                // and appended to the api_endpoint_photos_url string, so "abc.jpg" becomes that
                // base plus "abc.jpg". A value that contains "http" is loaded as given.
                if(!memberList.get(position).getPicture().contains("http")) {
                    // centerCrop needs a target size, and fit supplies it from the view's measured
                    // bounds. The placeholder shows until the photo arrives.
                    picassoIns.load(context.get().getString(R.string.api_endpoint_photos_url) + memberList.get(position).getPicture()).centerCrop().placeholder(R.drawable.womb_profile_image_circle).fit().into(itemViewHolder.memberImage);
                } else {
                    picassoIns.load(memberList.get(position).getPicture()).centerCrop().placeholder(R.drawable.womb_profile_image_circle).fit().into(itemViewHolder.memberImage);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }
}
