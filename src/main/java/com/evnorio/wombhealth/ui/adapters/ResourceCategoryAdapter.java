/*
 * Shows resource categories as tappable cards with a name and picture, one per ResourceCategory in
 * the list passed in. Each bind resets the text and picture left over from a recycled holder's
 * previous row. Each tap forwards the category's id, name and picture to the
 * ResourceCategoriesListener.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.resourceCategories.ResourceCategory;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.ResourceCategoryViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class ResourceCategoryAdapter extends RecyclerView.Adapter {

    private WeakReference<Context> context;
    /**
     * Kept by reference and must not be null, since getItemCount reads its size.
     */
    private List<ResourceCategory> resourceCategoryList;
    private RecyclerClickListener.ResourceCategoriesListener listener;

    public ResourceCategoryAdapter(WeakReference<Context> context, List<ResourceCategory> resourceCategoryList, RecyclerClickListener.ResourceCategoriesListener listener){

        this.context = context;
        this.resourceCategoryList = resourceCategoryList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout;
        // create a new view
        layout = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.resource_category_card, parent, false);
        return new ResourceCategoryViewHolder(layout);

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ResourceCategoryViewHolder resourceCategoryViewHolder = (ResourceCategoryViewHolder) holder;
        // Kept final so the tap handler uses the item bound here, not whatever occupies this
        // position when the card is tapped.
        final ResourceCategory resourceCategory = getItem(position);

        if(resourceCategory != null) {
            if (resourceCategory.getName() != null && resourceCategory.getName().length() > 0) {
                resourceCategoryViewHolder.categoryTV.setText(resourceCategory.getName());
            } else {
                // Clearing the text keeps a recycled holder from showing the previous category's
                // name when this one has none.
                resourceCategoryViewHolder.categoryTV.setText("");
            }

            if(resourceCategory.getPicture() != null && resourceCategory.getPicture().length() > 0){
                // Picasso.get() is the library's shared instance. fit with centerCrop scales the
                // picture to fill the view and crops whatever overflows.
                Picasso.get()
                        .load(resourceCategory.getPicture())
                        .centerCrop()
                        .fit()
                        .into(resourceCategoryViewHolder.categoryImage);
            } else {
                // Cancelling first stops a pending load for the holder's previous row from filling
                // this card after it has been cleared.
                Picasso.get().cancelRequest(resourceCategoryViewHolder.categoryImage);
                resourceCategoryViewHolder.categoryImage.setImageDrawable(null);
            }

        }

        resourceCategoryViewHolder.resCategoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards only when the id is present; the name and picture are passed as they
                // are, even when null or empty.
                if(resourceCategory.getId() != null) {
                    listener.resourceCategoryClicked(resourceCategory.getId(), resourceCategory.getName(), resourceCategory.getPicture());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return resourceCategoryList.size();
    }



    /**
     * Indexes the list directly, so position must lie between 0 and size - 1.
     */
    private ResourceCategory getItem(int position){
        return resourceCategoryList.get(position);
    }
}
