/*
 * Shows a list of questionnaires, one row each, with a title, a progress bar and an "attempted /
 * total" label. The adapter inflates each row through the context held by the weak reference. It
 * then binds the entry at that position from questionnaireList, which is read directly for the
 * count and for every bind. Taps on a row go to the supplied listener with the entry's id, its
 * title and whether it is finished.
 */
package com.evnorio.wombhealth.ui.fragments.dashboardFragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.model.questionnaireList.Questionnaire
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnaireClickListener

import java.lang.ref.WeakReference

class AdapterCalenderQuestionnaire(var contextWeakReference: WeakReference<Context>,
                                   var questionnaireList: ArrayList<Questionnaire>, var questionnaireClickListener: QuestionnaireClickListener):RecyclerView.Adapter<AdapterCalenderQuestionnaire.QuestionnaireViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionnaireViewHolder {
        val view = LayoutInflater.from(contextWeakReference.get()).inflate(
            com.evnorio.wombhealth.R.layout.recycler_questionnaires_single_row,
            parent,
            false
        )
        return QuestionnaireViewHolder(view)
    }

    /**
     * The row count follows the list's current size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return questionnaireList.size
    }

    override fun onBindViewHolder(holder: QuestionnaireViewHolder, position: Int) {
        val questionnaire: Questionnaire = questionnaireList[position]
        holder.tvQuestionnaireTitle.text = questionnaire.questionnaire?.title
        // The bar's maximum is the total number of questions and its progress is the attempted
        // count, so 3 attempted out of 10 fills 30 percent of the bar.
        holder.progressBar.max = questionnaire.questionnaire?.total!!
        holder.progressBar.progress = questionnaire.attempted!!
        // With 3 attempted out of 10, the label reads "3 / 10".
        holder.progressText.text = questionnaire.attempted.toString() + " / " +questionnaire.questionnaire?.total!!
        // The click handler is set again on every bind, so a recycled row reports the entry it
        // currently shows. The third argument is true only when attempted equals total, for
        // example 10 of 10.
        holder.layoutToBeCompleted.setOnClickListener {
            // A questionnaire counts as completed once every question has been attempted
            if(questionnaire.attempted==questionnaire.questionnaire!!.total){
                questionnaireClickListener.onQuestionnaireClicked(
                    questionnaire.id.toString(),
                    questionnaire.questionnaire?.title,
                    true
                )
            }else{
                questionnaireClickListener.onQuestionnaireClicked(
                    questionnaire.id.toString(),
                    questionnaire.questionnaire?.title,
                    false
                )
            }

        }

    }

    /**
     * Looks up the four row views once, so that each bind only sets their contents.
     */
    class QuestionnaireViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layoutToBeCompleted: ConstraintLayout =
            itemView.findViewById(R.id.layout_to_be_completed)!!
        var tvQuestionnaireTitle: TextView = itemView.findViewById(
            com.evnorio.wombhealth.R.id.tv_questionnaire_title
        )
        var progressBar: ProgressBar = itemView.findViewById(
            com.evnorio.wombhealth.R.id.progress_bar_questionnaire
        )
        var progressText: TextView =itemView.findViewById(
            com.evnorio.wombhealth.R.id.tv_questionnaire_score)




    }
}
