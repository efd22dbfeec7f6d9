/*
 * Shows one multiple-choice question passed in the arguments, lets the user tick options, and
 * sends the ticked ids to the host through QuestionnaireInteractionListener. onAttach casts the
 * host and onCreateView reads the arguments. onViewCreated then copies the options, builds the
 * RecyclerView adapter, restores any earlier answer and wires up the buttons, in that order,
 * because the adapter needs the filled list and every step needs the created view.
 * selectedMcqOption holds the ids that are currently ticked: the adapter's callbacks add ids to it
 * and remove ids from it, and Next submits it only when it is non-empty and the network is
 * available.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionMultipleChoise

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
import com.evnorio.wombhealth.utils.WombApplication

import java.lang.ref.WeakReference

class FragmentMultipleChoise : Fragment(),
    View.OnClickListener, OptionSelectedMultiListener {
    private lateinit var fragmentView: View

    private var questionnaire: Questionnaire? = null
    private var question: Question? = null
    private var answer: Answer? = null

    private var questionnaireId: String? = null

    private var adapterMultichoise: AdapterMultipleChoise? = null

    private var questionnaireInteractionListener: QuestionnaireInteractionListener? = null

    /**
     * Replaced by the "completeMessage" argument, which Bundle.getBoolean reads as false when it
     * is absent.
     */
    private var questionnaireCompleted: Boolean? = false

    /**
     * Because this is an ArrayList, an id added twice stays in it twice, and each onDeSelected
     * removes only one occurrence.
     */
    private var selectedMcqOption: ArrayList<String> = ArrayList()

    companion object {
        fun newInstance(): FragmentMultipleChoise = FragmentMultipleChoise()
    }

    /**
     * Passed to the adapter by reference, so isSelected flags set here show up in the rows once
     * notifyDataSetChanged runs.
     */
    private var mcqList: ArrayList<Option> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        fragmentView = inflater.inflate(R.layout.fragment_question_two, container, false)
        getDataFromBundle()
        return fragmentView
    }

    /**
     * A missing "questionObj" leaves question null, and prepareDataForRecycler then throws.
     */
    private fun getDataFromBundle() {
        arguments?.let {
            it.apply {
                questionnaireId = it.getString("questionnaireId")
                question = it.getParcelable("questionObj")
                answer = it.getParcelable("ansObj")
                questionnaireCompleted = it.getBoolean("completeMessage")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must see the full mcqList, and setDataToViews marks options that the adapter
        // already holds.
        prepareDataForRecycler()
        initRecyclerMcqs()
        initMcqsAdapter()
        setDataToViews()
        setDefaultSelection()
        setClickListeners()
    }

    /**
     * Passes answer.option as a single id to getSelected, which calls back onOptionSelected and
     * adds that id to selectedMcqOption.
     */
    private fun setDefaultSelection() {
        answer?.let {
            it.option?.let {
                adapterMultichoise?.getSelected(it)
            }
        }
    }

    private fun setDataToViews() {
        requireView().findViewById<TextView>(R.id.tv_question_text).apply {
            text = question?.text
        }

        // When an answer is present, its checkboxes must be non-null.
        answer?.let {
            selectedMcqOption.addAll(it.checkboxes!!)
        }

        // Marks each option whose id appears in the saved checkboxes. For example, with checkboxes
        // ["b"] and options a, b and c, only b is ticked.
        answer?.let {
            for (i in 0 until it.checkboxes!!.size) {
                for (j in 0 until mcqList.size) {
                    if (answer!!.checkboxes!![i] == mcqList[j].id) {
                        mcqList[j].isSelected = true
                    }
                }

            }
            // Rows that are already bound are refreshed so the restored ticks appear.
            adapterMultichoise?.notifyDataSetChanged()
        }

        // Only on the host's last question: if the questionnaire is completed, Next is hidden;
        // otherwise it is relabelled.
        activity?.let {
            // Only on the host's last question: if the questionnaire is completed, Next is hidden;
            // otherwise it is relabelled.
            if (it is QuestionnairesActivity) {
                if (it.isLastQuestion()) {
                    if (questionnaireCompleted!!) {
                        requireView().findViewById<Button>(R.id.btn_next_question).apply {
                            visibility = View.INVISIBLE
                        }
                    } else {
                        requireView().findViewById<Button>(R.id.btn_next_question).apply {
                            text = getString(R.string.complete_questionnaire)
                        }
                    }
                }
            }

        }
    }

    private fun prepareDataForRecycler() {
        for (i in 0 until question!!.options!!.size) {
            // Copies references, so the Option objects stay shared with question.options.
            mcqList.add(question!!.options!![i])
        }
    }

    private fun initRecyclerMcqs() {
        val layoutManager = LinearLayoutManager(requireView().context)
        requireView().findViewById<RecyclerView>(R.id.recycler_questions).apply {
            this.layoutManager = layoutManager
        }
    }

    /**
     * The cast requires the host to be QuestionnairesActivity. The adapter's lock comes from the
     * activity's isCompleted, while the Next button uses the argument value.
     */
    private fun initMcqsAdapter() {
        adapterMultichoise = AdapterMultipleChoise(
            WeakReference(requireView().context),
            mcqList,
            this,
            (requireActivity() as QuestionnairesActivity).isCompleted
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_questions).apply {
            this.adapter = adapterMultichoise
        }
    }

    private fun setClickListeners() {
        requireView().findViewById<Button>(R.id.btn_next_question).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_finish_later).setOnClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    private fun moveToNextQuestion() {
        questionnaireInteractionListener?.moveToNextQuestion()
    }

    private fun finishQuestionnaire() {
        val intent = Intent(requireView().context, QuestionnairesListActivity::class.java)
        // If the list activity is already in the task, the activities above it are finished and
        // that existing instance receives the intent.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the interface fails here with a message that names
            // the host.
            questionnaireInteractionListener = context as QuestionnaireInteractionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$activity must implement ${QuestionnaireInteractionListener::class.java}"
            )
        }
    }

    private fun moveToCompleteQuestionnaire() {
        questionnaireInteractionListener?.moveToCompleteQuestionnaire()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_finish_later -> {
                finishQuestionnaire()
            }
            R.id.btn_next_question -> {
                if (NetworkReachability.isNetworkAvailable(requireView().context)) {
                    // If questionnaireId is null, tapping Next does nothing.
                    questionnaireId?.let {
                        if (selectedMcqOption.isEmpty()) {
                            WombApplication.showErrorSnackBar(
                                requireView().findViewById<RelativeLayout>(
                                    R.id.layout_fragment_mcq
                                ),
                                "Select at least one option to continue"
                            )
                        } else {
                            // question and its id must be non-null here.
                            answerForQuestionnaireFragment(it, question!!.id!!, selectedMcqOption)
                        }
                    }
                } else {
                    NetworkReachability.showInternetSnackBar(
                        requireView().findViewById<RelativeLayout>(
                            R.id.layout_fragment_mcq
                        ), requireView().context
                    )
                }

            }
        }
    }

    /**
     * Rebinds every row after the selection changes.
     */
    override fun onOptionSelected(id: String) {
        selectedMcqOption.add(id)
        adapterMultichoise?.notifyDataSetChanged()
    }

    override fun onDeSelected(id: String) {
        selectedMcqOption.remove(id)
        adapterMultichoise?.notifyDataSetChanged()
    }

    private fun answerForQuestionnaireFragment(
        questionnaireId: String,
        questionId: String,
        answer: ArrayList<String>
    ) {
        // If no host listener was set, nothing is sent.
        questionnaireInteractionListener?.questionnaireAnswerMultiple(
            questionnaireId,
            questionId,
            answer
        )
    }

}
