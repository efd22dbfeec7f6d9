/*
 * Shows the contacts picked so far as rows of name initials, each with a remove button. A tap on
 * the button passes that row's position to the listener so the caller can drop the contact.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.wombContacts.WombContactsResponse;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.SelectedContactItemViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class SelectedContactsAdapter extends RecyclerView.Adapter {
    private List<WombContactsResponse> searchContactList;
    private WeakReference<Context> mContext;
    private RecyclerClickListener.SelectedContactsAdapterListener listener;

    public SelectedContactsAdapter(WeakReference<Context> context, List<WombContactsResponse> searchContactList, RecyclerClickListener.SelectedContactsAdapterListener listener) {
        this.searchContactList = searchContactList;
        this.mContext = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selected_contact_row_layout, parent, false);
        return new SelectedContactItemViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectedContactItemViewHolder itemViewHolder = (SelectedContactItemViewHolder) holder;
        // Expects a name with at least one non-space character. Only the space character counts as
        // a separator, so a name split by a tab gets one initial.
        if(searchContactList.get(position).getName().contains(" ")) {
            // Trimming before splitting on runs of spaces keeps empty pieces out. "  ann  marie
            // smith" gives [ann, marie, smith] and the initials "AM", while "ann " gives [ann] and
            // just "A".
            String[] nameSplit = searchContactList.get(position).getName().trim().split(" +");
            String firstIn = nameSplit[0].substring(0, 1);
            if (nameSplit.length > 1) {
                String secondIn = nameSplit[1].substring(0, 1);
                itemViewHolder.nameInitials.setText(firstIn.toUpperCase() + secondIn.toUpperCase());
            } else {
                itemViewHolder.nameInitials.setText(firstIn.toUpperCase());
            }
        }
        else{
            // With no space anywhere, only the first character is used: "bob" gives "B".
            String firstIn = searchContactList.get(position).getName().substring(0, 1);
            itemViewHolder.nameInitials.setText(firstIn.toUpperCase());
        }
        itemViewHolder.removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at this bind, and the caller removes the contact by
                // that index.
                listener.removeContactButtonClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return searchContactList.size();
    }
}
