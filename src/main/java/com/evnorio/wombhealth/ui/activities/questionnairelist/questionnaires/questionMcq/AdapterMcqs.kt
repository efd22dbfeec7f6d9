/*
 * Lists the options of a multiple-choice question as rows and keeps one row ticked. Tapping a row
 * reports the option id to OptionSelectedListener. It then moves the tick by rebinding only the
 * old and new rows. When isCompleted is true, every row is disabled, so the answer can no longer
 * change.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionMcq

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Option

import java.lang.ref.WeakReference
import java.util.ArrayList

class AdapterMcqs(
    var context: WeakReference<Context>,
    var mcqsList: ArrayList<Option>,
    var optionSelectedListener: OptionSelectedListener,
    var isCompleted: Boolean
) : RecyclerView.Adapter<AdapterMcqs.McqsViewHolder>() {


    /**
     * Starts at 0, so the first row shows the tick before any tap.
     */
    var lastSelectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): McqsViewHolder {
        val view =
            LayoutInflater.from(context.get())
                .inflate(R.layout.recycler_mcqs_single_row, parent, false)

        return McqsViewHolder(view)
    }

    override fun onBindViewHolder(holder: McqsViewHolder, position: Int) {
        val option: Option = mcqsList[position]

        holder.tvMcqTitle.text = option.text

        when {
            lastSelectedPosition == position -> {
                holder.imgTick.visibility = View.VISIBLE
            }
            else -> {
                holder.imgTick.visibility = View.INVISIBLE
            }
        }

        when {
            isCompleted -> {
                holder.layoutMcq.isEnabled = false
            }
            else -> {
                holder.layoutMcq.isEnabled = true
            }
        }

        // A disabled row does not fire this listener, so taps on a completed question are ignored.
        holder.layoutMcq.setOnClickListener {


            // Throws if the option has no id. The id is reported before the tick moves.
            optionSelectedListener.onOptionSelected(option.id!!)
            notifyItemChanged(lastSelectedPosition)
            // layoutPosition is read at tap time because the bound position can be stale after
            // rows move. Example: with the tick on row 0, tapping row 2 rebinds row 0 with the
            // tick hidden, then rebinds row 2 with it shown.
            lastSelectedPosition = holder.layoutPosition
            notifyItemChanged(lastSelectedPosition)

        }

    }

    override fun getItemCount(): Int {
        return mcqsList.size
    }

    /**
     * Passes an id to the listener without moving the tick or rebinding any row.
     */
    fun getSelected(id : String){

        optionSelectedListener.onOptionSelected(id)


    }

    class McqsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layoutMcq: RelativeLayout = itemView.findViewById(R.id.layout_mcq)
        var tvMcqTitle: TextView = itemView.findViewById(R.id.tv_mcq_title)
        var imgTick: ImageView = itemView.findViewById(R.id.img_tick)

    }


}
