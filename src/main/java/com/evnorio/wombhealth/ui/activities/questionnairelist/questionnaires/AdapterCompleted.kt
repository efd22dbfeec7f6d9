/*
 * A RecyclerView adapter that shows completed questionnaires as rows with a title, a progress bar
 * and an "attempted / total" label. onCreateViewHolder inflates the shared row layout using the
 * weakly held Context. Each CompletedViewHolder looks up its child views once, and
 * onBindViewHolder fills them from completedList at the bound position. Taps go to the
 * QuestionnaireClickListener with the completed flag set to true.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires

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
import java.lang.ref.WeakReference
import java.util.ArrayList

class AdapterCompleted(
    var context: WeakReference<Context>,
    var completedList: ArrayList<Questionnaire>,
    var questionnaireClickListener: QuestionnaireClickListener) : RecyclerView.Adapter<AdapterCompleted.CompletedViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompletedViewHolder {
        // The parent supplies layout params, and attachToRoot is false because RecyclerView adds
        // the row itself.
        val view = LayoutInflater.from(context.get()).inflate(R.layout.recycler_questionnaires_single_row, parent, false)
        return CompletedViewHolder(view)
    }

    override fun getItemCount(): Int {
        return completedList.size
    }

    override fun onBindViewHolder(holder: CompletedViewHolder, position: Int) {
        var questionnaire: Questionnaire = completedList.get(position)

        holder.tvQuestionnaireTitle.setText(questionnaire.questionnaire?.title)
        // The bar's max is the questionnaire total and its progress is the attempted count, so
        // total 10 with 4 attempted fills 40% and the label reads "4 / 10".
        holder.progressBar.max = questionnaire.questionnaire?.total!!
        holder.progressBar.progress = questionnaire.attempted!!
        holder.progressText.setText(questionnaire.attempted.toString()+" / "+questionnaire.questionnaire?.total!!)

        // A fresh listener is set on every bind, so a recycled row reports the item it shows now
        // and not the one it showed before.
        holder.layoutToBeCompleted.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The id goes through a string template, so a null id arrives as the text "null".
                questionnaireClickListener.onQuestionnaireClicked("${questionnaire.id}", questionnaire.questionnaire?.title, true)
            }
        })

    }

    class CompletedViewHolder : RecyclerView.ViewHolder {

        var layoutToBeCompleted: ConstraintLayout
        var tvQuestionnaireTitle: TextView
        var progressBar: ProgressBar
        var progressText: TextView

        /**
         * Runs once per inflated row, so later binds reuse these references without calling
         * findViewById again.
         */
        constructor(itemView: View) : super(itemView) {
            layoutToBeCompleted = itemView.findViewById(R.id.layout_to_be_completed)
            tvQuestionnaireTitle = itemView.findViewById(R.id.tv_questionnaire_title)
            progressBar = itemView.findViewById(R.id.progress_bar_questionnaire)
            progressText = itemView.findViewById(R.id.tv_questionnaire_score)
        }
    }
}
