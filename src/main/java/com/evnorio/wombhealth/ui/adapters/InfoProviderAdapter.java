/*
 * Shows a list of Provider entries as cards that display each provider's name. A tap on a card is
 * forwarded to the MyCareContract.View as the whole Provider object. The list is read by index on
 * every bind and size query, so any change to it must be followed by a notify call for the rows to
 * match.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.profile.Provider;
import com.evnorio.wombhealth.mainContracts.MyCareContract;
import com.evnorio.wombhealth.ui.viewHolders.ProviderListViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class InfoProviderAdapter extends RecyclerView.Adapter{
    private WeakReference<Context> context;
    private List<Provider> providersList;
    /**
     * Receives card taps. It shares the name "view" with the onClick parameter, which is why the
     * click handler reaches it through InfoProviderAdapter.this.
     */
    private MyCareContract.View view;
    public InfoProviderAdapter(WeakReference<Context> context, List<Provider> providersList, MyCareContract.View view) {
        this.context = context;
        this.providersList = providersList;
        this.view = view;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflated root is cast to ViewGroup, so the info_provider_card layout must have a
        // ViewGroup root or this line throws ClassCastException.
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.info_provider_card, viewGroup, false);
        return new ProviderListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ProviderListViewHolder holder = (ProviderListViewHolder) viewHolder;
        // Text is set only for a non-null, non-empty name. Otherwise the view's text is
        // cleared.
        if (providersList.get(position).getName()!=null && providersList.get(position).getName().length()>0){
            holder.nameTV.setText(providersList.get(position).getName());
        } else {
            holder.nameTV.setText("");
        }
        holder.info_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the Provider object rather than an index, so the receiver does not
                // need access to this list.
                InfoProviderAdapter.this.view.onItemClicked(providersList.get(position));
            }
        });

    }
    @Override
    public int getItemCount() {
        // The card count follows the list size, so an empty list shows no cards.
        return providersList.size();
    }
}
