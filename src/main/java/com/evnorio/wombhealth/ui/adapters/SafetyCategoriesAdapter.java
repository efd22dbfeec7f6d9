/*
 * Binds a list of safety categories into cards that show each category's name and icon, and
 * reports a tapped card to the listener with that category's id and name. Rows come from one
 * layout and are filled in onBindViewHolder straight from the list given to the constructor. The
 * adapter reads that list but never changes it, and the caller's Picasso instance loads every
 * icon.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.mySafety.SafetyCategory;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.SafetyCategoryItemViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class SafetyCategoriesAdapter extends RecyclerView.Adapter {

    private List<SafetyCategory> safetyCategoryList;
    private Picasso picassoInstance;
    private WeakReference<Context> context;
    private RecyclerClickListener.SafetyCategoryAdapterListener listener;


    public SafetyCategoriesAdapter(WeakReference<Context> context, List<SafetyCategory> safetyCategoryList, Picasso picassoInstance, RecyclerClickListener.SafetyCategoryAdapterListener listener) {
        this.context = context;
        this.safetyCategoryList = safetyCategoryList;
        this.picassoInstance = picassoInstance;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.safety_category_item_layout, parent, false);
        return new SafetyCategoryItemViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SafetyCategoryItemViewHolder itemViewHolder = (SafetyCategoryItemViewHolder) holder;
        // A null name still sets empty text, so a recycled card does not keep the previous
        // category's name.
        if (safetyCategoryList.get(position).getName() != null) {
            itemViewHolder.catName.setText(safetyCategoryList.get(position).getName());
        }
        else{
            itemViewHolder.catName.setText("");
        }
        // load the category icon only when one is set
        if (safetyCategoryList.get(position).getIcon() != null && safetyCategoryList.get(position).getIcon().length() > 0){
            // fit() sizes the image to the ImageView's measured bounds, so Picasso waits until the
            // view has been laid out before it decodes.
            picassoInstance.load(safetyCategoryList.get(position).getIcon()).fit().into(itemViewHolder.catImage);
        }
        else{
            // Cancelling first stops a load started for this card's earlier category from
            // finishing later and filling this card. Clearing the drawable then removes the old
            // icon.
            picassoInstance.cancelRequest(itemViewHolder.catImage);
            itemViewHolder.catImage.setImageDrawable(null);
        }

        // A new listener is set on each bind and replaces the recycled card's old one. It reads
        // the list at the position captured when this bind ran.
        itemViewHolder.catCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.categoryClicked(safetyCategoryList.get(position).getId(), safetyCategoryList.get(position).getName());

            }
        });
    }



    @Override
    public int getItemCount() {
        return safetyCategoryList.size();
    }
}
