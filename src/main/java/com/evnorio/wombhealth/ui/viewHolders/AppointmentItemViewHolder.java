/*
 * Caches the views of one appointment row: the row container and four text fields for time, name,
 * location and provider name. Each is looked up once, so RecyclerView can rebind a recycled row
 * without searching its layout again.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class AppointmentItemViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout itemAppointment;
    public TextView timeTV,nameTV,locationTV,providerNameTV;
    public AppointmentItemViewHolder(View itemView) {
        super(itemView);
        itemAppointment = itemView.findViewById(R.id.appointment_item);
        timeTV = itemView.findViewById(R.id.time_tv);
        nameTV = itemView.findViewById(R.id.name_tv);
        locationTV = itemView.findViewById(R.id.location_tv);
        providerNameTV = itemView.findViewById(R.id.provider_name_tv);
    }
}
