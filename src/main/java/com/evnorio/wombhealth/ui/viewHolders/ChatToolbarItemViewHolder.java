/*
 * Caches the circular avatar and name text for one user in the chat toolbar list; the casts narrow
 * the result of findViewById to the declared field types.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatToolbarItemViewHolder extends RecyclerView.ViewHolder {
    public CircleImageView userImage;
    public TextView userName;

    public ChatToolbarItemViewHolder(View itemView) {
        super(itemView);
        userImage = (CircleImageView) itemView.findViewById(R.id.chat_user_image);
        userName = (TextView) itemView.findViewById(R.id.chat_user_name_tv);

    }
}
