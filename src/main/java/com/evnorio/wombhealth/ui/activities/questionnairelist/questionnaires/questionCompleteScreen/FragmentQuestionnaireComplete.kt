/*
 * Shows the end screen of a questionnaire and returns the user to the questionnaire list when they
 * press the finish button. The completion text comes from the arguments bundle under the key
 * "textcomplete". It is read in onCreateView and written to the title in onViewCreated, so the
 * read must happen first. onAttach requires the host context to implement
 * QuestionnaireInteractionListener. Pressing finish starts QuestionnairesListActivity directly
 * rather than calling the listener.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionCompleteScreen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.ui.activities.questionnairelist.QuestionnairesListActivity
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnaireInteractionListener

class FragmentQuestionnaireComplete : Fragment(), View.OnClickListener {


    private var fragmentView: View? = null
    private var questionnaireCompleteText: String? = null

    private var questionnaireInteractionListener: QuestionnaireInteractionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(R.layout.fragment_question_complete, container, false)

        getDataFromBundle()
        return fragmentView
    }

    /**
     * With no arguments the text stays null, and the title then shows as empty.
     */
    private fun getDataFromBundle() {
        this.arguments?.let {
            questionnaireCompleteText = it.getString("textcomplete")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleCompleteView =
            requireView().findViewById<TextView>(R.id.id_questionnaire_complete)
        titleCompleteView.text = questionnaireCompleteText
        setClickListeners()
    }

    private fun setClickListeners() {
        requireView().findViewById<Button>(R.id.btn_finished).setOnClickListener(this)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A failed cast is rethrown with the activity in the message, so attaching to a host that
        // does not implement the listener fails at once.
        try {
            questionnaireInteractionListener = context as QuestionnaireInteractionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                activity.toString() + " must implement " + QuestionnaireInteractionListener::class.java
            )
        }
    }

    private fun moveToCompleteQuestionnaire() {
        questionnaireInteractionListener?.moveToCompleteQuestionnaire()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_finished -> {
                finishQuestionnaire()
            }
        }
    }

    private fun finishQuestionnaire() {
        val intent = Intent(this.view?.context!!, QuestionnairesListActivity::class.java)
        // Together these flags reuse an existing list activity in the back stack and close the
        // screens above it, instead of stacking a new copy.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    companion object {
        /**
         * Builds the fragment without arguments, so its completion text stays null unless
         * arguments are set before it is shown.
         */
        fun newInstance() = FragmentQuestionnaireComplete()
    }

}
