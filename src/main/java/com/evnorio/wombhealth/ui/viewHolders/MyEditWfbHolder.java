/*
 * Keeps references to a title, a relative layout and a card view inside one list row, resolved
 * once per holder instead of on every bind.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class MyEditWfbHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public RelativeLayout pathHistory;
    public CardView layoutEditCard;

    /**
     * Only itemView's subtree is searched, so an id from another layout returns null.
     */
    public MyEditWfbHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        pathHistory = itemView.findViewById(R.id.path_history);
        layoutEditCard = itemView.findViewById(R.id.layout_edit_card);
    }
}
