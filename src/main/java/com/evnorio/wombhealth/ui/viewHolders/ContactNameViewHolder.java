/*
 * Caches the views of one contact row: the name, the circular icon, and two layouts, one for
 * starting a chat and one for viewing the profile. The adapter sets text and listeners on them
 * each time it binds the row.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContactNameViewHolder extends RecyclerView.ViewHolder {
    public TextView contactName;
    public CircleImageView contactIcon;
    public LinearLayout startChatIcon,viewProfile;

    public ContactNameViewHolder(View itemView) {
        super(itemView);
        contactName = (TextView) itemView.findViewById(R.id.contact_name_tv);
        contactIcon = (CircleImageView) itemView.findViewById(R.id.contact_icon);
        startChatIcon = (LinearLayout) itemView.findViewById(R.id.start_chat_icon);
        viewProfile = (LinearLayout) itemView.findViewById(R.id.view_profile);
    }
}
