package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

/**
 * One alphabet section of the contacts list: the letter and the nested list of its contacts.
 */
public class WombContactsListItemViewHolder extends RecyclerView.ViewHolder {
    public TextView alphabetTV;
    public RecyclerView contactsNameRecycler;

    public WombContactsListItemViewHolder(View itemView) {
        super(itemView);
        alphabetTV = itemView.findViewById(R.id.alphabet_tv);
        contactsNameRecycler = itemView.findViewById(R.id.contacts_name_recycler);
    }
}
