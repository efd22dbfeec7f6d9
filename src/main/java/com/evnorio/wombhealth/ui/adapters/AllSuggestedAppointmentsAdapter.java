/*
 * Shows suggested appointments in a RecyclerView, one card per entry with a name and a schedule
 * button. Tapping the button passes that entry's URL, not the Appointment itself, to the listener,
 * which decides what scheduling does. The list is stored as given and read on every bind and
 * count, so the caller must notify the adapter after changing it.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.calendar.Appointment;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.SuggestionViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class AllSuggestedAppointmentsAdapter extends RecyclerView.Adapter {

    private List<Appointment> appointmentList;
    private WeakReference<Context> mContext;
    private RecyclerClickListener.AllSuggestedAppointmentsAdapter listener;


    /**
     * None of the arguments are checked here, but getItemCount calls size() on the list, so the
     * list must be non-null.
     */
    public AllSuggestedAppointmentsAdapter(WeakReference<Context> mContext, List<Appointment> appointmentList, RecyclerClickListener.AllSuggestedAppointmentsAdapter listener) {
        this.appointmentList = appointmentList;
        this.mContext = mContext;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the card itself.
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.suggestion_card, parent, false);
        return new SuggestionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates SuggestionViewHolder.
        SuggestionViewHolder holder1 = (SuggestionViewHolder) holder;

        holder1.suggestion_name.setText(appointmentList.get(position).getName());
        holder1.schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the entry from the list when the button is clicked, using the position
                // given at bind time.
                listener.scheduleClicked(appointmentList.get(position).getUrl());
            }
        });

    }

    @Override
    public int getItemCount() {
        return appointmentList.size();
    }
}
