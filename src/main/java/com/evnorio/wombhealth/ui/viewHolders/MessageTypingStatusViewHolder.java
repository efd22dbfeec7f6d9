/*
 * Caches the typing-status text and the loading indicator of one recycled row, so binding code can
 * show or hide them without searching the view tree again.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.wang.avi.AVLoadingIndicatorView;

public class MessageTypingStatusViewHolder extends RecyclerView.ViewHolder {
    public TextView typingStatusTV;
    public AVLoadingIndicatorView typingLoadingIndicator;

    /**
     * Both lookups run once per holder, and a layout that lacks either id leaves that field null.
     */
    public MessageTypingStatusViewHolder(View itemView) {
        super(itemView);
        typingStatusTV = itemView.findViewById(R.id.typing_status_tv);
        typingLoadingIndicator = itemView.findViewById(R.id.typing_loading_indicator);
    }
}
