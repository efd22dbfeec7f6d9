/*
 * Caches the views of one care plan note card (layout, person name, subject, time, note text and
 * person image) so the adapter can fill them on each bind without repeated lookups.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class CarePlanNoteCardViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout carePlanNoteLayout;
    public TextView personNameTV,subjectTV,noteTextTV,timeTv;
    public ImageView personImage;
    public CarePlanNoteCardViewHolder(View itemView) {
        super(itemView);
        carePlanNoteLayout = itemView.findViewById(R.id.care_plan_note_layout);
        personNameTV = itemView.findViewById(R.id.person_name_tv);
        subjectTV = itemView.findViewById(R.id.subject_tv);
        // This reuses the time_tv id that the appointment row also uses; findViewById searches
        // only this item's own view tree, so the two do not clash.
        timeTv = itemView.findViewById(R.id.time_tv);
        noteTextTV = itemView.findViewById(R.id.note_text_tv);
        personImage = itemView.findViewById(R.id.person_image);
    }
}
