/*
 * Caches a stage row's check icon, label text and enclosing linear layout. The constructor finds
 * each of them once, and the order does not matter because each lookup is independent.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class StagesItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView checkIcon;
    public LinearLayout stage;
    public TextView stageTxt;

    public StagesItemViewHolder(View itemView) {
        super(itemView);
        stage = itemView.findViewById(R.id.stage);
        checkIcon = itemView.findViewById(R.id.check_icon);
        stageTxt = itemView.findViewById(R.id.stage_tv);
    }
}
