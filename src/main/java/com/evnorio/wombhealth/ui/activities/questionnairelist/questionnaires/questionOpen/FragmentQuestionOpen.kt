/*
 * Shows one free-text questionnaire question with any saved answer, taken from the fragment
 * arguments, and passes a typed reply up to the host activity. onAttach casts the host to
 * QuestionnaireInteractionListener. onCreateView inflates the layout and reads the arguments
 * before onViewCreated fills the views and wires the clicks, so the question and answer are
 * already in place when the views are filled. On the next button, a non-blank answer is sent
 * through the listener only when the network is reachable; otherwise a snackbar explains why. The
 * finish-later link goes back to the questionnaire list.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionOpen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Scroller
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Answer
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Question
import com.evnorio.wombhealth.ui.activities.questionnairelist.QuestionnairesListActivity
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnaireInteractionListener
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnairesActivity
import com.evnorio.wombhealth.utils.NetworkReachability
import com.evnorio.wombhealth.utils.WombApplication

class FragmentQuestionOpen : Fragment(), View.OnClickListener {

    private lateinit var fragmentView: View
    private var questionnaireId: String? = null
    private var question: Question? = null
    private var answer: Answer? = null
    /**
     * Filled from the "completeMessage" argument; getBoolean returns false for a missing key, so
     * the value is null only if code outside the argument read sets it so.
     */
    private var questionnaireCompleted: Boolean? = false

    companion object {
        fun newInstance() = FragmentQuestionOpen()
    }

    private var questionnaireInteractionListener: QuestionnaireInteractionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_question_one, container, false)
        // Reading the arguments here, before onViewCreated runs, lets setDataToViews see the
        // question and the saved answer.
        getDataFromBundle()

        return fragmentView
    }

    /**
     * When no arguments were set, every field keeps its default: null ids and objects, and false
     * for completion.
     */
    private fun getDataFromBundle() {
        arguments?.let {
            questionnaireId = it.getString("questionnaireId")
            question = it.getParcelable("questionObj")
            answer = it.getParcelable("ansObj")
            questionnaireCompleted = it.getBoolean("completeMessage")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a QuestionnairesActivity host whose isCompleted is true locks the input, which
        // leaves the saved answer read-only; any other host leaves it editable.
        if(activity is QuestionnairesActivity){
            if((activity as QuestionnairesActivity).isCompleted){
                requireView().findViewById<EditText>(R.id.et_input_answer).isEnabled = false
            }
        }
        setDataToViews()
        setClickListeners()
    }

    private fun setDataToViews() {
        requireView().findViewById<TextView>(R.id.tv_question_text).text = question?.text
        // With no saved answer the field starts empty.
        requireView().findViewById<EditText>(R.id.et_input_answer).setText(answer?.text)
        if (activity is QuestionnairesActivity) {
            // The button changes only on the last question: it is hidden when the questionnaire is
            // already complete, and is relabelled to the complete text otherwise. Earlier
            // questions keep the label from the layout.
            if (((activity as QuestionnairesActivity).isLastQuestion())) {
                if (questionnaireCompleted ?: throw NullPointerException()) {
                    requireView().findViewById<Button>(R.id.btn_next_question).visibility =
                        View.INVISIBLE
                } else {
                    requireView().findViewById<Button>(R.id.btn_next_question).text =
                        getString(R.string.complete_questionnaire)
                }
            }
        }
    }

    private fun setClickListeners() {
        requireView().findViewById<Button>(R.id.btn_next_question).setOnClickListener(this)
        // The Scroller, the vertical scrollbar and ScrollingMovementMethod together let a long
        // answer scroll inside the field.
        requireView().findViewById<EditText>(R.id.et_input_answer).setScroller(Scroller(context))
        requireView().findViewById<TextView>(R.id.tv_finish_later).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.et_input_answer).isVerticalScrollBarEnabled=true
        requireView().findViewById<EditText>(R.id.et_input_answer).movementMethod= ScrollingMovementMethod()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    private fun moveToNextQuestion() {
        questionnaireInteractionListener?.moveToNextQuestion()
    }

    private fun moveToCompleteQuestionnaire() {
        questionnaireInteractionListener?.moveToCompleteQuestionnaire()
    }

    private fun finishQuestionnaire() {
        val intent =
            Intent(view?.context ?: throw NullPointerException(), QuestionnairesListActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the listener fails here, with a message naming the
            // host, rather than later on a click.
            questionnaireInteractionListener = context as QuestionnaireInteractionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement " + QuestionnaireInteractionListener::class.java.toString())
        }
    }

    /**
     * The soft keyboard is hidden using the window token of the given view, with no extra flags.
     */
    fun hideKeyboardFrom(context: Context, view: View) {
        val imm: InputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_next_question -> {
                // The text is trimmed first, so an answer of only spaces, such as "   ", counts as
                // empty and shows the error snackbar.
                if (requireView().findViewById<EditText>(R.id.et_input_answer).text.trim()
                        .isNotEmpty()
                ) {
                    hideKeyboardFrom(
                        view?.context
                            ?: throw NullPointerException(),
                        requireView().findViewById<RelativeLayout>(R.id.layout_fragment_open)
                    )
                    if (NetworkReachability.isNetworkAvailable(view?.context ?: throw NullPointerException())) {
                        // When no questionnaireId came in the arguments, nothing is sent and no
                        // message is shown.
                        questionnaireId?.let {
                            // The trimmed text goes to the listener tagged with the type
                            // "paragraph". The listener, not this fragment, decides what happens
                            // next.
                            answerForQuestionnaireFragment(
                                it,
                                question?.id ?: throw NullPointerException(),
                                requireView().findViewById<EditText>(R.id.et_input_answer).text.trim()
                                    .toString(),
                                "paragraph"
                            )
                        }
                    } else {
                        NetworkReachability.showInternetSnackBar(
                            requireView().findViewById<RelativeLayout>(R.id.layout_fragment_open),
                            view?.context
                                ?: throw NullPointerException()
                        )
                    }
                } else {

                    WombApplication.showErrorSnackBar(
                        requireView().findViewById<RelativeLayout>(R.id.layout_fragment_open),
                        "Please enter some text to continue"
                    )
                }
            }
            R.id.tv_finish_later -> {
                val intent =
                    Intent(
                        view?.context
                            ?: throw NullPointerException(),
                        QuestionnairesListActivity::class.java
                    )
                // With CLEAR_TOP and SINGLE_TOP, an existing list screen in the task has the
                // screens above it closed and receives this intent instead of being created again.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
        }
    }

    /**
     * This forwards to the host through the listener. If onAttach has not yet stored a listener,
     * the call does nothing.
     */
    private fun answerForQuestionnaireFragment(
        questionnaireId: String,
        parentId: String,
        answer: String,
        type: String
    ) {
        questionnaireInteractionListener?.questionnaireAnswerOpen(
            questionnaireId,
            parentId,
            answer,
            type
        )
    }
}
