/*
 * Renders contacts grouped by initial letter. Each row shows the letter from a ContactDisplayModel
 * and a nested vertical list of that letter's sorted contacts. That list is built by a
 * ContactsNameAdapter, which receives the same click listener.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.ContactDisplayModel;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.WombContactsListItemViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class WombContactsAdapter extends RecyclerView.Adapter {

    private WeakReference<Context> mContext;
    private List<ContactDisplayModel> contactList;
    /**
     * Refers only to the child adapter of the most recently bound row, because each bind replaces
     * it.
     */
    private ContactsNameAdapter contactsNameAdapter;
    private RecyclerClickListener.WombContactsAdapterListener listener;

    public WombContactsAdapter(WeakReference<Context> context, List<ContactDisplayModel> contactList, RecyclerClickListener.WombContactsAdapterListener listener) {
        this.mContext = context;
        this.contactList = contactList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.womb_contacts_list_item, viewGroup, false);
        return new WombContactsListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        WombContactsListItemViewHolder contactsListItemViewHolder = (WombContactsListItemViewHolder)viewHolder;
        contactsListItemViewHolder.alphabetTV.setText(contactList.get(position).getAlphabet());
        // The nested list gets a fresh layout manager and adapter on every bind, so a recycled row
        // never shows another letter's contacts.
        contactsListItemViewHolder.contactsNameRecycler.setHasFixedSize(true);
        contactsListItemViewHolder.contactsNameRecycler.setLayoutManager(new LinearLayoutManager(mContext.get()));
        // The listener is forwarded unchanged, so taps on names inside any group reach the same
        // callback.
        contactsNameAdapter = new ContactsNameAdapter(new WeakReference<>(mContext.get()), contactList.get(position).getSortedContactList(), listener);
        contactsListItemViewHolder.contactsNameRecycler.setAdapter(contactsNameAdapter);
    }

    @Override
    public int getItemCount() {
        // Counts letter groups, not individual contacts.
        return this.contactList.size();
    }
}
