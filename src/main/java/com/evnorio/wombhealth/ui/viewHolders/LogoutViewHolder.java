/*
 * Caches the title text and the logout_view layout of the logout row so the adapter can label the
 * row and respond to it.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class LogoutViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public RelativeLayout logout_view;

    public LogoutViewHolder(View itemView) {
        super(itemView);
        title= itemView.findViewById(R.id.title);
        logout_view=  itemView.findViewById(R.id.logout_view);
    }
}
