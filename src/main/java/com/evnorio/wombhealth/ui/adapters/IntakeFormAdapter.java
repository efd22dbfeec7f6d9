/*
 * Lists Form entries as rows showing each form's name and, when the form has values, a badge with
 * how many there are. Tapping a row hands the Form to the listener. The adapter never changes the
 * list itself.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.calendar.appointments.Form;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.IntakeFormItemViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class IntakeFormAdapter extends RecyclerView.Adapter {
    private WeakReference<Context> context;
    private List<Form> formList;
    private RecyclerClickListener.IntakeFormsAdapterListener listener;

    public IntakeFormAdapter(WeakReference<Context> context, List<Form> formList, RecyclerClickListener.IntakeFormsAdapterListener listener) {
        this.context = context;
        this.formList = formList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The cast requires the intake_form_item_layout root to be a ViewGroup, or inflation here
        // throws ClassCastException.
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.intake_form_item_layout, viewGroup, false);
        return new IntakeFormItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        IntakeFormItemViewHolder holder = (IntakeFormItemViewHolder) viewHolder;

        // A null name clears the text so a recycled holder does not keep the previous form's name.
        // An empty name shows as empty either way.
        if (formList.get(position).getName()!=null){
            holder.formName.setText(formList.get(position).getName());
        }else{
            holder.formName.setText("");
        }

        // The badge shows only for a non-null, non-empty values list. For example, three values
        // show "3". A null or empty list hides the whole badge layout and clears its count.
        if (formList.get(position).getValues()!=null && formList.get(position).getValues().size()>0){
            holder.countLayout.setVisibility(View.VISIBLE);
            // Concatenating with "" turns the int size into a String. Passing the int directly
            // would select setText(int), which treats the number as a string resource id.
            holder.countTV.setText(""+formList.get(position).getValues().size());
        }else{
            holder.countTV.setText("");
            holder.countLayout.setVisibility(View.GONE);
        }

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole Form, so the listener gets its name and values without indexing
                // the list.
                listener.formItemClicked(formList.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return formList.size();
    }
}
