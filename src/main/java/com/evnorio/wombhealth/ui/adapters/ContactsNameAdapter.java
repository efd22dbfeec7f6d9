/*
 * Lists contacts with a kind-based icon and two actions per row, one to view the profile and one
 * to start a chat. Each action reports the row's contact to a different listener method. Kinds
 * match case-insensitively: "user" shows the profile placeholder, "group" shows the group icon,
 * and any other non-null kind shows the app icon.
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
import com.evnorio.wombhealth.ui.viewHolders.ContactNameViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class ContactsNameAdapter extends RecyclerView.Adapter {

    private WeakReference<Context> mContext;
    private List<WombContactsResponse> contacts;
    private RecyclerClickListener.WombContactsAdapterListener listener;

    public ContactsNameAdapter(WeakReference<Context> mContext, List<WombContactsResponse> contacts, RecyclerClickListener.WombContactsAdapterListener listener) {
        this.mContext = mContext;
        this.contacts = contacts;
        this.listener = listener;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.womb_contact_name_layout, parent, false);
        return new ContactNameViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ContactNameViewHolder holder1 = (ContactNameViewHolder) holder;

        holder1.contactName.setText(contacts.get(position).getName());
        // A null kind skips icon selection, so the row keeps whatever icon it had before.
        if (contacts.get(position).getKind() != null) {
            if (contacts.get(position).getKind().toLowerCase().equals("user")) {
                holder1.contactIcon.setImageResource(R.drawable.womb_profile_image_circle);
            } else if (contacts.get(position).getKind().toLowerCase().equals("group")) {
                holder1.contactIcon.setImageResource(R.drawable.group_icon);
            } else {
                holder1.contactIcon.setImageResource(R.mipmap.womb_app_icon);
            }
        }

        // The profile and chat targets are separate views in the same row, so the two taps never
        // trigger each other.
        holder1.viewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.viewProfileClicked(contacts.get(position));
            }
        });

        // Like viewProfile, this looks the contact up at click time from the position given at
        // bind time.
        holder1.startChatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.startChatClicked(contacts.get(position));
            }
        });
    }

    /**
     * The list must be non-null; an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return contacts.size();
    }
}
