/*
 * Shows one multiple-choice question within the questionnaire flow. Arguments supply the question,
 * any earlier answer and a completion flag, and the question's options are copied into a list that
 * backs a RecyclerView adapter. The adapter reports taps back through onOptionSelected, which
 * stores the chosen option id. With a network connection, the next button passes the questionnaire
 * id, question id and chosen option to the host through QuestionnaireInteractionListener, while
 * finish later returns to the questionnaire list. The host must implement that listener, as
 * onAttach enforces, and must be a QuestionnairesActivity for the adapter and button setup.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionMcq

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Answer
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Option
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Question
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Questionnaire
import com.evnorio.wombhealth.ui.activities.questionnairelist.QuestionnairesListActivity
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnaireInteractionListener
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnairesActivity
import com.evnorio.wombhealth.utils.NetworkReachability

import java.lang.ref.WeakReference

class FragmentQuestionMcq : Fragment(), View.OnClickListener, OptionSelectedListener {
    companion object {
        fun newInstance(): FragmentQuestionMcq {
            return FragmentQuestionMcq()
        }
    }

    private var questionnaireInteractionListener: QuestionnaireInteractionListener? = null
    private var fragmentView: View? = null
    private var adapterMcqs: AdapterMcqs? = null
    private var question: Question? = null
    private var answer: Answer? = null
    private var mcqList = ArrayList<Option>()
    private var questionnaire: Questionnaire? = null
    private var questionnaireId: String? = null
    /**
     * Holds the option id sent as the answer when next is tapped; it is set only through
     * onOptionSelected.
     */
    private var selectedMcqOption: String = ""
    /**
     * Bundle.getBoolean yields false when the key is absent, so the forced unwrap in
     * setDataToViews sees a value after getDataFromBundle runs.
     */
    private var questionnaireCompleted: Boolean? = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        fragmentView = inflater.inflate(
            R.layout.fragment_question_two,
            container,
            false
        )
        // Arguments are read here, before onViewCreated uses question and answer.
        getDataFromBundle()
        return fragmentView
    }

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
        // The order matters: the list is filled before the adapter receives it, and the default
        // selection needs both the list and the adapter.
        prepareDataForRecycler()
        initRecyclerMcqs()
        initMcqsAdapter()

        setDefaultSelection()
        setDataToViews()
        setClickListeners()
    }

    private fun setDefaultSelection() {
        if (answer != null) {
            answer?.option?.let { adapterMcqs?.getSelected(it) }
        } else {
            // When there is no saved answer, the first option is preselected, which assumes the
            // question has at least one option.
            onOptionSelected(mcqList[0].id.toString())

        }
    }

    private fun setDataToViews() {

        view?.findViewById<TextView>(R.id.tv_question_text)?.text = question?.text
        if (answer != null) {
            // This finds the saved option's row. For example, if the answer matches the third
            // option's id, lastSelectedPosition becomes 2 and the list redraws.
            for (i in 0 until mcqList.size) {
                if (answer?.option == mcqList[i].id) {
                    adapterMcqs?.lastSelectedPosition = i
                    adapterMcqs?.notifyDataSetChanged()
                    break
                }
            }
        }
        // On the last question, a completed questionnaire hides the next button; otherwise the
        // button is relabelled to the completion text.
        if (activity is QuestionnairesActivity) {
            (activity as QuestionnairesActivity).let {
                if (it.isLastQuestion()) {
                    if (questionnaireCompleted!!) {
                        view?.findViewById<Button>(R.id.btn_next_question)?.visibility = View.INVISIBLE
                    } else {
                        view?.findViewById<Button>(R.id.btn_next_question)?.text =
                            getString(R.string.complete_questionnaire)
                    }
                }
            }
        }
    }

    private fun prepareDataForRecycler() {
        // The list is cleared and refilled in place rather than replaced, because the adapter
        // holds this same instance; clearing first avoids duplicate rows if the view is rebuilt.
        mcqList.clear()
        for (i in 0 until question?.options?.size!!) {
            mcqList.add(question?.options?.get(i)!!)
        }
    }

    private fun initRecyclerMcqs() {
        val llm = LinearLayoutManager(view?.context!!)
        view?.findViewById<RecyclerView>(R.id.recycler_questions)?.apply {
            layoutManager = llm
        }
    }

    private fun initMcqsAdapter() {
        // The adapter gets the context through a weak reference, the shared option list, this
        // fragment as its OptionSelectedListener, and the host's isCompleted flag.
        adapterMcqs = AdapterMcqs(
            WeakReference(view?.context!!),
            mcqList,
            this,
            (activity as QuestionnairesActivity).isCompleted
        )
        view?.findViewById<RecyclerView>(R.id.recycler_questions)?.apply {
            adapter = adapterMcqs
        }
    }


    private fun setClickListeners() {
        view?.findViewById<Button>(R.id.btn_next_question)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_finish_later)?.setOnClickListener(this)
    }

    override fun onActivityCreated(bundle: Bundle?) {
        activity
        super.onActivityCreated(bundle)
    }


    private fun moveToNextQuestion() {
        questionnaireInteractionListener?.moveToNextQuestion()
    }

    private fun finishQuestionnaire() {
        val intent = Intent(view?.context!!, QuestionnairesListActivity::class.java)
        // With CLEAR_TOP and SINGLE_TOP, an existing QuestionnairesListActivity in the task is
        // brought forward, the activities above it are removed, and it receives the intent instead
        // of being recreated.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host context must implement the listener; a failed cast is rethrown with a
            // message that names the requirement.
            questionnaireInteractionListener = context as QuestionnaireInteractionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$activity must implement ${QuestionnaireInteractionListener::class.java}"
            )
        }
    }


    override fun onClick(v: View?) {
        // A null view maps to 0, which matches no branch, so the click is ignored.
        when (v?.id ?: 0) {
            R.id.tv_finish_later -> {
                val intent = Intent(view?.context!!, QuestionnairesListActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }

            R.id.btn_next_question -> {
                if (NetworkReachability.isNetworkAvailable(view?.context!!)) {
                    // Without a questionnaireId nothing is sent. The question id is
                    // force-unwrapped, so it must be present.
                    if (questionnaireId != null) {
                        answerForQuestionnaireFragment(
                            questionnaireId!!,
                            question?.id!!,
                            selectedMcqOption
                        )
                    }
                } else {

                    // When offline, a snackbar is shown in the fragment's root layout and no
                    // answer is submitted.
                    NetworkReachability.showInternetSnackBar(
                        requireView().findViewById<RelativeLayout>(R.id.layout_fragment_mcq),
                        view?.context!!
                    )
                }
            }
        }
    }

    private fun answerForQuestionnaireFragment(
        questionnaireId: String,
        questionId: String, option: String
    ) {
        questionnaireInteractionListener?.questionnaireAnswerMcqs(
            questionnaireId,
            questionId,
            option
        )
    }

    /**
     * The option adapter calls this when an option is tapped; every row is redrawn so that the
     * selection highlight updates.
     */
    override fun onOptionSelected(id: String) {
        selectedMcqOption = id
        adapterMcqs?.notifyDataSetChanged()
    }


    private fun moveToCompleteQuestionnaire() {
        questionnaireInteractionListener?.moveToCompleteQuestionnaire()
    }

}
