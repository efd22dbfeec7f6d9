/*
 * Lists the user's stages as tappable rows, each with a check icon shown only when that stage is
 * selected, followed by one separator row as a footer. The footer comes from getItemCount adding
 * one row and getItemViewType mapping that last position to TYPE_FOOTER. Taps on stage rows reach
 * the listener as the stage's display text.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.newUser.UserStage;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.SeperatorViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.StagesItemViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class StagesAdapter extends RecyclerView.Adapter {

    /**
     * View type ids; onCreateViewHolder treats any type other than TYPE_STAGE_ITEM as the footer
     * separator.
     */
    private final int TYPE_STAGE_ITEM = 0;
    private final int TYPE_FOOTER = 1;

    private WeakReference<Context> context;
    private List<UserStage> stageList;
    private RecyclerClickListener.Stages listener;

    public StagesAdapter(WeakReference<Context> context, List<UserStage> stageList, RecyclerClickListener.Stages listener) {
        this.context = context;
        this.stageList = stageList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_STAGE_ITEM){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stage_item_layout, parent, false);
            return new StagesItemViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alpha_seperator, parent, false);
            return new SeperatorViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof StagesItemViewHolder){
            StagesItemViewHolder vh = (StagesItemViewHolder) holder;

            vh.stageTxt.setText(stageList.get(position).getDisplay());

            // Visibility is set in both branches because holders are recycled, and a row reused
            // from a selected stage would otherwise keep its check icon.
            if(stageList.get(position).isSelected()){
                vh.checkIcon.setVisibility(View.VISIBLE);
            }else{
                vh.checkIcon.setVisibility(View.GONE);
            }

            // A tap reports the row's display text, which is what itemClicked matches on.
            vh.stage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than at bind time, so it
                    // reflects the holder's current place in the list.
                    listener.itemClicked(stageList.get(vh.getAdapterPosition()).getDisplay());
                }
            });

        }else if(holder instanceof SeperatorViewHolder){
            SeperatorViewHolder vh = (SeperatorViewHolder) holder;

        }

    }

    @Override
    public int getItemCount() {
        // One extra row for the separator footer, so an empty stage list still shows the footer
        // alone.
        return stageList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 stages, positions 0 to 2 are stage rows and position 3, equal to the list size,
        // is the footer.
        if(position>= stageList.size()){
            return TYPE_FOOTER;
        }else{
            return TYPE_STAGE_ITEM;
        }
    }


}
