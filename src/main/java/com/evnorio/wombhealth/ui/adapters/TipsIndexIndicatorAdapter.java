/*
 * Draws a row of index markers, one per TipsIndexIndicatorModel, using a filled drawable for
 * active entries and an outline drawable for all the others.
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
import com.evnorio.wombhealth.data.model.TipsIndexIndicatorModel;
import com.evnorio.wombhealth.ui.viewHolders.TipsIndexIndicatorLayoutViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class TipsIndexIndicatorAdapter extends RecyclerView.Adapter {

    private WeakReference<Context> mContext;
    /**
     * isActive is read on every bind, so flipping it on an entry shows only after that position is
     * rebound.
     */
    private List<TipsIndexIndicatorModel> mLayoutList;

    public TipsIndexIndicatorAdapter(WeakReference<Context> context, List<TipsIndexIndicatorModel> layoutList) {
        this.mContext = context;
        this.mLayoutList = layoutList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tips_index_indicator_layout, viewGroup, false);
        return new TipsIndexIndicatorLayoutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        TipsIndexIndicatorLayoutViewHolder viewHolder1 = (TipsIndexIndicatorLayoutViewHolder)viewHolder;
        // Both branches set a background, so a recycled marker never keeps the previous position's
        // state.
        if (mLayoutList.get(position).isActive()) {
            viewHolder1.tipsIndexIndicator.setBackground(ContextCompat.getDrawable(mContext.get(),
                    R.drawable.tips_list_indicator_filled));
        } else {
            viewHolder1.tipsIndexIndicator.setBackground(ContextCompat.getDrawable(mContext.get(),
                    R.drawable.tips_list_indicator_holo));
        }
    }

    @Override
    public int getItemCount() {
        return mLayoutList.size();
    }

}
