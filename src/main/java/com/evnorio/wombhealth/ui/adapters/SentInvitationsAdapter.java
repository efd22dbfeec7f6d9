/*
 * Lists invitations the user has sent, showing each target user's name, email and photo, with a
 * cancel button that reports the invitation's id to the listener. Each bind clears the row to
 * blank text and the square placeholder, then fills in whichever fields of the invitation's target
 * user are present. Photos load through the Picasso client from WombApplication, and relative
 * picture paths are resolved against the photo server base URL.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.invitations.RSInvitation;
import com.evnorio.wombhealth.data.pojo.invitations.TargetUserId;
import com.evnorio.wombhealth.data.pojo.invitations.UserId;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.SentInvitationItemViewHolder;
import com.evnorio.wombhealth.utils.WombApplication;

import java.lang.ref.WeakReference;
import java.util.List;

public class SentInvitationsAdapter extends RecyclerView.Adapter {

    private List<RSInvitation> sentInvitations;
    private WeakReference<Context> context;
    private RecyclerClickListener.PendingInvitesAdapterListener listener;


    public SentInvitationsAdapter(WeakReference<Context> context, List<RSInvitation> sentInvitations, RecyclerClickListener.PendingInvitesAdapterListener listener) {
        this.context = context;
        this.sentInvitations = sentInvitations;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sent_invite_item_layout, parent, false);
        return new SentInvitationItemViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SentInvitationItemViewHolder itemViewHolder = (SentInvitationItemViewHolder) holder;
        // A null target leaves the row blank with the placeholder image, and an empty name or
        // email keeps its own field blank.
        TargetUserId targetUserId = getTargetUserId(position);
        itemViewHolder.invitationToTV.setText("");
        itemViewHolder.invitationToEmailTV.setText("");
        // Cancelling any pending load into this view before setting the placeholder keeps a photo
        // requested for the row's earlier invitation from arriving here afterwards.
        WombApplication.getPicassoClient(itemViewHolder.itemView.getContext()).cancelRequest(itemViewHolder.invitationByImage);
        itemViewHolder.invitationByImage.setImageResource(R.drawable.womb_profile_image_square);
        if(targetUserId != null){
           if (targetUserId.getName() != null && targetUserId.getName().length() > 0){
               itemViewHolder.invitationToTV.setText(targetUserId.getName());
           }
           if (targetUserId.getEmail() != null && targetUserId.getEmail().length() > 0){
               itemViewHolder.invitationToEmailTV.setText(targetUserId.getEmail());
           }
           if(targetUserId.getPicture() != null && targetUserId.getPicture().length() > 0){
               // A picture containing "http" is loaded as is. Any other value, such as "p.png", is
               // loaded from the api_endpoint_photos_url base plus "p.png".
               if(targetUserId.getPicture().contains("http")) {
                   WombApplication.getPicassoClient(context.get()).load(targetUserId.getPicture()).placeholder(R.drawable.womb_profile_image_square).fit().into(itemViewHolder.invitationByImage);
               }
               else{
                   WombApplication.getPicassoClient(context.get()).load(context.get().getString(R.string.api_endpoint_photos_url) + targetUserId.getPicture()).placeholder(R.drawable.womb_profile_image_square).fit().into(itemViewHolder.invitationByImage);
               }
           }
        }
        itemViewHolder.cancelInviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the id of the invitation itself, not of the target user, taken at the
                // position captured at bind time.
                listener.cancelInviteClicked(sentInvitations.get(position).getId());
            }
        });
    }


    @Override
    public int getItemCount() {
        return sentInvitations.size();
    }

    /**
     * Returns the invitation's target user, which onBindViewHolder uses for every field it
     * displays.
     */
    private TargetUserId getTargetUserId(int position){
        return sentInvitations.get(position).getTargetUserId();
    }

    private UserId getUserId(int position){
        return sentInvitations.get(position).getUserId();
    }

}
