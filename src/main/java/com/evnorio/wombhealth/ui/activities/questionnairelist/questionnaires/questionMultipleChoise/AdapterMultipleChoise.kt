/*
 * Shows each Option as a row with a title and a checkbox, and reports every tick or untick to the
 * listener by the option's id. On bind, the checkbox is set from the option's isSelected flag, and
 * a new change listener writes the checked state back into that same Option. Tapping anywhere on
 * the row toggles the checkbox, so row taps take the same path as checkbox taps. When isCompleted
 * is true, both the checkbox and the row are disabled, so stored answers cannot be changed.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionMultipleChoise

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Option

import java.lang.ref.WeakReference

class AdapterMultipleChoise(
    var context: WeakReference<Context>,
    var multiList: ArrayList<Option>,
    var optionSelectedListener: OptionSelectedMultiListener,
    var isCompleted: Boolean,
) : RecyclerView.Adapter<AdapterMultipleChoise.MultiViewHolder>() {

    /**
     * This is the same list object as multiList, not a copy, so getItemCount and onBindViewHolder
     * always see the same items.
     */
    private val filterList = multiList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiViewHolder {
        val view = LayoutInflater.from(context.get())
            .inflate(R.layout.recycler_multiple_single_row, parent, false)
        return MultiViewHolder(view)
    }

    override fun onBindViewHolder(holder: MultiViewHolder, position: Int) {
        val options = filterList[position]
        holder.tvMcqTitle.text = options.text
        // Drop the listener of a recycled row so it does not react to the new state
        holder.imgTick.setOnCheckedChangeListener(null)
        // Every option must have a non-null isSelected, or binding throws.
        holder.imgTick.isChecked = options.isSelected!!

        // A disabled row layout delivers no clicks, so onClick cannot toggle the checkbox either.
        if (isCompleted) {
            holder.imgTick.isEnabled = false
            holder.layoutMcq.isEnabled = false
        } else {
            holder.imgTick.isEnabled = true
            holder.layoutMcq.isEnabled = true
        }

        // The state is written back to the Option so a recycled row rebinds correctly, and the
        // option's id must be non-null.
        holder.imgTick.setOnCheckedChangeListener { compoundButton, b ->
            options.isSelected = holder.imgTick.isChecked
            if (options.isSelected!!) {
                optionSelectedListener.onOptionSelected(options.id!!)
            } else {
                optionSelectedListener.onDeSelected(options.id!!)
            }
        }
    }

    override fun getItemCount(): Int {
        return multiList.size
    }

    /**
     * Only forwards the id to the listener and does not change any option's isSelected flag.
     */
    fun getSelected(id: String) = optionSelectedListener.onOptionSelected(id)

    class MultiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var layoutMcq: RelativeLayout = itemView.findViewById(R.id.layout_mcq)
        var tvMcqTitle: TextView = itemView.findViewById(R.id.tv_mcq_title)
        var imgTick: CheckBox = itemView.findViewById(R.id.img_tick)

        init {
            this.layoutMcq.setOnClickListener(this)
        }

        // Setting isChecked fires the change listener set in onBindViewHolder, which records the
        // new state.
        override fun onClick(view: View?) {
            imgTick.isChecked = !imgTick.isChecked
        }
    }

    /**
     * Reports each id in the list as selected, in order, without touching the adapter's options.
     */
    fun getSelectedlist(it: List<String>) {
        for (j in it.indices) {
            optionSelectedListener.onOptionSelected(it[j])
        }
    }


}
