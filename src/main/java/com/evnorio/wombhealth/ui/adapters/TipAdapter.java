/*
 * Binds each tip as a card whose text is a localized label followed by the tip's headline.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.tips.Tip;
import com.evnorio.wombhealth.ui.viewHolders.TipCardViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class TipAdapter extends RecyclerView.Adapter {

    private WeakReference<Context> mContext;
    private List<Tip> tipList;

    public TipAdapter(WeakReference<Context> mContext, List<Tip> tipList) {

        this.mContext = mContext;
        this.tipList = tipList;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tip_card, parent, false);
        return new TipCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TipCardViewHolder vh = (TipCardViewHolder) holder;

        // The label string resource is resolved through the referenced context on every bind. With
        // label L and headline H, the card shows L, one space, then H.
        String text =  mContext.get().getString(R.string.tip_colon) + " " + tipList.get(position).getHeadline();
        vh.tipTV.setText(text);

    }

    @Override
    public int getItemCount() {
        // One card per tip, with no header or footer rows.
        return tipList.size();
    }
}
