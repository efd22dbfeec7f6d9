/*
 * Caches one invitation row: the inviter's name, email text and image, and the accept and reject
 * layouts the adapter can attach handlers to. All are found once so rebinding only sets content
 * and listeners.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class InvitationsViewHolder extends RecyclerView.ViewHolder {
    public TextView invitationByTV, invitationByEmailTV;
    public RelativeLayout accept, reject;
    public ImageView invitationByImage;

    public InvitationsViewHolder(View itemView) {
        super(itemView);
        invitationByTV = itemView.findViewById(R.id.invitation_by_tv);
        invitationByEmailTV = itemView.findViewById(R.id.invitation_by_email_tv);
        accept = itemView.findViewById(R.id.accept);
        reject = itemView.findViewById(R.id.reject);
        invitationByImage = itemView.findViewById(R.id.invitation_by_image);
    }
}
