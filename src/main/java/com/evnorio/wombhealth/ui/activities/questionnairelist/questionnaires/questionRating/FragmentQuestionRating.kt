/*
 * Shows one rating question as a seek bar, with its range and any saved answer taken from the
 * fragment arguments, and passes the chosen rating to the host activity. onAttach stores the host
 * as a QuestionnaireInteractionListener, onCreateView inflates the layout and reads the arguments,
 * and onViewCreated then fills and wires the views, so the fields are set before setDataToViews
 * reads them. The next button submits the current seek bar value when a network is available and
 * shows a snackbar otherwise. The finish-later link returns to the questionnaire list activity.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionRating

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Answer
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Question
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Questionnaire
import com.evnorio.wombhealth.ui.activities.questionnairelist.QuestionnairesListActivity
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnaireInteractionListener
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnairesActivity
import com.evnorio.wombhealth.utils.NetworkReachability
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class FragmentQuestionRating : Fragment(), View.OnClickListener {
    private var questionnaireInteractionListener: QuestionnaireInteractionListener? = null
    private var questionnaireId: String? = null
    private var question: Question? = null
    private var questionnaire: Questionnaire? = null
    private var answer: Answer? = null
    private lateinit var fragmentView: View
    /**
     * Starts as false and stays false when no arguments are supplied; it is unwrapped with !! when
     * the last question is shown.
     */
    private var questionnaireCompleted: Boolean? = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(
            R.layout.fragment_question_three,
            container, false
        )
        // Runs before onViewCreated, so question, answer and the completed flag are ready when the
        // views are filled.
        getDataFromBundle()
        return fragmentView
    }

    private fun getDataFromBundle() {
        val bundle = arguments
        if (bundle != null) {
            questionnaireId = bundle.getString("questionnaireId")
            question = bundle.getParcelable("questionObj")
            answer = bundle.getParcelable("ansObj")
            // getBoolean yields false when the "completeMessage" key is absent.
            questionnaireCompleted = bundle.getBoolean("completeMessage")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Seekbar must be disabled once the questionnaire is completed
        val getActivity = activity
        // The completed check only applies when the host is a QuestionnairesActivity; other hosts
        // leave the seek bar enabled.
        if (getActivity is QuestionnairesActivity) {
            val activity = getActivity
            if (activity.isCompleted) {
                requireView().findViewById<IndicatorSeekBar>(R.id.seekbar)?.setEnabled(false)
            }
        }

        setDataToViews()

        setClickListeners()

        // The rating is not taken from these callbacks; onClick reads the seek bar's progress at
        // the moment the button is pressed.
        requireView().findViewById<IndicatorSeekBar>(R.id.seekbar).setOnSeekChangeListener(
            object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams) {
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                }
            })
    }

    private fun setDataToViews() {

        //region Questions and Options
        requireView().findViewById<TextView>(R.id.tv_question_text).text = question?.text
        // The seek bar range comes from the question, falling back to 0 when the start is missing
        // and to 10 when the end is missing; for example, rangeStart 1 and rangeEnd 5 give a 1 to
        // 5 bar.
        requireView().findViewById<IndicatorSeekBar>(R.id.seekbar).min =
            question?.rangeStart?.toFloat() ?: 0f
        requireView().findViewById<IndicatorSeekBar>(R.id.seekbar).max =
            question?.rangeEnd?.toFloat() ?: 10f


        // A supplied answer must carry a rating, because the !! throws when the rating is null.
        if (answer != null) {
            requireView().findViewById<IndicatorSeekBar>(R.id.seekbar)
                .setProgress(answer?.rating?.toFloat()!!)
        }
        //endregion

        //region  Check if fragment is fragmentLast or not if yes then change the next button text
        val isLastQuestionVar = activity
        // The button only changes on the last question, and only when the host is a
        // QuestionnairesActivity that reports it.
        if (isLastQuestionVar is QuestionnairesActivity && isLastQuestionVar.isLastQuestion()) {
            // INVISIBLE hides the button but keeps its space in the layout.
            if (questionnaireCompleted!!) {
                //questionnaire is completed and this fragment cant access so hide the button
                requireView().findViewById<Button>(R.id.btn_next_question).visibility =
                    View.INVISIBLE
            } else {
                requireView().findViewById<Button>(R.id.btn_next_question).text =
                    getString(R.string.complete_questionnaire)
            }
        }
        //endregion
    }

    /**
     * Both views route to this fragment's onClick, which tells them apart by view id.
     */
    private fun setClickListeners() {
        requireView().findViewById<Button>(R.id.btn_next_question)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_finish_later)
            .setOnClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Does nothing if no listener was stored.
     */
    private fun moveToCompleteQuestionnaire() {
        if (null != questionnaireInteractionListener) {
            questionnaireInteractionListener!!.moveToCompleteQuestionnaire()
        }
    }

    private fun moveToNextQuestion() {
        if (null != questionnaireInteractionListener) {
            questionnaireInteractionListener!!.moveToNextQuestion()
        }
    }

    private fun finishQuestionnaire() {
        //go back to the questionnaire list
        val intent = Intent(requireView().context, QuestionnairesListActivity::class.java)
        // With CLEAR_TOP and SINGLE_TOP, an existing list activity in the task has the activities
        // above it finished and receives this intent instead of being created again.
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface fails here with a message naming the
        // activity.
        questionnaireInteractionListener = try {
            context as QuestionnaireInteractionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                activity.toString() + " must implement " +
                        QuestionnaireInteractionListener::class.java.toString()
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_next_question -> {
                // Connectivity is checked first, so no rating is sent while offline.
                if (NetworkReachability.isNetworkAvailable(requireView().context)) {
                    // A missing questionnaireId sends nothing, while a missing question id throws
                    // on the !!.
                    questionnaireId?.let {
                        answerForQuestionnaireFragment(
                            it,
                            question?.id!!,
                            requireView().findViewById<IndicatorSeekBar>(R.id.seekbar).progress
                        )
                    }
                } else {
                    NetworkReachability.showInternetSnackBar(
                        requireView().findViewById<RelativeLayout>(R.id.layout_fragment_rating),
                        requireView().context
                    )
                }
            }
            R.id.tv_finish_later -> {
                val intent = Intent(requireView().context, QuestionnairesListActivity::class.java)
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
        }
    }


    companion object {
        /**
         * Returns a fragment with no arguments; the caller must set "questionnaireId",
         * "questionObj", "ansObj" and "completeMessage", otherwise the defaults above apply.
         */
        fun newInstance(): FragmentQuestionRating {
            return FragmentQuestionRating()
        }
    }

    /**
     * The int parameter is the seek bar progress, passed unchanged as the rating.
     */
    private fun answerForQuestionnaireFragment(questionnaireId: String, questionId: String, int: Int) {
        if (null != questionnaireInteractionListener) {
            questionnaireInteractionListener!!.questionnaireAnswerRating(questionnaireId, questionId, int)
        }
    }
}
