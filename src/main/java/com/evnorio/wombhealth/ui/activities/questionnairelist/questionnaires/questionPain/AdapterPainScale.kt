/*
 * Shows a row of pain-scale entries, each with an image and a label, and keeps one entry marked as
 * selected. The selection lives in lastSelectedPosition and starts at the first row. A tap reports
 * the row's position to the RecyclerPainClickListener and then redraws the old and new rows, so
 * only one selection marker shows at a time. When isCompleted is true, every row is disabled.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionPain

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnorio.wombhealth.R

import java.lang.ref.WeakReference
import java.util.ArrayList

class AdapterPainScale(
    var context: WeakReference<Context>,
    var listPainScale: ArrayList<PainScaleModel>,
    var recyclerPainClickListener: RecyclerPainClickListener,
    var isCompleted: Boolean
) :
    RecyclerView.Adapter<AdapterPainScale.PainScaleViewHolder>() {

    /**
     * Starting at 0 means the first row shows as selected before any tap.
     */
    var lastSelectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PainScaleViewHolder {
        return PainScaleViewHolder(
            LayoutInflater.from(context.get()).inflate(
                R.layout.recycler_pain_single_row,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: PainScaleViewHolder, position: Int) {
        with(listPainScale[position]) {
            holder.imgPain.setImageResource(imagePain)
            holder.tvPain.text = imageText
            // Both branches are set because recycled holders may still carry the marker state from
            // an earlier row.
            if (lastSelectedPosition == position) {
                holder.imgPainSelected.visibility = View.VISIBLE
            } else {
                holder.imgPainSelected.visibility = View.GONE
            }
            // Both states are set explicitly so that a recycled row never keeps an enabled state
            // that does not match the current isCompleted.
            if(isCompleted){
                holder.layoutPainScale.isEnabled = false
            }else{
                holder.layoutPainScale.isEnabled = true
            }

            holder.layoutPainScale.setOnClickListener {

                // The listener receives the position captured when the row was bound, while the
                // selection below uses holder.layoutPosition.
                recyclerPainClickListener.onPainSeverityClicked(position)
                // Redraw the old row and then the new one. For example, with row 0 selected,
                // tapping row 3 redraws row 0 without its marker and row 3 with it.
                notifyItemChanged(lastSelectedPosition)
                lastSelectedPosition = holder.layoutPosition
                notifyItemChanged(lastSelectedPosition)
            }
        }
    }

    override fun getItemCount() = listPainScale.size


    inner class PainScaleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layoutPainScale = itemView.findViewById<RelativeLayout>(R.id.layout_pain_scale)
        var imgPain = itemView.findViewById<ImageView>(R.id.img_pain)
        var imgPainSelected = itemView.findViewById<ImageView>(R.id.img_pain_selected)
        var tvPain = itemView.findViewById<TextView>(R.id.tv_pain)
    }
}
