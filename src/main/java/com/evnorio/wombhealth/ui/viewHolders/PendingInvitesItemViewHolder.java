/*
 * Holds two container layouts and two nested RecyclerViews for one row, split between received and
 * sent invitation ids. Each nested RecyclerView displays nothing until it is given an adapter and
 * a layout manager.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class PendingInvitesItemViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout rIContainer;
    public LinearLayout sIContainer;
    public RecyclerView rIRecycler;
    public RecyclerView sIRecycler;

    /**
     * rIContainer and rIRecycler bind to the received_* ids, and sIContainer and sIRecycler bind
     * to the sent_* ids.
     */
    public PendingInvitesItemViewHolder(View itemView) {
        super(itemView);
        rIContainer = itemView.findViewById(R.id.received_invite_container);
        sIContainer = itemView.findViewById(R.id.sent_invite_container);
        rIRecycler = itemView.findViewById(R.id.received_invitation_recycler);
        sIRecycler = itemView.findViewById(R.id.sent_invitation_recycler);
    }
}
