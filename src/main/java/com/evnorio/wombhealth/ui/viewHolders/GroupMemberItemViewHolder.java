/*
 * Caches one group member row: the row layout, the member's name text and circular picture. They
 * are resolved once per holder and reused as RecyclerView recycles the row for other members.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupMemberItemViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout groupMemberItem;
    public TextView memberName;
    public CircleImageView memberImage;

    public GroupMemberItemViewHolder(View itemView) {
        super(itemView);
        groupMemberItem = (LinearLayout) itemView.findViewById(R.id.group_member_item);
        memberName = (TextView) itemView.findViewById(R.id.member_name);
        memberImage = (CircleImageView) itemView.findViewById(R.id.member_image);
    }
}
