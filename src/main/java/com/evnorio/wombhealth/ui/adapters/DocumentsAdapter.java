/*
 * Lists documents in a RecyclerView, with one row per DocumentModel. Each row's background is
 * tinted to show whether it is selected, and the row shows the document's name and type. Tapping a
 * row reports its position and the document's absolute path to the listener. The list object
 * passed in is kept and read again on every bind.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.DocumentModel;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.viewHolders.DocumentItemViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class DocumentsAdapter extends RecyclerView.Adapter {

    /**
     * Held weakly; dereferenced on each bind to resolve the tint colours.
     */
    private WeakReference<Context> context;
    private List<DocumentModel> documentModels;
    private RecyclerClickListener.FilesAdapterListener listener;

    public DocumentsAdapter(WeakReference<Context> context, List<DocumentModel> documentModels,
                            RecyclerClickListener.FilesAdapterListener listener) {
        this.context = context;
        this.documentModels = documentModels;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.document_item_layout, parent, false);
        // Every row uses the same layout, so viewType is ignored.
        return new DocumentItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final DocumentItemViewHolder documentHolder = (DocumentItemViewHolder) holder;

        // The existing background drawable is tinted with SRC_ATOP, which replaces its colour
        // while keeping its shape. Both branches set a filter, so a recycled row never keeps the
        // tint of its previous document.
        if (documentModels.get(position).isSelected()){
            documentHolder.documentItem.getBackground().setColorFilter(ContextCompat.getColor(context.get(), R.color.opacColorPrimary), PorterDuff.Mode.SRC_ATOP);
        }else {
            documentHolder.documentItem.getBackground().setColorFilter(ContextCompat.getColor(context.get(), R.color.colorGreyShine), PorterDuff.Mode.SRC_ATOP);
        }

        // A null name or type clears that text view, so a recycled row shows no stale text.
        if (documentModels.get(position).getDocumentName() != null){
            documentHolder.title.setText(documentModels.get(position).getDocumentName());
        } else {
            documentHolder.title.setText("");
        }

        if (documentModels.get(position).getDocumentType() != null){
            documentHolder.type.setText(documentModels.get(position).getDocumentType());
        } else {
            documentHolder.type.setText("");
        }

        // The handler captures the position from this bind and reads that element's absolute path
        // from the list only when tapped.
        documentHolder.documentItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.fileClicked(position, documentModels.get(position).getAbsolutePath());
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per document model in the list.
        return documentModels.size();
    }

}
