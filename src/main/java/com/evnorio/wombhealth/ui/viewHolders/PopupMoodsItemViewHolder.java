/*
 * Caches the label text, icon image and enclosing linear layout of one entry in a mood list,
 * looked up once when the holder is created so that rebinding only updates content.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class PopupMoodsItemViewHolder extends RecyclerView.ViewHolder {
    public TextView moodTV;
    public LinearLayout moodsLayout;
    public ImageView moodIcon;

    public PopupMoodsItemViewHolder(View itemView) {
        super(itemView);
        moodTV = itemView.findViewById(R.id.mood_tv);
        moodsLayout = itemView.findViewById(R.id.mood_linear_layout);
        moodIcon = itemView.findViewById(R.id.mood_icon);
    }
}
