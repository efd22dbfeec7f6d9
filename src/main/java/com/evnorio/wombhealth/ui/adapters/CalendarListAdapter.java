/*
 * Renders one mixed calendar list in which GetAppointmentsResponse elements become appointment
 * cards and EmptyType elements become date header cards. getItemViewType picks a type code from
 * each element's class, and onCreateViewHolder inflates the matching layout. onBindViewHolder then
 * checks both the holder class and the element class before filling any fields. Tapping an
 * appointment card sends that appointment to CalendarContract.View.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.EmptyType;
import com.evnorio.wombhealth.data.pojo.calendar.appointments.Form;
import com.evnorio.wombhealth.data.pojo.calendar.appointments.GetAppointmentsResponse;
import com.evnorio.wombhealth.mainContracts.CalendarContract;
import com.evnorio.wombhealth.ui.viewHolders.AppointmentItemViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.TypeDateViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class CalendarListAdapter extends RecyclerView.Adapter {

    /**
     * Type codes that getItemViewType returns and onCreateViewHolder switches on; they must stay
     * distinct.
     */
    private static final int TYPE_APPOINTMENTS = 0;
    private static final int TYPE_DATE = 1;

    private WeakReference<Context> context;
    /**
     * Typed as Object so appointments and date headers can share one list in display order.
     */
    private List<Object> calendarList;
    private CalendarContract.View view;

    public CalendarListAdapter(WeakReference<Context> context, List<Object> calendarList, CalendarContract.View view) {
        this.context = context;
        this.calendarList = calendarList;
        this.view = view;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup v = null;
        // Both branches inflate with attachToRoot false and leave attaching to RecyclerView.
        if (viewType == TYPE_APPOINTMENTS) {
            v = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.appointment_card, parent, false);
            return new AppointmentItemViewHolder(v);
        } else if (viewType == TYPE_DATE) {
            v = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.date_card, parent, false);

            return new TypeDateViewHolder(v);
        } else {
            return null;
        }

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The holder class decides which views exist. The inner instanceof means an element of
        // another class at this position binds nothing.
        if (holder instanceof AppointmentItemViewHolder) {
            AppointmentItemViewHolder holder1 = (AppointmentItemViewHolder) holder;
            if (calendarList.get(position) instanceof GetAppointmentsResponse) {
                final GetAppointmentsResponse appointment = (GetAppointmentsResponse) calendarList.get(position);

                // Each field is cleared first and then written only when present, so a recycled
                // card shows nothing for a missing field.
                holder1.timeTV.setText("");
                holder1.providerNameTV.setText("");
                holder1.locationTV.setText("");
                holder1.nameTV.setText("");
                if (appointment.getTime() != null) {
                    holder1.timeTV.setText(appointment.getTime());
                }

                // The provider line takes the calendar field and is set only when that field is
                // non-empty.
                if (appointment.getCalendar() != null && appointment.getCalendar().length() > 0) {
                    holder1.providerNameTV.setText(appointment.getCalendar());
                }

                // Location is shown only when phone is also non-null, so a missing phone leaves
                // the location blank.
                if (appointment.getLocation() != null && appointment.getPhone() != null) {
                    // When the location contains both checked substrings it is split on single
                    // spaces and the second token is shown. For example, "A B C" shows "B", and a
                    // location with no space shows its one token whole.
                    if (appointment.getLocation().contains("zoom") && appointment.getLocation().contains("http")) {
                        String[] location = appointment.getLocation().split(" ");
                        if (location.length > 1) {
                            holder1.locationTV.setText(location[1]);
                        } else if (location.length == 1) {
                            holder1.locationTV.setText(location[0]);
                        } else {
                            holder1.locationTV.setText(appointment.getLocation());
                        }
                    } else {
                        holder1.locationTV.setText(appointment.getLocation());
                    }
                }

                if (appointment.getForms() != null && appointment.getForms().size() > 0 && appointment.getForms().get(0) != null) {
                    Form form = appointment.getForms().get(0);

                    form.getName();
                }

                // The name line shows the appointment type.
                if (appointment.getType() != null && appointment.getType().length() > 0) {
                    holder1.nameTV.setText(appointment.getType());
                }


                // Each bind replaces the listener, so a reused card reports the appointment now
                // bound to it.
                holder1.itemAppointment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.appointmentClicked(appointment);
                    }
                });

            }


        } else if (holder instanceof TypeDateViewHolder) {
            TypeDateViewHolder holder1 = (TypeDateViewHolder) holder;

            // Headers show EmptyType's date string exactly as stored.
            if (calendarList.get(position) instanceof EmptyType) {
                EmptyType emptyType = (EmptyType) calendarList.get(position);
                holder1.date.setText(emptyType.getDate());
            }

        }


    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so RecyclerView never asks for a type or a bind.
        if (calendarList != null) {
            return calendarList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any other element class falls back to the base adapter's default of 0, the same code as
        // TYPE_APPOINTMENTS. Such an element gets an appointment card that onBindViewHolder leaves
        // unfilled.
        if (calendarList.get(position) instanceof GetAppointmentsResponse) {
            return TYPE_APPOINTMENTS;
        } else if (calendarList.get(position) instanceof EmptyType) {
            return TYPE_DATE;
        }

        return super.getItemViewType(position);
    }
}
