/*
 * Shows one pain-scale question as a three-column grid of six severity levels and sends the chosen
 * level to the host activity. The arguments read in onCreateView supply the questionnaire id, the
 * question, any earlier answer and a completion flag. onViewCreated then builds the list, the grid
 * and its adapter, restores the earlier choice and wires the buttons, in that order. The adapter
 * reports taps through onPainSeverityClicked, which only stores the level. Pressing Next passes
 * that stored level, with the ids, to the host's QuestionnaireInteractionListener when the network
 * is reachable.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionPain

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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Answer
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Question
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Questionnaire
import com.evnorio.wombhealth.ui.activities.questionnairelist.QuestionnairesListActivity
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnaireInteractionListener
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnairesActivity
import com.evnorio.wombhealth.utils.NetworkReachability

import java.lang.ref.WeakReference

class FragmentQuestionPain : Fragment(), RecyclerPainClickListener, View.OnClickListener {
    private var fragmentView: View? = null
    private var questionnaireInteractionListener: QuestionnaireInteractionListener? = null
    private var questionnaire: Questionnaire? = null
    private var question: Question? = null
    private var questionnaireId: String? = null
    private var painScaleList = ArrayList<PainScaleModel>()
    /**
     * This is the level that Next sends. It stays 0, the "No Pain" entry, when no earlier answer
     * matches and nothing is tapped.
     */
    private var painSeverity: Int = 0
    private var adapterPainScale: AdapterPainScale? = null
    private var answer: Answer? = null
    /**
     * Read from the "completeMessage" argument. When it is true on the last question, Next is
     * hidden instead of relabelled.
     */
    private var questionnaireCompleted: Boolean? = false

    companion object {
        fun newInstance(): FragmentQuestionPain {
            return FragmentQuestionPain()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.fragment_question_four, container, false)
        getDataFromBundle()
        return fragmentView
    }

    /**
     * Does nothing when no arguments were set, which leaves the id, question and answer null.
     * getBoolean yields false for a missing "completeMessage" key.
     */
    private fun getDataFromBundle() {
        val bundle = this.arguments
        if (bundle != null) {
            questionnaireId = bundle.getString("questionnaireId")
            question = bundle.getParcelable("questionObj")
            answer = bundle.getParcelable("ansObj")
            questionnaireCompleted = bundle.getBoolean("completeMessage")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here. setDataToViews marks the earlier answer through adapterPainScale, so
        // the adapter must exist first; otherwise the highlight is silently skipped while
        // painSeverity is still restored.
        prepareDataForRecycler()
        initPainScaleRecycler()
        initPainScaleAdapter()
        setDataToViews()
        setClickListeners()
    }

    /**
     * The list is cleared first so a recreated view does not append a second set. Each entry's
     * severity equals its index, so index 4 holds "Very Severe Pain" with severity 4.
     */
    private fun prepareDataForRecycler() {
        painScaleList.clear()
        painScaleList.add(PainScaleModel(R.drawable.img_no_pain_, "No Pain", 0))
        painScaleList.add(PainScaleModel(R.drawable.img_mild_pain, "Mild Pain", 1))
        painScaleList.add(PainScaleModel(R.drawable.img_moderate_pain, "Moderate Pain", 2))
        painScaleList.add(PainScaleModel(R.drawable.img_severe_pain, "Severe Pain", 3))
        painScaleList.add(PainScaleModel(R.drawable.img_very_severe_pain, "Very Severe Pain", 4))
        painScaleList.add(PainScaleModel(R.drawable.worst_pain_imagineable, "Worst Pain Imaginable", 5))
    }

    private fun setDataToViews() {
        requireView().findViewById<TextView>(R.id.tv_question_text).text = question?.text
        if (answer != null) {
            // For example, an earlier answer with pain 3 stops at index 3, highlights "Severe
            // Pain" and sets painSeverity to 3. A value outside 0–5 matches nothing and leaves 0.
            for (i in 0 until painScaleList.size) {
                // Throws if an answer exists without a pain value; the first entry whose severity
                // equals it is marked selected and becomes the value Next sends.
                if (answer?.pain!!.equals(painScaleList[i].imageSelected)) {
                    adapterPainScale?.lastSelectedPosition = i
                    painSeverity = painScaleList[i].imageSelected
                    adapterPainScale?.notifyDataSetChanged()
                    break
                }
            }
        }
        // Only a QuestionnairesActivity host can report the last question; any other host keeps
        // the default Next label.
        if (activity is QuestionnairesActivity) {
            if ((activity as QuestionnairesActivity).isLastQuestion()) {
                if (questionnaireCompleted!!) {
                    requireView().findViewById<Button>(R.id.btn_next_question).visibility = Button.INVISIBLE
                } else {
                    requireView().findViewById<Button>(R.id.btn_next_question).text = getString(R.string.complete_questionnaire)
                }
            }
        }
    }

    private fun initPainScaleRecycler() {
        // Three columns lay the six levels out as two rows of three.
        val layoutManager = GridLayoutManager(view?.context, 3)
        requireView().findViewById<RecyclerView>(R.id.recycler_pain_scale).layoutManager = layoutManager
    }

    private fun initPainScaleAdapter() {
        // With any other host no adapter is set, so the grid stays empty and no taps reach
        // onPainSeverityClicked.
        if (activity is QuestionnairesActivity) {
            adapterPainScale = AdapterPainScale(WeakReference(view?.context), painScaleList, this, (activity as QuestionnairesActivity).isCompleted)
            requireView().findViewById<RecyclerView>(R.id.recycler_pain_scale).adapter = adapterPainScale
        }
    }

    private fun setClickListeners() {
        requireView().findViewById<Button>(R.id.btn_next_question).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_finish_later).setOnClickListener(this)
    }

    /**
     * The host must implement QuestionnaireInteractionListener. A failed cast is rethrown with a
     * message naming that requirement.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            questionnaireInteractionListener = context as QuestionnaireInteractionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement ${QuestionnaireInteractionListener::class.java}")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    private fun moveToNextQuestion() {
        questionnaireInteractionListener?.moveToNextQuestion()
    }

    private fun finishQuestionnaire() {
        val intent = Intent(view?.context!!, QuestionnairesListActivity::class.java)
        // CLEAR_TOP together with SINGLE_TOP returns to an existing list activity in the task and
        // closes the screens above it, instead of stacking a new one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    /**
     * Receives taps from the adapter this fragment is handed to. It only records the level;
     * nothing is sent until Next.
     */
    override fun onPainSeverityClicked(painSeverity: Int) {
        this.painSeverity = painSeverity
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_next_question -> {
                // When offline, only a snackbar is shown on the fragment's root layout, and the
                // selection is kept for a retry. With a null questionnaireId nothing is sent,
                // while a null question or question id throws. This branch does not call
                // moveToNextQuestion itself.
                if (NetworkReachability.isNetworkAvailable(view?.context!!)) {
                    questionnaireId?.let { answerForQuestionnaireFragment(questionnaireId!!, question?.id!!, painSeverity) }
                } else {
                    NetworkReachability.showInternetSnackBar(requireView().findViewById<RelativeLayout>(R.id.layout_fragment_pain), view?.context!!)
                }
            }
            R.id.tv_finish_later -> {
                // Returns to the list the same way finishQuestionnaire does, without sending the
                // current selection.
                val intent = Intent(view?.context!!, QuestionnairesListActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
        }
    }

    /**
     * Hands the ids and level to the host. It does nothing while onAttach has not yet set the
     * listener.
     */
    private fun answerForQuestionnaireFragment(questionnaireId: String, questionId: String, painSeverity: Int) {
        questionnaireInteractionListener?.questionnaireAnswerPainScale(questionnaireId, questionId, painSeverity)
    }

    private fun moveToCompleteQuestionnaire() {
        questionnaireInteractionListener?.moveToCompleteQuestionnaire()
    }
}
