/*
 * Caches one gallery grid cell: the image view, the cell layout and the layout with id
 * selected_layout. They are found once, so rebinding a recycled cell needs no further lookups.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class GalleryImageItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView galleryImage;
    public RelativeLayout item;
    public LinearLayout selectedLayout;

    public GalleryImageItemViewHolder(View itemView) {
        super(itemView);
        galleryImage = (ImageView) itemView.findViewById(R.id.gallery_image);
        item = itemView.findViewById(R.id.item);
        selectedLayout = itemView.findViewById(R.id.selected_layout);
    }
}
