/*
 * Caches a row's title, an indicator image and a relative layout, each found once so that
 * rebinding a recycled row does no further lookups.
 */
package com.evnorio.wombhealth.ui.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;

public class MyQuestionnaireViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public RelativeLayout questionnaires_info_view;
    public ImageView imgQuestionnaireIndicator;

    public MyQuestionnaireViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        // This field is bound to the layout with id id_questionnaires_layout, not to an id
        // matching the field's own name.
        questionnaires_info_view = itemView.findViewById(R.id.id_questionnaires_layout);
        imgQuestionnaireIndicator = itemView.findViewById(R.id.img_questionnaire_indicator);

    }
}
