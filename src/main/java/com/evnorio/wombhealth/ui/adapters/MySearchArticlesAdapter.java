/*
 * Shows UserResource items as article cards with the category name, headline and media image. The
 * tapped item is handed to the listener. Image loads use the global Picasso instance from
 * Picasso.get().
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.resourceCategories.UserResource;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.SearchArticleItemViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class MySearchArticlesAdapter extends RecyclerView.Adapter {

    private WeakReference<Context> context;
    private List<UserResource> userResources;
    private RecyclerClickListener.MyArticlesResourcesListener listener;

    public MySearchArticlesAdapter(WeakReference<Context> context, List<UserResource> userResources, RecyclerClickListener.MyArticlesResourcesListener listener) {
        this.context = context;
        this.userResources = userResources;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.search_article_list_item, viewGroup, false);
        return new SearchArticleItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SearchArticleItemViewHolder holder = (SearchArticleItemViewHolder) viewHolder;

        UserResource userResource = getItem(position);

        // A null item leaves the holder untouched, so only non-null items are cleared and
        // refilled. The click listener below is attached in both cases and then passes null to
        // articleClicked.
        if (userResource!=null){
            // Text is reset, any pending load for this ImageView is cancelled and the image is
            // cleared before filling. This keeps a recycled card from showing another article's
            // data or a late image.
            holder.articleName.setText("");
            holder.articleShortDesc.setText("");
            Picasso.get().cancelRequest(holder.articleImage);
            holder.articleImage.setImageDrawable(null);
            // The category name fills the title only when the category exists and its name is
            // non-null and non-empty. Otherwise the cleared title stays.
            if (userResource.getCategory()!=null && userResource.getCategory().getName() != null){
                if (userResource.getCategory().getName().length()>0){
                    holder.articleName.setText(userResource.getCategory().getName());
                }
            }
            if (userResource.getHeadline()!=null && userResource.getHeadline().length()>0 ){
                holder.articleShortDesc.setText(userResource.getHeadline());
            }

            // Media is used directly as the image URL, with no placeholder or resizing. A missing
            // or empty value leaves the image cleared.
            if (userResource.getMedia()!=null &&userResource.getMedia().length()>0){
                Picasso.get().load(userResource.getMedia()).into(holder.articleImage);
            }
        }

        holder.articleCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the item captured at bind time rather than reading the list again when
                // clicked.
                listener.articleClicked(userResource);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The card count follows the list size, so an empty list shows no cards.
        return userResources.size();
    }

    private UserResource getItem(int index){
        return userResources.get(index);
    }

}
