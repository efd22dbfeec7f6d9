/*
 * Caches the child views of one outgoing chat message row, so binding code can fill or toggle them
 * without searching the view tree each time. The views fall into groups: the message text with its
 * time and the text with id failure_and_delivered_tv, a failure layout, the sender name with
 * either a round image or an initials badge, and an attachment area with file kind, name, preview
 * image and two progress indicators. The constructor resolves all seventeen ids once against the
 * inflated row.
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

public class OutgoingMessageViewHolder extends RecyclerView.ViewHolder{
    public RelativeLayout outgoingMessageContainer;
    public LinearLayout rightImageLayout;
    public LinearLayout initialsIconLayout;
    public LinearLayout failureLayout;
    public TextView userName;
    public TextView outgoingMessageTV;
    public TextView outgoingMessageTimeTV;
    public TextView failureAndDeliveredTV;
    public TextView initialsTV;

    public TextView fileKind;
    public TextView fileName;
    public CircleImageView userImage;
    public RelativeLayout attachImageLayout;
    public RelativeLayout fileLayout;
    public ImageView fileImageView;
    /**
     * Two separate indicators are kept, one with id loading_indicator_file_image and one with id
     * file_open_progressbar, so each can be shown on its own.
     */
    public AVLoadingIndicatorView loadingIndicatorFileImage;
    public AVLoadingIndicatorView fileOpenProgress;

    /**
     * All lookups are scoped to itemView, so every id must come from this row's layout. Any id the
     * layout lacks leaves its field null, and dereferencing that field would throw.
     */
    public OutgoingMessageViewHolder(View itemView) {
        super(itemView);
        outgoingMessageContainer = itemView.findViewById(R.id.outgoing_message_container);
        rightImageLayout = itemView.findViewById(R.id.right_image_layout);
        initialsIconLayout = itemView.findViewById(R.id.initials_icon_layout);
        failureLayout = itemView.findViewById(R.id.failure_layout);
        userName = itemView.findViewById(R.id.user_name_tv);
        outgoingMessageTV = itemView.findViewById(R.id.outgoing_message_tv);
        outgoingMessageTimeTV = itemView.findViewById(R.id.outgoing_message_time_tv);
        failureAndDeliveredTV = itemView.findViewById(R.id.failure_and_delivered_tv);
        initialsTV = itemView.findViewById(R.id.initials_tv);

        fileKind = itemView.findViewById(R.id.file_kind);
        fileName = itemView.findViewById(R.id.file_name);
        userImage = itemView.findViewById(R.id.user_image);
        attachImageLayout = itemView.findViewById(R.id.attach_image_layout);
        fileLayout = itemView.findViewById(R.id.file_layout);
        fileImageView = itemView.findViewById(R.id.file_image_view);
        loadingIndicatorFileImage = itemView.findViewById(R.id.loading_indicator_file_image);
        fileOpenProgress = itemView.findViewById(R.id.file_open_progressbar);
    }
}
