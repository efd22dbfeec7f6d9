/*
 * Caches the title text and the relative layout with id path_trying for one row, resolved once so
 * recycled rows skip repeated lookups.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class PathTryingViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public RelativeLayout path_trying;

    public PathTryingViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        path_trying = itemView.findViewById(R.id.path_trying);

    }
}
