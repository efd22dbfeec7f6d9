/*
 * A RecyclerView adapter for questionnaires that are not yet completed. It uses the same row
 * layout as the completed list: a title, a progress bar of attempted over total, and a text label.
 * The Context is held through a WeakReference and read only when rows are inflated. Each holder
 * caches its views, and each bind fills them from toBeCompletedList. Taps are passed to the
 * QuestionnaireClickListener with the completed flag set to false, so the handling screen can tell
 * the two lists apart.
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

class AdapterToBeCompleted(
    var context: WeakReference<Context>,
    var toBeCompletedList: ArrayList<Questionnaire>,
    var questionnaireClickListener: QuestionnaireClickListener): RecyclerView.Adapter<AdapterToBeCompleted.ToBeCompletedViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterToBeCompleted.ToBeCompletedViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, and the parent is
        // passed only for layout params.
        val view = LayoutInflater.from(context.get()).inflate(R.layout.recycler_questionnaires_single_row, parent, false)
        return ToBeCompletedViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count follows the list's current size, so changes to the list need an adapter notify
        // call before they show.
        return toBeCompletedList.size
    }

    override fun onBindViewHolder(holder: AdapterToBeCompleted.ToBeCompletedViewHolder, position: Int) {
        var questionnaire: Questionnaire = toBeCompletedList.get(position)

        holder.tvQuestionnaireTitle.setText(questionnaire.questionnaire?.title)
        // With total 8 and attempted 3, the bar fills three eighths and the label reads "3 / 8".
        holder.progressBar.max = questionnaire.questionnaire?.total!!
        holder.progressBar.progress = questionnaire.attempted!!
        holder.progressText.setText("${questionnaire.attempted}"+" / "+"${questionnaire.questionnaire?.total}")

        //CATCH THE CLICK OF QUESTIONNAIRE IN ADAPTER TO SEND THE CLICK EVENT TO HANDLE IN ACTIVITY
        holder.layoutToBeCompleted.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The false flag marks the item as not completed for the listener.
                questionnaireClickListener.onQuestionnaireClicked("${questionnaire.id}", questionnaire.questionnaire?.title, false)
            }
        })
    }

    class ToBeCompletedViewHolder: RecyclerView.ViewHolder {

        var layoutToBeCompleted: ConstraintLayout
        var tvQuestionnaireTitle: TextView
        var progressBar: ProgressBar
        var progressText: TextView

        /**
         * The IDs match the views in recycler_questionnaires_single_row, the layout inflated in
         * onCreateViewHolder.
         */
        constructor(itemView: View) : super(itemView) {
            layoutToBeCompleted = itemView.findViewById(R.id.layout_to_be_completed)
            tvQuestionnaireTitle = itemView.findViewById(R.id.tv_questionnaire_title)
            progressBar = itemView.findViewById(R.id.progress_bar_questionnaire)
            progressText = itemView.findViewById(R.id.tv_questionnaire_score)
        }

    }
}
