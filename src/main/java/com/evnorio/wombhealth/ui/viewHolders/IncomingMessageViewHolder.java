/*
 * Caches every view of an incoming chat message row. These cover the sender's picture or initials
 * badge, name, message text and time, plus an attachment area with an image preview, file kind,
 * file name and two loading indicators. The adapter can fill whichever parts a given message needs
 * on each bind. Lookups happen once per holder, so recycled rows skip the layout search.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

public class IncomingMessageViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout initialsIconLayout, incomingMessageContainer;
    public CircleImageView roomMemberImage;
    public TextView incomingMessageTV, initialsTV, roomMemberName, incomingMessageTime,
            fileKind, fileName;
    public ImageView fileImageView;
    public RelativeLayout attachImageLayout, fileLayout;
    public AVLoadingIndicatorView fileOpenProgress,
            loadingIndicatorFileImage;

    public IncomingMessageViewHolder(View v) {
        super(v);
        // Some lookups go through itemView and others through v, but super(v) stores v as
        // itemView, so both search the same row layout.
        incomingMessageContainer = (LinearLayout) itemView.findViewById(R.id.incoming_message_container);
        roomMemberImage = (CircleImageView) itemView.findViewById(R.id.room_member_image);
        initialsIconLayout = (LinearLayout) itemView.findViewById(R.id.initials_icon_layout);
        incomingMessageTV = (TextView) itemView.findViewById(R.id.incoming_message_tv);
        roomMemberName = (TextView) itemView.findViewById(R.id.room_member_name);
        initialsTV = (TextView) itemView.findViewById(R.id.initials_tv);
        incomingMessageTime = (TextView) itemView.findViewById(R.id.incoming_message_time);

        fileKind = (TextView) v.findViewById(R.id.file_kind);
        fileName = (TextView) v.findViewById(R.id.file_name);
        attachImageLayout = (RelativeLayout) v.findViewById(R.id.attach_image_layout);
        fileLayout = (RelativeLayout) v.findViewById(R.id.file_layout);
        fileImageView = (ImageView) v.findViewById(R.id.file_image_view);
        loadingIndicatorFileImage = (AVLoadingIndicatorView) v.findViewById(R.id.loading_indicator_file_image);
        fileOpenProgress = (AVLoadingIndicatorView) v.findViewById(R.id.file_open_progressbar);
    }
}
