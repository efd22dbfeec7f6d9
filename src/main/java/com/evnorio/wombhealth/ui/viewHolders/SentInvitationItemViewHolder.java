/*
 * Caches the recipient name and email texts, an image and a cancel control of one sent invitation
 * row, each resolved once when the holder is created.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class SentInvitationItemViewHolder extends RecyclerView.ViewHolder {
    public TextView invitationToTV;
    public TextView invitationToEmailTV;
    public ImageView invitationByImage;
    public LinearLayout cancelInviteBtn;

    public SentInvitationItemViewHolder(View itemView) {
        super(itemView);
        invitationToTV = itemView.findViewById(R.id.invitation_to_tv);
        invitationToEmailTV = itemView.findViewById(R.id.invitation_to_email_tv);
        // The field invitationByImage is bound to the view with id invitation_to_image.
        invitationByImage = itemView.findViewById(R.id.invitation_to_image);
        cancelInviteBtn = itemView.findViewById(R.id.cancel_invite_btn);
    }
}
