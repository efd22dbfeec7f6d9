/*
 * Shows received invitations in a RecyclerView, one card per RSInvitation in the list given to the
 * constructor. Each bind fills the sender's name, email and picture from the invitation's UserId.
 * Each bind also wires accept and reject buttons that report the invitation's id to the
 * PendingInvitesAdapterListener. The list is kept by reference, so getItemCount follows its size,
 * and changes the caller makes to it show once the adapter is notified.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class ReceivedInvitationsAdapter extends RecyclerView.Adapter {

    /**
     * Used when loading sender pictures, so get() must still return a live Context during binding.
     */
    private WeakReference<Context> context;
    /**
     * Must not be null, since getItemCount calls size on it directly.
     */
    private List<RSInvitation> receivedInvitations;
    private RecyclerClickListener.PendingInvitesAdapterListener listener;

    public ReceivedInvitationsAdapter(WeakReference<Context> context, List<RSInvitation> received_inv, RecyclerClickListener.PendingInvitesAdapterListener listener){
        this.context = context;
        this.receivedInvitations = received_inv;

        this.listener = listener;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        // Every view type gets the same invitation card layout.
        ViewGroup recInv = (ViewGroup) LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.invitations_item_card, parent, false);
        return new InvitationsViewHolder(recInv);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final InvitationsViewHolder invitationsViewHolder = (InvitationsViewHolder) holder;
        // The sender's details can be null. In that case the text is cleared and the image shows
        // the placeholder.
        UserId uid = getUserId(position);
        // Clearing both texts, cancelling any pending image load on this view and setting the
        // placeholder come first because holders are recycled. Without this, a sender lacking a
        // name, email or picture would show the previous row's values, and a late load for the old
        // row could land here.
        invitationsViewHolder.invitationByTV.setText("");
        invitationsViewHolder.invitationByEmailTV.setText("");
        WombApplication.getPicassoClient(invitationsViewHolder.invitationByImage.getContext())
                .cancelRequest(invitationsViewHolder.invitationByImage);
        invitationsViewHolder.invitationByImage.setImageResource(R.drawable.womb_profile_image_square);

        if(uid != null) {

            if(uid.getName() != null && uid.getName().length() > 0){
                invitationsViewHolder.invitationByTV.setText(uid.getName());
            }
            if (uid.getEmail() != null && uid.getEmail().length() > 0) {
                invitationsViewHolder.invitationByEmailTV.setText(uid.getEmail());
            }

            if (uid.getPicture() != null && uid.getPicture().length() > 0) {
                // A picture containing "http" is loaded as given. Any other value is appended to
                // the api_endpoint_photos_url string, so "a.jpg" loads that string followed by
                // "a.jpg". A null or empty picture keeps the placeholder set above.
                if (uid.getPicture().contains("http")) {
                    WombApplication.getPicassoClient(context.get())
                            .load(uid.getPicture())
                            .placeholder(R.drawable.womb_profile_image_square)
                            .fit()
                            .into(invitationsViewHolder.invitationByImage);
                } else {
                    WombApplication.getPicassoClient(context.get())
                            .load(context.get().getString(R.string.api_endpoint_photos_url) + uid.getPicture())
                            .placeholder(R.drawable.womb_profile_image_square)
                            .fit()
                            .into(invitationsViewHolder.invitationByImage);
                }
            }
        }

        invitationsViewHolder.reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current adapter position to pick the invitation whose id is
                // passed, along with that position.
                int pos = invitationsViewHolder.getAdapterPosition();
                // NO_POSITION means the holder no longer maps to a row, for example while it is
                // being removed. The tap is then ignored instead of indexing the list with -1.
                if (pos == RecyclerView.NO_POSITION) return;
                listener.rejectClicked(receivedInvitations.get(pos).getId(), pos);
            }
        });

        invitationsViewHolder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the target user id and the invitation id for the holder's current
                // adapter position.
                int pos = invitationsViewHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                listener.acceptClicked(getTargetUserId(pos), receivedInvitations.get(pos).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return receivedInvitations.size();
    }



    /**
     * Both lookups index the list directly, so position must lie between 0 and size - 1.
     */
    private TargetUserId getTargetUserId(int position){
        return receivedInvitations.get(position).getTargetUserId();
    }




    private UserId getUserId(int position){
        return receivedInvitations.get(position).getUserId();
    }

}
