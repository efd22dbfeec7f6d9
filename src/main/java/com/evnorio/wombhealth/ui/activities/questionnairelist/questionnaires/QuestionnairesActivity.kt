/*
 * Runs one questionnaire as a sequence of question fragments. It reads the questionnaire id, title
 * and completed flag from the launching intent, then asks the presenter to fetch the
 * questionnaire. On a successful response it shows the first question in fragment_container. Each
 * fragment reports its answer through the listener methods, which forward it to the presenter;
 * when showQuestionnaireAnswerResponse is called, the activity shows either the next question or
 * the completion screen. The shared counter viewedQuestions counts questions shown so far, indexes
 * the next one in questionsArray and drives the "Question n of total" label.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.evnorio.axiapatient.data.pojo.answer.AnswerResponse
import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Question
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Questionnaire
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.QuestionnaireResponse
import com.evnorio.wombhealth.ui.activities.BaseActivity
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.contract.QuestionnaireContract
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.presenter.QuestionnairePresenter
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionCompleteScreen.FragmentQuestionnaireComplete
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionMcq.FragmentQuestionMcq
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionMultipleChoise.FragmentMultipleChoise
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionOpen.FragmentQuestionOpen
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionPain.FragmentQuestionPain
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionRating.FragmentQuestionRating
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionShort.FragmentQuestionShort
import com.evnorio.wombhealth.utils.ActivityUtils
import com.evnorio.wombhealth.utils.WombApplication
import com.evnorio.wombhealth.widgets.CustomButton
import com.evnorio.wombhealth.widgets.CustomUltraTextView
import com.wang.avi.AVLoadingIndicatorView

/**
 * Plays three roles: the listener the question fragments answer through, the presenter's View that
 * receives load and answer results, and the click handler for the back and try-again buttons.
 */
class QuestionnairesActivity : BaseActivity(), QuestionnaireInteractionListener,
    QuestionnaireContract.View,
    View.OnClickListener {
    /**
     * Read from the intent (default false) and passed to every question fragment as
     * "completeMessage"; this class does not change it afterwards.
     */
    var isCompleted: Boolean = false
    /**
     * Set when the first question is built. moveToCompleteQuestionnaire reads it, so a
     * questionnaire must have been loaded first, or the lateinit access throws.
     */
    private lateinit var questionnaireCompleteText: String
    /**
     * Only assigned by initToolbar; while it is null, the title assignment in
     * showQuestionnaireResponse has no effect.
     */
    private var toolbar: Toolbar? = null
    private var presenter: QuestionnairePresenter? = null
    /**
     * Retry panel: displayTryAgainView shows it, and tapping try again hides it before the next
     * fetch.
     */
    private var genericTryAgainLayout: RelativeLayout? = null
    /**
     * Required intent extra; getDataFromIntent asserts it is non-null, and both fetches and later
     * question bundles use it.
     */
    private lateinit var questionnaireID: String
    private lateinit var questionnairetitle: String
    /**
     * Questions in response order. showQuestionnaireResponse appends to it, and moveToNextQuestion
     * indexes it with viewedQuestions.
     */
    private val questionsArray: ArrayList<Question> = arrayListOf()
    /**
     * Size of the loaded questions list, or null when the response has none; a null value makes
     * isLastQuestion return false.
     */
    private var totalQuestions: Int? = null
    /**
     * Questionnaire from the last response passed to createFragmentsForQuestions; it may be null.
     */
    private var questionnaire: Questionnaire? = null
    /**
     * Questions shown so far, starting at 0. It is incremented after a question is picked, so it
     * is also the index of the next one: after the first question it is 1, and moveToNextQuestion
     * reads questionsArray[1].
     */
    private var viewedQuestions: Int = 0

    /**
     * Order matters: the extras must be read before setQuestionnaireTitle and the fetch, which use
     * the lateinit fields. The presenter must also exist before reFetchQuestionnaire, or the safe
     * call skips the fetch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questionnaires)
        genericTryAgainLayout = findViewById(R.id.generic_try_again_layout)
        findViewById<CustomButton>(R.id.try_again_btn).setOnClickListener(this)
        getDataFromIntent()
        setQuestionnaireTitle()
        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener(this)
        initPresenter()
        // Starts the load; the View callbacks below report the outcome (response, loading state,
        // retry, unauthorized or error).
        presenter?.reFetchQuestionnaire(questionnaireID)

    }


    /**
     * Dispatches by view id; clicks from any other view are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_btn -> {
                // Calls the inherited back handling directly, so this class's onBackPressed
                // override and its extra finish() do not run on this path.
                super.onBackPressed()

            }
            R.id.try_again_btn -> {

                // Hides the panel before fetching again; a later failure shows it again through
                // displayTryAgainView.
                genericTryAgainLayout?.visibility = View.GONE
                presenter?.reFetchQuestionnaire(questionnaireID)
            }
        }
    }

    private fun setQuestionnaireTitle() {
        findViewById<CustomUltraTextView>(R.id.id_questionnaire_title).text = questionnairetitle

    }

    /**
     * Must run before any fetch or answer, since every presenter call here is a safe call that
     * does nothing while the field is null.
     */
    private fun initPresenter() {
        presenter = QuestionnairePresenter(this, this)
    }

    /**
     * Looks up the toolbar view and installs it as the support action bar, which makes the toolbar
     * field non-null.
     */
    private fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)


    }

    /**
     * The !! asserts that both string extras are present; a missing one throws a
     * NullPointerException before the screen shows any data.
     */
    private fun getDataFromIntent() {
        if (intent != null) {
            questionnaireID = intent.getStringExtra("questionnaireId")!!
            questionnairetitle = intent.getStringExtra("questionnairetitle")!!
            // Defaults to false when the extra is absent.
            isCompleted = intent.getBooleanExtra("isCompleted", false)
        }

    }

    /**
     * Shows only the first question; moveToNextQuestion shows the later ones. It picks the
     * fragment class from the first question's type and passes the question, its answer and
     * isCompleted as arguments. It raises viewedQuestions to 1, so the label reads, for example,
     * "Question 1 of 5". A type outside the six handled strings shows nothing and leaves the
     * counter at 0.
     */
    private fun createFragmentsForQuestions(t: QuestionnaireResponse?) {

            // Kept for the completion screen. A null message becomes an empty string.
            questionnaireCompleteText =
                t?.userQuestionnaire?.questionnaire?.message?.toString() ?: ""

        // create fragment of the first question
        questionnaire = t?.userQuestionnaire?.questionnaire
        // Runs only when a questions list is present; otherwise no fragment is shown.
        t?.userQuestionnaire?.questionnaire?.questions?.let {
            // Mapping of type to fragment: pain-scale to FragmentQuestionPain, mcq to
            // FragmentQuestionMcq, linear-scale to FragmentQuestionRating, short-text to
            // FragmentQuestionShort, checkbox to FragmentMultipleChoise, paragraph to
            // FragmentQuestionOpen. moveToNextQuestion repeats the same mapping and must be kept
            // in step with it.
            when (t.userQuestionnaire?.questionnaire?.questions?.get(0)?.type) {

                "pain-scale" -> {
                    // Incremented before the label is built, so the label is one-based and reads 1
                    // rather than 0.
                    viewedQuestions++
                    val questionFragment = FragmentQuestionPain.newInstance()
                    val bundle = Bundle()
                    // The bundle is attached before it is filled. The fragment keeps this same
                    // Bundle object, so the puts below are still visible when it reads its
                    // arguments.
                    questionFragment.arguments = bundle
                    // For the first question the id comes from the response's userQuestionnaire;
                    // moveToNextQuestion instead passes the questionnaireID read from the intent.
                    bundle.putString("questionnaireId", t.userQuestionnaire?.id)
                    bundle.putParcelable("questionObj", t.userQuestionnaire?.questionnaire?.questions?.get(0))
                    bundle.putParcelable("ansObj", t.userQuestionnaire?.questionnaire?.questions?.get(0)!!.answer)
                    // Tells the fragment whether the questionnaire was opened as completed.
                    bundle.putBoolean("completeMessage", isCompleted)

                    // Replaces whatever fragment is currently in fragment_container with this
                    // question.
                    ActivityUtils.replaceFragmentFromActivity(
                        supportFragmentManager,
                        questionFragment,
                        R.id.fragment_container,
                        false
                    )

                    // totalQuestions was set from this same list's size just before this method
                    // was called, so it is non-null here.
                    findViewById<TextView>(R.id.tv_question_number).text =
                        "Question " + viewedQuestions + " of " + totalQuestions
                }
                "mcq" -> {
                    // Same steps as the pain-scale branch, using the multiple-choice fragment.
                    viewedQuestions++
                    val questionFragment = FragmentQuestionMcq.newInstance()
                    val bundle = Bundle()
                    questionFragment.arguments = bundle
                    bundle.putString("questionnaireId", t.userQuestionnaire?.id)
                    bundle.putParcelable("questionObj", t.userQuestionnaire?.questionnaire?.questions?.get(0))
                    bundle.putParcelable("ansObj", t.userQuestionnaire?.questionnaire?.questions?.get(0)!!.answer)
                    bundle.putBoolean("completeMessage", isCompleted)



                    ActivityUtils.replaceFragmentFromActivity(
                        supportFragmentManager,
                        questionFragment,
                        R.id.fragment_container,
                        false
                    )
                    findViewById<TextView>(R.id.tv_question_number).text =
                        "Question " + viewedQuestions + " of " + totalQuestions
                }
                "linear-scale" -> {
                    // Same steps, using the rating fragment for a linear scale.
                    viewedQuestions++
                    val questionFragment = FragmentQuestionRating.newInstance()
                    val bundle = Bundle()
                    questionFragment.arguments = bundle

                    bundle.putString("questionnaireId", t.userQuestionnaire?.id)
                    bundle.putParcelable("questionObj", t.userQuestionnaire?.questionnaire?.questions?.get(0))
                    bundle.putParcelable("ansObj", t.userQuestionnaire?.questionnaire?.questions?.get(0)!!.answer)
                    bundle.putBoolean("completeMessage", isCompleted)



                    ActivityUtils.replaceFragmentFromActivity(
                        supportFragmentManager,
                        questionFragment,
                        R.id.fragment_container,
                        false
                    )
                    findViewById<TextView>(R.id.tv_question_number).text =
                        "Question " + viewedQuestions + " of " + totalQuestions
                }
                "short-text" -> {
                    // Same steps, using the short-text fragment.
                    viewedQuestions++
                    val questionFragment = FragmentQuestionShort.newInstance()
                    val bundle = Bundle()
                    questionFragment.arguments = bundle
                    bundle.putString("questionnaireId", t.userQuestionnaire?.id)
                    bundle.putParcelable("questionObj", t.userQuestionnaire?.questionnaire?.questions?.get(0))
                    bundle.putParcelable("ansObj", t.userQuestionnaire?.questionnaire?.questions?.get(0)!!.answer)
                    bundle.putBoolean("completeMessage", isCompleted)


                    ActivityUtils.replaceFragmentFromActivity(
                        supportFragmentManager,
                        questionFragment,
                        R.id.fragment_container,
                        false
                    )
                    findViewById<TextView>(R.id.tv_question_number).text =
                        "Question " + viewedQuestions + " of " + totalQuestions
                }
                "checkbox" -> {
                    // Same steps; checkbox questions use FragmentMultipleChoise, which answers
                    // through questionnaireAnswerMultiple.
                    viewedQuestions++
                    val questionFragment = FragmentMultipleChoise.newInstance()
                    val bundle = Bundle()
                    questionFragment.arguments = bundle
                    bundle.putString("questionnaireId", t.userQuestionnaire?.id)
                    bundle.putParcelable("questionObj", t.userQuestionnaire?.questionnaire?.questions?.get(0))
                    bundle.putParcelable("ansObj", t.userQuestionnaire?.questionnaire?.questions?.get(0)!!.answer)
                    bundle.putBoolean("completeMessage", isCompleted)


                    ActivityUtils.replaceFragmentFromActivity(
                        supportFragmentManager,
                        questionFragment,
                        R.id.fragment_container,
                        false
                    )
                    findViewById<TextView>(R.id.tv_question_number).text =
                        "Question " + viewedQuestions + " of " + totalQuestions
                }
                "paragraph" -> {
                    // Same steps; paragraph questions use FragmentQuestionOpen.
                    viewedQuestions++
                    val questionFragment = FragmentQuestionOpen.newInstance()
                    val bundle = Bundle()
                    questionFragment.arguments = bundle
                    bundle.putString("questionnaireId", t.userQuestionnaire?.id)
                    bundle.putParcelable("questionObj", t.userQuestionnaire?.questionnaire?.questions?.get(0))
                    bundle.putParcelable("ansObj", t.userQuestionnaire?.questionnaire?.questions?.get(0)!!.answer)
                    bundle.putBoolean("completeMessage", isCompleted)


                    ActivityUtils.replaceFragmentFromActivity(
                        supportFragmentManager,
                        questionFragment,
                        R.id.fragment_container,
                        false
                    )
                    findViewById<TextView>(R.id.tv_question_number).text =
                        "Question " + viewedQuestions + " of " + totalQuestions
                }

            }

        }


    }


    /**
     * Shows the question at index viewedQuestions, which is the next unseen one, then increments
     * the counter. For example, with 4 questions, after question 1 the counter is 1, so index 1 is
     * shown and the label becomes "Question 2 of 4". Within this class it is reached only when
     * isLastQuestion is false, which keeps the index below the list size.
     */
    override fun moveToNextQuestion() {

        // Prints the type of the question about to be shown to standard output.
        println("moveToNextQuestion" + questionsArray.get(viewedQuestions).type)
        // An unknown type matches no branch, so nothing is shown and the counter stays put; the
        // next call retries the same index.
        when (questionsArray.get(viewedQuestions).type) {

            "pain-scale" -> {
                val bundle = Bundle()
                val questionFragment = FragmentQuestionPain.newInstance()
                questionFragment.arguments = bundle
                // Uses the id from the intent, unlike the first question, which uses the
                // response's userQuestionnaire id.
                bundle.putString("questionnaireId", questionnaireID)
                bundle.putParcelable("questionObj", questionsArray.get(viewedQuestions))
                bundle.putParcelable("ansObj", questionsArray.get(viewedQuestions).answer)
                bundle.putBoolean("completeMessage", isCompleted)


                // Incremented only after the bundle is filled, because the bundle must read the
                // question at the old index.
                viewedQuestions++
                ActivityUtils.replaceFragmentFromActivity(
                    supportFragmentManager,
                    questionFragment,
                    R.id.fragment_container,
                    false
                )
                // After the increment the counter equals the one-based position of the question
                // just shown.
                findViewById<TextView>(R.id.tv_question_number).text =
                    "Question " + viewedQuestions + " of " + totalQuestions
            }
            "mcq" -> {
                // Same steps as the pain-scale branch, using the multiple-choice fragment.
                val bundle = Bundle()
                val questionFragment = FragmentQuestionMcq.newInstance()
                questionFragment.arguments = bundle
                bundle.putString("questionnaireId", questionnaireID)
                bundle.putParcelable("questionObj", questionsArray.get(viewedQuestions))
                bundle.putParcelable("ansObj", questionsArray.get(viewedQuestions).answer)
                bundle.putBoolean("completeMessage", isCompleted)

                viewedQuestions++
                ActivityUtils.replaceFragmentFromActivity(
                    supportFragmentManager,
                    questionFragment,
                    R.id.fragment_container,
                    false
                )
                findViewById<TextView>(R.id.tv_question_number).text =
                    "Question " + viewedQuestions + " of " + totalQuestions

            }
            "linear-scale" -> {
                // Same steps, using the rating fragment.
                val bundle = Bundle()
                val questionFragment = FragmentQuestionRating.newInstance()
                questionFragment.arguments = bundle
                bundle.putString("questionnaireId", questionnaireID)
                bundle.putParcelable("questionObj", questionsArray.get(viewedQuestions))
                bundle.putParcelable("ansObj", questionsArray.get(viewedQuestions).answer)
                bundle.putBoolean("completeMessage", isCompleted)


                viewedQuestions++
                ActivityUtils.replaceFragmentFromActivity(
                    supportFragmentManager,
                    questionFragment,
                    R.id.fragment_container,
                    false
                )
                findViewById<TextView>(R.id.tv_question_number).text =
                    "Question " + viewedQuestions + " of " + totalQuestions

            }
            "short-text" -> {
                // Same steps, using the short-text fragment.
                val bundle = Bundle()
                val questionFragment = FragmentQuestionShort.newInstance()
                questionFragment.arguments = bundle
                bundle.putString("questionnaireId", questionnaireID)
                bundle.putParcelable("questionObj", questionsArray.get(viewedQuestions))
                bundle.putParcelable("ansObj", questionsArray.get(viewedQuestions).answer)
                bundle.putBoolean("completeMessage", isCompleted)


                viewedQuestions++
                ActivityUtils.replaceFragmentFromActivity(
                    supportFragmentManager,
                    questionFragment,
                    R.id.fragment_container,
                    false
                )
                findViewById<TextView>(R.id.tv_question_number).text =
                    "Question " + viewedQuestions + " of " + totalQuestions

            }
            "checkbox" -> {
                // Same steps, using the checkbox fragment.
                val bundle = Bundle()
                val questionFragment = FragmentMultipleChoise.newInstance()
                questionFragment.arguments = bundle
                bundle.putString("questionnaireId", questionnaireID)
                bundle.putParcelable("questionObj", questionsArray.get(viewedQuestions))
                bundle.putParcelable("ansObj", questionsArray.get(viewedQuestions).answer)
                bundle.putBoolean("completeMessage", isCompleted)

                viewedQuestions++
                ActivityUtils.replaceFragmentFromActivity(
                    supportFragmentManager,
                    questionFragment,
                    R.id.fragment_container,
                    false
                )
                findViewById<TextView>(R.id.tv_question_number).text =
                    "Question " + viewedQuestions + " of " + totalQuestions

            }
            "paragraph" -> {
                // Same steps, using the open-text fragment.
                val bundle = Bundle()
                val questionFragment = FragmentQuestionOpen.newInstance()
                questionFragment.arguments = bundle
                bundle.putString("questionnaireId", questionnaireID)
                bundle.putParcelable("questionObj", questionsArray.get(viewedQuestions))
                bundle.putParcelable("ansObj", questionsArray.get(viewedQuestions).answer)
                bundle.putBoolean("completeMessage", isCompleted)


                viewedQuestions++
                ActivityUtils.replaceFragmentFromActivity(
                    supportFragmentManager,
                    questionFragment,
                    R.id.fragment_container,
                    false
                )
                findViewById<TextView>(R.id.tv_question_number).text =
                    "Question " + viewedQuestions + " of " + totalQuestions

            }

        }

    }

    /**
     * Hides the counter with INVISIBLE, so it keeps its space in the layout. It then shows the
     * completion fragment with the saved message under "textcomplete".
     */
    override fun moveToCompleteQuestionnaire() {
        findViewById<TextView>(R.id.tv_question_number).visibility = View.INVISIBLE
        val bundle = Bundle()
        val questionFragment = FragmentQuestionnaireComplete.newInstance()
        questionFragment.arguments = bundle
        bundle.putString("textcomplete", questionnaireCompleteText)


        ActivityUtils.replaceFragmentFromActivity(
            supportFragmentManager,
            questionFragment,
            R.id.fragment_container,
            false
        )

    }

    /**
     * Fragment answer callbacks. Each one forwards its arguments unchanged to the matching
     * presenter call and does nothing while the presenter is null. Moving on to the next screen
     * happens later, in showQuestionnaireAnswerResponse, not here.
     */
    override fun questionnaireAnswerOpen(
        questionnaireId: String,
        id: String,
        answer: String,
        type: String
    ) {
        presenter?.answserQuestionnaire(questionnaireId, id, answer, type)
    }

    /**
     * Answers to checkbox questions arrive as a list of strings.
     */
    override fun questionnaireAnswerMultiple(
        questionnaireId: String,
        id: String,
        answer: ArrayList<String>
    ) {
        presenter?.answserQuestionnaireMultiple(questionnaireId, id, answer)
    }

    override fun questionnaireAnswerMcqs(
        questionnaireId: String,
        id: String,
        answer: String
    ) {
        presenter?.answserQuestionnaireMcqs(questionnaireId, id, answer)
    }

    /**
     * Pain-scale and rating answers arrive as integers.
     */
    override fun questionnaireAnswerPainScale(
        questionnaireId: String,
        id: String,
        painScaleValue: Int
    ) {
        presenter?.answserQuestionnairePainScale(questionnaireId, id, painScaleValue)
    }

    override fun questionnaireAnswerRating(questionnaireId: String, id: String, progress: Int) {
        presenter?.answserQuestionnaireRating(questionnaireId, id, progress)
    }

    /**
     * True once the number of questions shown equals the total. With 3 questions, after the third
     * is shown viewedQuestions is 3, so 3 == 3 and the completion screen follows. A null total
     * means no questions list was loaded, and the result is false.
     */
    fun isLastQuestion(): Boolean {
        return if (totalQuestions != null)
            viewedQuestions == totalQuestions
        else false

    }

    /**
     * Calls finish() after the inherited back handling, so the activity ends when the system back
     * action is used.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Both arguments are ignored; the method only shows the retry panel.
     */
    override fun displayTryAgainView(string: String?, wifiOff: Int) {
        genericTryAgainLayout?.visibility = View.VISIBLE
    }

    /**
     * Hides the indicator that displayLoadingApiIndicator shows.
     */
    override fun hideLoadingApiIndicator() {
        findViewById<AVLoadingIndicatorView>(R.id.loading_indicator).visibility = View.GONE
    }

    /**
     * On success, this fills totalQuestions and questionsArray before building the first fragment,
     * because the label and later navigation read them. addAll appends, and the list is not
     * cleared here.
     */
    override fun showQuestionnaireResponse(questionnaireResponse: QuestionnaireResponse?) {
        // Only the questionnaire is checked for null here. A missing questions list adds nothing;
        // a present one must be an ArrayList, or the cast below throws.
        if (questionnaireResponse?.userQuestionnaire?.questionnaire != null) {
            // Has an effect only if the toolbar field has been assigned.
            toolbar?.title = questionnaireResponse.userQuestionnaire?.questionnaire?.title
            // Null when the response has no questions list.
            totalQuestions =
                questionnaireResponse.userQuestionnaire?.questionnaire?.questions?.size
            questionsArray.addAll(
                questionnaireResponse.userQuestionnaire?.questionnaire?.questions as ArrayList<Question>? ?: arrayListOf()
            )

            //function to create fragments
            createFragmentsForQuestions(questionnaireResponse)
        } else {
            // Shows a fixed error message on the root layout when the response carries no
            // questionnaire.
            WombApplication.showErrorSnackBar(
                findViewById<ConstraintLayout>(R.id.layout_activity_questionnaire),
                "Something went wrong"
            )
        }

    }

    /**
     * Both arguments are ignored; the method delegates to the inherited displayUnauthorizedDialog.
     */
    override fun displayUnAuth(string: String, sadCloud: Int) {
        displayUnauthorizedDialog()
    }


    /**
     * Called after an answer is accepted; the body is not read. isLastQuestion decides between the
     * completion screen and the next question.
     */
    override fun showQuestionnaireAnswerResponse(body: AnswerResponse?) {
        if (isLastQuestion())
            moveToCompleteQuestionnaire()
        else moveToNextQuestion()
    }

    /**
     * The indicator colour is applied every time the indicator is shown, before it becomes
     * visible.
     */
    override fun displayLoadingApiIndicator() {
        findViewById<AVLoadingIndicatorView>(R.id.loading_indicator).setIndicatorColor(
            ContextCompat.getColor(this, R.color.colorSecondaryDark)
        )
        findViewById<AVLoadingIndicatorView>(R.id.loading_indicator).visibility = View.VISIBLE
    }

    /**
     * Shows the given message on the root layout; the message may be null.
     */
    override fun displayApiErrorSnackbar(message: String?) {
        WombApplication.showErrorSnackBar(findViewById<ConstraintLayout>(R.id.layout_activity_questionnaire), message)
    }


}
