/*
 * Shows gallery images loaded through Picasso, each with a selection overlay taken from its
 * model's selected flag. Each bind starts a fresh load, and its callback and the item's click
 * listener share a one-element flag array for that bind. A click reaches the listener only after
 * that load succeeded and while the model is still marked valid. Loads that fail with an
 * IOException whose message contains "failed" mark the model invalid.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.GalleryModel;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.GalleryImageItemViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class GalleryImagesAdapter extends RecyclerView.Adapter{

    /**
     * Shared with the caller; binding writes the valid-bitmap flag back into these models.
     */
    private List<GalleryModel> modelList;
    private WeakReference<Context> context;
    private Picasso picassoIns;
    private RecyclerClickListener.FilesAdapterListener listener;

    public GalleryImagesAdapter(WeakReference<Context> context,
                          List<GalleryModel> modelList,
                          Picasso picassoIns,
                          RecyclerClickListener.FilesAdapterListener listener){

        this.context = context;
        this.modelList = modelList;
        this.picassoIns = picassoIns;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v;
        v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_image_item_layout, parent, false);
        return new GalleryImageItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GalleryImageItemViewHolder galleryImageItemViewHolder = (GalleryImageItemViewHolder) holder;
        // A one-element array lets the anonymous callback set a flag that the click listener later
        // reads. It is created fresh on each bind, so a rebound card cannot be clicked until its
        // new image finishes loading.
        final boolean[] isImageCompletelyLoaded  = {false};
        picassoIns.load(modelList.get(position).getImageFile())
                .centerCrop()
                .fit()
                .into(galleryImageItemViewHolder.galleryImage, new Callback() {
            @Override
            public void onSuccess() {
                isImageCompletelyLoaded[0] = true;
            }

            @Override
            public void onError(Exception e) {
                // Only an IOException whose message contains "failed" marks the model invalid; any
                // other error just leaves this bind's flag false.
                if(e instanceof IOException && e.getMessage().toLowerCase().contains("failed")){
                    modelList.get(position).setValidBitmap(false);
                }
            }
        });

        if(modelList.get(position).isSelected()){
            galleryImageItemViewHolder.selectedLayout.setVisibility(View.VISIBLE);
        }
        else{
            galleryImageItemViewHolder.selectedLayout.setVisibility(View.GONE);
        }

        galleryImageItemViewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions must hold: the image finished loading on this bind and the model
                // was not marked invalid by an earlier failure.
                if(isImageCompletelyLoaded[0] && modelList.get(position).isValidBitmap()){
                    listener.fileClicked(position,modelList.get(position).getAbsoluteImagePath());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }
}
