/*
 * Shows one short-text question of a questionnaire and collects a typed answer to it. onCreateView
 * reads the question, any earlier answer and the questionnaire state from the fragment arguments.
 * onViewCreated then fills the views, attaches a live character counter and wires the click
 * handlers. The host must implement QuestionnaireInteractionListener, which onAttach enforces. The
 * next button checks the trimmed answer and the network, then passes the answer to that listener,
 * while the finish-later link returns to QuestionnairesListActivity.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionShort

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Scroller

import androidx.fragment.app.Fragment

import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Answer
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Question
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Questionnaire
import com.evnorio.wombhealth.ui.activities.questionnairelist.QuestionnairesListActivity
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnaireInteractionListener
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnairesActivity
import com.evnorio.wombhealth.utils.NetworkReachability
import com.evnorio.wombhealth.utils.WombApplication

import kotlinx.android.synthetic.main.fragment_question_short.view.*

class FragmentQuestionShort : Fragment(), View.OnClickListener {

    // Holds the inflated layout returned by onCreateView; the rest of the class reaches the views
    // through requireView().
    private var fragmentView: View? = null
    private var questionnaire: Questionnaire? = null
    private var ansObj: Answer? = null
    private var questionObj: Question? = null
    // Filled from the "completeMessage" argument; on the last question a true value hides the next
    // button instead of relabelling it.
    private var questionnaireCompleted: Boolean = false
    // Answers are sent only while this is non-null; when it is null, tapping next does nothing and
    // shows no message.
    private var questionnaireId: String? = null

    companion object {
        /**
         * The fragment made here has no arguments, so every field that getDataFromBundle fills
         * stays null or false unless the caller sets arguments before the fragment is shown.
         */
        fun newInstance() = FragmentQuestionShort()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(R.layout.fragment_question_short, container, false)

        // Runs before the view is returned, so the fields are already set when onViewCreated fills
        // the views from them.
        getDataFromBundle()

        return fragmentView
    }

    private fun getDataFromBundle() {
        if (arguments != null) {
            // These keys must match the ones the caller puts into the arguments Bundle; a missing
            // key leaves the field null or false.
            questionnaireId = arguments!!.getString("questionnaireId")
            questionObj = arguments!!.getParcelable("questionObj")
            ansObj = arguments!!.getParcelable("ansObj")
            questionnaireCompleted = arguments!!.getBoolean("completeMessage")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Input is locked only when the host is a QuestionnairesActivity whose questionnaire is
        // completed; any other host leaves the box editable.
        if (activity is QuestionnairesActivity) {
            val questionnairesActivity = activity as QuestionnairesActivity

            if (questionnairesActivity.isCompleted) {
                requireView().et_input_answer.isEnabled = false
            }
        }

        setDataToViews()
        setClickListeners()
    }

    private fun setDataToViews() {

        requireView().tv_question_text.text = questionObj?.text
        // The saved answer is set before the watcher is attached, so this call does not update the
        // counter; the counter's first value is set separately after the listener is added.
        requireView().et_input_answer.setText(ansObj?.text)

        requireView().et_input_answer.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Counts the raw length, spaces included, while onClick checks the trimmed length.
                // For example, "  abc " shows 6 characters here but is checked as 3.
                requireView().id_text_limit.text = s.length.toString() + " Characters"

                // The colour flips at 20, the same length at which onClick starts rejecting the
                // trimmed answer.
                if (s.length >= 20) {
                    requireView().id_text_limit.setTextColor(Color.parseColor("#FF2600"))
                } else {
                    requireView().id_text_limit.setTextColor(Color.parseColor("#D6D6D6"))
                }
            }
        })
        //set text limit data
        requireView().id_text_limit.text = requireView().et_input_answer.text.length.toString() + " Characters"

        //display complete questionnaire button if questionaire is last one
        if (activity is QuestionnairesActivity) {
            val questionnairesActivity = activity as QuestionnairesActivity
            // On the last question, View.INVISIBLE hides the button but keeps its space in the
            // layout. Otherwise only the label changes, and the click still runs the same
            // next-button branch in onClick.
            if (questionnairesActivity.isLastQuestion()) {
                if (questionnaireCompleted)
                    requireView().btn_next_question.visibility = View.INVISIBLE
                else
                    requireView().btn_next_question.text = getString(R.string.complete_questionnaire)
            }

        }

    }

    private fun setClickListeners() {
        requireView().btn_next_question.setOnClickListener(this)

        // The Scroller, the vertical scrollbar and ScrollingMovementMethod together let text
        // longer than the box scroll inside it.
        requireView().et_input_answer.setScroller(Scroller(context))
        requireView().tv_finish_later.setOnClickListener(this)

        requireView().et_input_answer.setVerticalScrollBarEnabled(true);
        requireView().et_input_answer.setMovementMethod(ScrollingMovementMethod());
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    private var questionnaireInteractionListener: QuestionnaireInteractionListener? = null

    private fun moveToNextQuestion() {
        questionnaireInteractionListener?.moveToNextQuestion()
    }

    private fun finishQuestionnaire() {
        val intent = Intent(view?.context!!, QuestionnairesListActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    // Uses a safe call, so nothing is sent if no listener has been attached.
    private fun answerForQuestionnaireFragment(id: String, quesID: String, text: String, type: String) {
        questionnaireInteractionListener?.questionnaireAnswerOpen(id, quesID, text, type)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The cast throws ClassCastException when the host does not implement the listener;
            // the exception is rethrown with a message naming the activity.
            questionnaireInteractionListener = context as QuestionnaireInteractionListener?
        } catch (ex: ClassCastException) {
            throw ClassCastException(
                    activity
                            .toString() + " must implement " + QuestionnaireInteractionListener::class.java
            )
        }
    }

    private fun moveToCompleteQuestionnaire() {
        questionnaireInteractionListener?.moveToCompleteQuestionnaire()
    }

    // Passing 0 as the flags hides the keyboard unconditionally for the window that the given view
    // belongs to.
    fun hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.btn_next_question -> {
                val _text = requireView().et_input_answer.text
                // Whitespace-only input counts as empty and is rejected with a snackbar.
                if (_text.trim().isNotEmpty()) {

                    hideKeyboardFrom(view?.context!!, requireView().layout_fragment_short)

                    //check for 20 characters
                    val isTwentyCharLimit = requireView().et_input_answer.text.trim().length
                    // For example, a trimmed answer of 11 characters passes and goes on to the
                    // network check, while one of 20 or more is rejected with the error snackbar.
                    if (isTwentyCharLimit < 20) {

                        if (NetworkReachability.isNetworkAvailable(view?.context!!)) {
                            if (questionnaireId != null) {
                                // The !! throws if questionObj or its id is null, so an answer can
                                // only be sent when a question was passed in the arguments.
                                answerForQuestionnaireFragment(questionnaireId!!, questionObj?.id!!,
                                        requireView().et_input_answer.text.trim().toString(),
                                        "short-text")
                            }
                        } else NetworkReachability.showInternetSnackBar(requireView().layout_fragment_short, view?.context!!)
                    } else
                        WombApplication.showErrorSnackBar(requireView().layout_fragment_short, "Please enter text less then 20 character to continue")
                } else
                    WombApplication.showErrorSnackBar(requireView().layout_fragment_short, "Please enter some text to continue")
            }
            R.id.tv_finish_later -> {
                // CLEAR_TOP together with SINGLE_TOP brings an existing list activity in this task
                // to the front and finishes the activities above it. That instance receives the
                // intent instead of being recreated.
                val intent = Intent(view?.context!!, QuestionnairesListActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
        }
    }
}
