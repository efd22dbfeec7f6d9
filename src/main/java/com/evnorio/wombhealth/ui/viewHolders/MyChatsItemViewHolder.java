/*
 * Caches the child views of one chat-list row: image, name, latest message, its time, unread
 * counter and attachment label, plus three enclosing linear layouts. The constructor resolves all
 * nine ids against the inflated row once, so binding a recycled row only assigns new content to
 * these references.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class MyChatsItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView chatImage;
    public LinearLayout chatItem;
    public LinearLayout unreadCountLayout;
    public LinearLayout mainItemContainer;
    public TextView chatName;
    public TextView recentMessageTime;
    public TextView recentMessage;
    public TextView unreadCount;
    public TextView fileAttachmentTV;

    /**
     * Each field is found within itemView alone, so the ids must exist in this row's layout, and
     * any absent id leaves its field null.
     */
    public MyChatsItemViewHolder(View itemView) {
        super(itemView);
        chatImage = itemView.findViewById(R.id.chat_image);
        chatItem = itemView.findViewById(R.id.chat_item);
        unreadCountLayout = itemView.findViewById(R.id.unread_count_layout);
        mainItemContainer = itemView.findViewById(R.id.main_item_container);
        chatName = itemView.findViewById(R.id.chat_name_tv);
        recentMessageTime = itemView.findViewById(R.id.message_time_tv);
        recentMessage = itemView.findViewById(R.id.recent_message_tv);
        unreadCount = itemView.findViewById(R.id.unread_count);
        fileAttachmentTV = itemView.findViewById(R.id.file_attachment_tv);
    }
}
