/*
 * Shows a list of HaveAnUpdateListModel entries as rows, each with the entry's update value, and
 * styles each row by its selected flag. The adapter only reads the list it is given. A tap is
 * passed to the listener with the value and the row index, so the list's owner decides what
 * changes and must notify the adapter before rows redraw.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.HaveAnUpdateListModel;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.HaveUpdateItemViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class HaveUpdateListAdapter extends RecyclerView.Adapter {

    /**
     * Held weakly and resolved with get() on every bind, where it supplies the two text colors.
     */
    private WeakReference<Context> context;
    private List<HaveAnUpdateListModel> updateModelList;
    private RecyclerClickListener.HaveAnUpdateListener listener;

    public HaveUpdateListAdapter(WeakReference<Context> context, List<HaveAnUpdateListModel> updateModelList, RecyclerClickListener.HaveAnUpdateListener listener) {
        this.context = context;
        this.updateModelList = updateModelList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.have_an_update_item_layout, viewGroup, false);
        return new HaveUpdateItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        HaveUpdateItemViewHolder holder = (HaveUpdateItemViewHolder) viewHolder;


        holder.updateValueTV.setText(updateModelList.get(position).getUpdateValue());

        // Both branches set the text color and the check icon's visibility because holders are
        // recycled and would otherwise keep the previous row's look. A selected row gets white
        // text and a visible check. Any other row gets accent text and the check is removed from
        // layout.
        if (updateModelList.get(position).isSelected()){
            holder.updateValueTV.setTextColor(ContextCompat.getColor(context.get(),R.color.colorWhite));
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else{
            holder.updateValueTV.setTextColor(ContextCompat.getColor(context.get(),R.color.colorAccent));
            holder.checkIcon.setVisibility(View.GONE);
        }


        holder.haveUpdateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the value and the position this row had when it was last bound. The
                // listener uses these to change selection in the list.
                listener.updateItemClicked(updateModelList.get(position).getUpdateValue(),position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return updateModelList.size();
    }


}
