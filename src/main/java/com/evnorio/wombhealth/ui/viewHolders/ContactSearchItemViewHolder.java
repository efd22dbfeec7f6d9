/*
 * Caches one contact search result row: the whole row layout, the contact name and the circular
 * icon. All are found once when the holder is created and are reused each time the row is rebound.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContactSearchItemViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout contactRow;
    public TextView contactName;
    public CircleImageView contactIcon;

    public ContactSearchItemViewHolder(View itemView) {
        super(itemView);
        contactRow = (LinearLayout) itemView.findViewById(R.id.contact_row);
        contactName = (TextView) itemView.findViewById(R.id.contact_name_tv);
        contactIcon = (CircleImageView) itemView.findViewById(R.id.contact_icon);
    }
}
