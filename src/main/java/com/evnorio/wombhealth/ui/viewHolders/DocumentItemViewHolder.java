package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

/**
 * One document row: the tappable item (its background is tinted to show selection), the document
 * title and its type.
 */
public class DocumentItemViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout documentItem;
    public TextView title;
    public TextView type;

    public DocumentItemViewHolder(View itemView) {
        super(itemView);
        documentItem = itemView.findViewById(R.id.document_item);
        title = itemView.findViewById(R.id.document_title_tv);
        type = itemView.findViewById(R.id.document_type_tv);
    }
}
