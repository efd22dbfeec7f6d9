/*
 * Shows contact search results as rows with a name and a kind-based icon, and passes the tapped
 * contact to the listener. The kind "user", in any letter case, gets the profile placeholder, and
 * any other non-null kind gets the app icon. A null kind leaves the icon as it was.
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
import com.evnorio.wombhealth.ui.viewHolders.ContactSearchItemViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class ContactSearchAdapter extends RecyclerView.Adapter {


    private WeakReference<Context> context;
    /**
     * Stored as given and read on every bind, click and count, so it must be non-null and the
     * caller must notify after changing it.
     */
    private List<WombContactsResponse> searchList;
    private RecyclerClickListener.WombContactsAdapterListener listener;

    public ContactSearchAdapter(WeakReference<Context> context,
                                List<WombContactsResponse> searchList,
                                RecyclerClickListener.WombContactsAdapterListener listener) {
        this.context = context;
        this.searchList = searchList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_search_row_layout, parent, false);
        return new ContactSearchItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ContactSearchItemViewHolder holder1 = (ContactSearchItemViewHolder) holder;

        // The name is set without a null check; TextView shows a null as empty text.
        holder1.contactName.setText(searchList.get(position).getName());
        if (searchList.get(position).getKind() != null) {
            // Lower-casing first means "User" and "USER" also match.
            if (searchList.get(position).getKind().toLowerCase().equals("user")) {
                holder1.contactIcon.setImageResource(R.drawable.womb_profile_image_circle);
            } else {
                holder1.contactIcon.setImageResource(R.mipmap.womb_app_icon);
            }
        }

        // The contact is looked up from the list at click time, using the position given at bind
        // time.
        holder1.contactRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.contactClicked(searchList.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return
                searchList.size();
    }

}
