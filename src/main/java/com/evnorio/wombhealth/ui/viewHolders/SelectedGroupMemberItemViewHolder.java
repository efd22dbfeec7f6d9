/*
 * Caches a member's round image and name text for one entry, found once per holder. The
 * CircleImageView type is inferred through findViewById's generic return, so a view of another
 * type at that id fails with a ClassCastException.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SelectedGroupMemberItemViewHolder extends RecyclerView.ViewHolder {
    public CircleImageView memberImage;
    public TextView memberName;

    public SelectedGroupMemberItemViewHolder(View itemView) {
        super(itemView);
        memberImage = itemView.findViewById(R.id.member_image);
        memberName = itemView.findViewById(R.id.member_name);
    }
}
