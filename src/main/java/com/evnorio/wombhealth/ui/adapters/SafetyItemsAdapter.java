/*
 * Shows safety items as rows with a name and a level badge, tinting the badge by the item's level
 * text, and reports a tapped row to the listener by its adapter position. Colors are resolved
 * through the weakly held context, so rows can only bind while that context is still alive.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.mySafety.SafetyItem;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.SafetyCatDetailItemViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class SafetyItemsAdapter extends RecyclerView.Adapter {

    /**
     * Dereferenced on every bind to resolve the level colors; nothing else here uses it.
     */
    private WeakReference<Context> context;
    private List<SafetyItem> safetyItemList;
    private RecyclerClickListener.SafetyItemsAdapterListener listener;

    public SafetyItemsAdapter(WeakReference<Context> context, List<SafetyItem> safetyItemList, RecyclerClickListener.SafetyItemsAdapterListener listener) {
        this.context = context;
        this.safetyItemList = safetyItemList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.safety_cat_detail_item_layout, parent, false);
        return new SafetyCatDetailItemViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SafetyCatDetailItemViewHolder itemViewHolder = (SafetyCatDetailItemViewHolder) holder;
        // A null name becomes empty text, so a recycled row drops the previous item's name.
        if (safetyItemList.get(position).getName() != null) {
            itemViewHolder.itemName.setText(safetyItemList.get(position).getName());
        } else {
            itemViewHolder.itemName.setText("");
        }
        // String.valueOf lets a null level reach the switch as the text "null" instead of
        // throwing, and that text lands in default. Matching is exact and case-sensitive, so
        // "Green" is also tinted gray.
        switch(String.valueOf(safetyItemList.get(position).getLevel())){
            case "green":
                // SRC_ATOP keeps the badge drawable's own alpha and replaces its color, so the
                // shape's outline stays and its fill takes the level color.
                itemViewHolder.level.getBackground().setColorFilter(ContextCompat.getColor(context.get(), R.color.greenLevelColor), PorterDuff.Mode.SRC_ATOP);
                break;
            case "yellow":
                itemViewHolder.level.getBackground().setColorFilter(ContextCompat.getColor(context.get(), R.color.yellowLevelColor), PorterDuff.Mode.SRC_ATOP);
                break;
            case "red":
                itemViewHolder.level.getBackground().setColorFilter(ContextCompat.getColor(context.get(), R.color.redLevelColor), PorterDuff.Mode.SRC_ATOP);
                break;
            // Both spellings and every unknown value map to the same gray. Because every branch
            // sets a filter, a recycled badge never keeps the prior row's tint.
            case "gray":
                itemViewHolder.level.getBackground().setColorFilter(ContextCompat.getColor(context.get(), R.color.grayLevelColor), PorterDuff.Mode.SRC_ATOP);
                break;
            case "grey":
                itemViewHolder.level.getBackground().setColorFilter(ContextCompat.getColor(context.get(), R.color.grayLevelColor), PorterDuff.Mode.SRC_ATOP);
                break;
                default:
                    itemViewHolder.level.getBackground().setColorFilter(ContextCompat.getColor(context.get(), R.color.grayLevelColor), PorterDuff.Mode.SRC_ATOP);
                    break;
        }
        itemViewHolder.safetyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position captured at bind time is passed, so the listener has to look
                // the item up in its own copy of the list.
                listener.safetyItemClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return safetyItemList.size();
    }
}
