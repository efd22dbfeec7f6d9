/*
 * Shows intake form values as rows of name and value, and opens a ValueDialogFragment for the
 * tapped value. The dialog is shown through the support fragment manager of the weakly held
 * context. That context is cast to IntakeFormsActivity, so the adapter needs that activity as its
 * context.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.calendar.appointments.Value;
import com.evnorio.wombhealth.ui.activities.IntakeFormsActivity;
import com.evnorio.wombhealth.ui.fragments.dialogFragments.ValueDialogFragment;
import com.evnorio.wombhealth.ui.viewHolders.ValueItemViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class ValuesAdapter extends RecyclerView.Adapter {

    private WeakReference<Context> context;
    private Activity activity;
    private List<Value> values;

    public ValuesAdapter(WeakReference<Context> context, Activity activity, List<Value> values) {
        this.context = context;
        this.activity = activity;
        this.values = values;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        ViewGroup view = (ViewGroup)LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.value_item_layout, viewGroup, false);
        return new ValueItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        ValueItemViewHolder valueItemViewHolder = (ValueItemViewHolder)viewHolder;
        // A null name leaves the text view as it was, which on a recycled row is the previous
        // item's name.
        if (values.get(position).getName() != null) {
            valueItemViewHolder.formName.setText(values.get(position).getName());
        }
        // Null and empty values both fall back to the not_available string resource.
        if (values.get(position).getValue() != null && values.get(position).getValue().length() > 0) {
            valueItemViewHolder.value.setText(values.get(position).getValue());
        } else {
            valueItemViewHolder.value.setText(context.get().getString(R.string.not_available));
        }

        // The listener is replaced on every bind, so a recycled row opens the dialog for its
        // current item.
        valueItemViewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = ((IntakeFormsActivity)context.get()).getSupportFragmentManager();
                // position is captured at bind time, so the dialog gets whatever value sits at
                // that index when the row is tapped.
                ValueDialogFragment valueDialogFragment =
                        ValueDialogFragment.newInstance(values.get(position));
                // The class name is used as the fragment tag.
                valueDialogFragment.show(fm, ValueDialogFragment.class.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.values.size();
    }

}
