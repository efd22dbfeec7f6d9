/*
 * Shows received invitations as cards with the sender's name, email and picture, each card having
 * accept and reject buttons. Binding reads the sender (userId) from the RSInvitation at the
 * position. Both buttons pass the invitation's id to the listener, and accept also passes the
 * invitation's target user. Pictures load through the Picasso client from WombApplication, and
 * that client needs the weakly held context.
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
import com.evnorio.wombhealth.ui.viewHolders.InvitationsViewHolder;
import com.evnorio.wombhealth.utils.WombApplication;

import java.lang.ref.WeakReference;
import java.util.List;

public class InvitationsAdapter extends RecyclerView.Adapter {

    private WeakReference<Context> context;
    private List<RSInvitation> receivedInvitations;
    private RecyclerClickListener.InvitationsAdapter listener;
    private boolean isFromProfileFlow = false;

    public InvitationsAdapter(WeakReference<Context> context, List<RSInvitation> receivedInvitations,
    RecyclerClickListener.InvitationsAdapter listener,boolean isFromProfileFlow) {
        this.context = context;
        this.receivedInvitations = receivedInvitations;
        this.listener = listener;
        this.isFromProfileFlow = isFromProfileFlow;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.invitations_item_card, viewGroup, false);
        return new InvitationsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        InvitationsViewHolder holder = (InvitationsViewHolder) viewHolder;

        // The sender comes from the invitation's userId. When it is null, the sender fields are
        // left cleared.
        UserId userId = getUserId(position);

        // Every sender field is reset, and any pending image load for this ImageView is cancelled,
        // before anything is filled in. This keeps a recycled card from showing a previous
        // invitation's data or from receiving a late image from an earlier load.
        holder.invitationByTV.setText("");
        holder.invitationByEmailTV.setText("");
        WombApplication.getPicassoClient(this.context.get()).cancelRequest(holder.invitationByImage);
        // This default image stays when there is no userId or no picture value.
        holder.invitationByImage.setImageResource(R.drawable.womb_profile_image_square);

        if (userId!=null){
            if (userId.getName()!=null && userId.getName().length()>0){
                // Name and email are each set only when non-null and non-empty; otherwise the
                // cleared text from above remains.
                holder.invitationByTV.setText(userId.getName());
            }
            if (userId.getEmail()!=null && userId.getEmail().length()>0){
                holder.invitationByEmailTV.setText(userId.getEmail());
            }
            if (userId.getPicture()!=null && userId.getPicture().length()>0){
                // A picture value containing "http" is loaded as a full URL. Any other value is
                // appended to the api_endpoint_photos_url string resource, so for example
                // "abc.jpg" loads from that base string followed by "abc.jpg". In both cases fit()
                // waits for the ImageView's measured size and scales the image to it.
                if (userId.getPicture().contains("http")){
                    WombApplication.getPicassoClient(this.context.get())
                            .load(userId.getPicture())
                            .placeholder(R.drawable.womb_profile_image_square)
                            .fit()
                            .into(holder.invitationByImage);
                }else{
                    WombApplication.getPicassoClient(this.context.get())
                            .load(context.get().getString(R.string.api_endpoint_photos_url)+userId.getPicture())
                            .placeholder(R.drawable.womb_profile_image_square)
                            .fit()
                            .into(holder.invitationByImage);
                }
            }
        }

        holder.reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reject reports the invitation id and the bound position, which the listener can
                // use to remove the row. Accept reports the target user instead of a position.
                listener.rejectClicked(receivedInvitations.get(position).getId(),position);
            }
        });

        holder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.acceptClicked(getTargetUserId(position),receivedInvitations.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return receivedInvitations.size();
    }

    /**
     * Both helpers index the list directly, so an index outside 0 to size-1 throws
     * IndexOutOfBoundsException. Either can return null if the invitation lacks that user.
     */
    private TargetUserId getTargetUserId(int index){
        return receivedInvitations.get(index).getTargetUserId();
    }

    private UserId getUserId(int index){
        return receivedInvitations.get(index).getUserId();
    }


}
