/*
 * Holds one text view, with id online_scheduler_text_tv, for a single row; it is looked up once
 * when the holder is built and reused afterwards.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class ScheduleAppointmentItemViewHolder extends RecyclerView.ViewHolder {
    public TextView onlineSchedulerTextTv;

    public ScheduleAppointmentItemViewHolder(View itemView) {
        super(itemView);
        onlineSchedulerTextTv = itemView.findViewById(R.id.online_scheduler_text_tv);
    }
}
