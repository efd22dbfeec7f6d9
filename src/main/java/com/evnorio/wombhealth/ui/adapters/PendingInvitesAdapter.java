/*
 * Renders each Invitations entry as one row holding two nested lists, received and sent
 * invitations, each in its own RecyclerView. On every bind, a section is hidden when its list is
 * null or empty. Otherwise a fresh inner adapter is built for that list and given the same click
 * listener, so taps inside either nested list reach a single PendingInvitesAdapterListener.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.invitations.Invitations;
import com.evnorio.wombhealth.data.pojo.invitations.RSInvitation;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.PendingInvitesItemViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class PendingInvitesAdapter extends RecyclerView.Adapter {
    private WeakReference<Context> context;
    private List<Invitations> invitationsList;
    /**
     * These fields and the inner adapter fields hold only the lists and adapters of the most
     * recently bound row.
     */
    private List<RSInvitation> receivedInvitations;
    private List<RSInvitation> sentInvitations;
    private ReceivedInvitationsAdapter receivedInvitationsAdapter;
    private SentInvitationsAdapter sentInvitationsAdapter;
    private RecyclerClickListener.PendingInvitesAdapterListener listener;

    public PendingInvitesAdapter(WeakReference<Context> context, List<Invitations> invitationsList, RecyclerClickListener.PendingInvitesAdapterListener listener) {
        this.context = context;
        this.invitationsList = invitationsList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_invites_item_layout, parent, false);
        return new PendingInvitesItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PendingInvitesItemViewHolder itemViewHolder = (PendingInvitesItemViewHolder) holder;

        // Both lookups read the same invitationsList entry at this position.
        receivedInvitations = getReceivedInvitations(position);
        sentInvitations = getSentInvitations(position);

        if (receivedInvitations != null && receivedInvitations.size() > 0) {
            itemViewHolder.rIContainer.setVisibility(View.VISIBLE);
            // Fixed size tells the nested RecyclerView that its own size does not change with its
            // adapter's content.
            itemViewHolder.rIRecycler.setHasFixedSize(true);
            // A new LinearLayoutManager and adapter are attached on every bind, replacing whatever
            // the recycled holder carried.
            itemViewHolder.rIRecycler.setLayoutManager(new LinearLayoutManager((context.get())));
            // The context is rewrapped in a new WeakReference for the inner adapter.
            receivedInvitationsAdapter = new ReceivedInvitationsAdapter(new WeakReference<>(context.get()), receivedInvitations, listener);
            itemViewHolder.rIRecycler.setAdapter(receivedInvitationsAdapter);
        } else {
            // Hiding the container covers both null and empty lists. For example, a row with 2
            // received and 0 sent invitations shows only the received section.
            itemViewHolder.rIContainer.setVisibility(View.GONE);
        }

        if (sentInvitations != null && sentInvitations.size() > 0) {
            itemViewHolder.sIContainer.setVisibility(View.VISIBLE);
            itemViewHolder.sIRecycler.setHasFixedSize(true);
            itemViewHolder.sIRecycler.setLayoutManager(new LinearLayoutManager((context.get())));
            sentInvitationsAdapter = new SentInvitationsAdapter(new WeakReference<>(context.get()), sentInvitations, listener);
            itemViewHolder.sIRecycler.setAdapter(sentInvitationsAdapter);
        } else {
            itemViewHolder.sIContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // There is one row per Invitations entry, not one per invitation.
        return invitationsList.size();
    }

    private List<RSInvitation> getReceivedInvitations(int position) {
        Invitations invitations = invitationsList.get(position);
        return invitations.getReceivedInvitations();
    }

    private List<RSInvitation> getSentInvitations(int position) {
        Invitations invitations = invitationsList.get(position);
        return invitations.getSentInvitations();
    }
}
