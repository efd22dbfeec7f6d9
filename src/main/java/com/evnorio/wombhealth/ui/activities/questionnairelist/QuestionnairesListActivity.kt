/*
 * Shows the user's questionnaires as two scrollable lists by splitting each server response into
 * completed ones and ones still to be finished. The presenter is built with this activity as its
 * view. It fetches the list on every resume, on pull-to-refresh and on the try-again button, then
 * calls the QuestionnaireListContract.View methods below to show spinners, errors, an empty state
 * or the data. A response goes through filterQuestionnairesList, which refills the two shared
 * ArrayLists, toggles section visibility and binds fresh adapters. Tapping a row opens
 * QuestionnairesActivity, and returning from it runs onResume, which fetches the list again.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NavUtils
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.model.questionnaireList.Questionnaire
import com.evnorio.wombhealth.data.model.questionnaireList.QuestionnaireListResponse
import com.evnorio.wombhealth.ui.activities.BaseActivity
import com.evnorio.wombhealth.ui.activities.questionnairelist.contract.QuestionnaireListContract
import com.evnorio.wombhealth.ui.activities.questionnairelist.presenter.QuestionnaireListPresenter
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.AdapterCompleted
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.AdapterToBeCompleted
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnaireClickListener
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnairesActivity
import com.evnorio.wombhealth.utils.NetworkReachability
import com.evnorio.wombhealth.utils.WombApplication
import com.evnorio.wombhealth.widgets.CustomButton
import com.wang.avi.AVLoadingIndicatorView

import java.lang.ref.WeakReference

/**
 * Serves as its own listener for clicks, pull-to-refresh, row taps and presenter callbacks, so
 * most methods here are reached from the layout, the adapters or the presenter.
 */
class QuestionnairesListActivity : BaseActivity(), QuestionnaireClickListener,
    SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, QuestionnaireListContract.View {

    /**
     * Both adapters are replaced on every response by filterQuestionnairesList, so they stay null
     * until the first response arrives.
     */
    private var adapterCompleted: AdapterCompleted? = null
    private var adapterToBeCompleted: AdapterToBeCompleted? = null
    private var genericTryAgainLayout: RelativeLayout? = null
    private var isComingFromBackPress: Boolean = false

    /**
     * These two lists are cleared and refilled in place on each response and passed to the
     * adapters, with each item going into exactly one of them.
     */
    private var toBeCompletedList: ArrayList<Questionnaire> = ArrayList()
    private var completedList: ArrayList<Questionnaire> = ArrayList()

    /**
     * Created last in onCreate, after the recyclers and listeners it drives are set up.
     */
    private var presenter: QuestionnaireListPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_questionnaires)

        genericTryAgainLayout = findViewById(R.id.generic_try_again_layout)
        findViewById<CustomButton>(R.id.try_again_btn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener(this)

        initToBeCompletedRecycler()
        initCompletedRecycler()

        initPullToRefresh()

        initPresenter()
    }

    override fun onResume() {
        super.onResume()
        // The whole list stays hidden until filterQuestionnairesList gets a non-null questionnaire
        // array, and the fetch runs here rather than in onCreate, so each return to this screen,
        // such as from QuestionnairesActivity, loads the list again.
        findViewById<RelativeLayout>(R.id.id_whole_list).visibility = View.GONE
        if (presenter!=null) {
            presenter!!.reFetchQuestionnaireList()
        }
    }

    private fun initPullToRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(this)
    }

    private fun initPresenter() {
        presenter = QuestionnaireListPresenter(this, this)
    }

    override fun onQuestionnaireClicked(id: String, title: String?, isCompleted: Boolean) {
        // Kotlin's toString on a nullable String turns a null title into the text "null" before it
        // goes into the intent.
        navigateToQuestionnaireActivity(id, title.toString(), isCompleted)
    }

    private fun navigateToQuestionnaireActivity(id: String, title: String, isCompleted: Boolean) {

        val intent = Intent(this, QuestionnairesActivity::class.java)
        // Extras use these literal keys, so whatever reads this intent must spell them
        // identically, including the lowercase "questionnairetitle".
        intent.putExtra("questionnaireId", id)
        intent.putExtra("questionnairetitle", title)
        intent.putExtra("isCompleted", isCompleted)
        startActivity(intent)
    }

    override fun onRefresh() {
        findViewById<RelativeLayout>(R.id.id_whole_list).visibility = View.GONE
        if(genericTryAgainLayout != null)
            genericTryAgainLayout?.visibility = View.GONE

        // Both branches end in swipeToRefresh; the only difference offline is that the pull
        // spinner is switched off here first.
        if (NetworkReachability.isNetworkAvailable(this)){
            if (presenter!=null)
            presenter!!.swipeToRefresh()
        }
        else{
            if (findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!=null){
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
            }
            if (presenter!=null){
                presenter!!.swipeToRefresh()
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.back_btn -> onBackPressed()
            // Hides the error panel before fetching again, so it reappears only if
            // displayTryAgainView is called again.
            R.id.try_again_btn -> {
                genericTryAgainLayout?.visibility = View.GONE
                if (presenter!=null){
                    presenter!!.reFetchQuestionnaireList()
                }
            }
        }
    }

    override fun onBackPressed() {
        // If the isFromInAppNavigationFlow extra is missing or false, back goes up to the declared
        // parent activity; if it is true, the activity simply finishes and returns to whatever
        // launched it.
        if (!intent.getBooleanExtra("isFromInAppNavigationFlow", false)) {
            isComingFromBackPress = true
            navigateUp()
            overridePendingTransitionExit()
        } else {
            finish()
        }
    }

    fun navigateUp() {

        val upIntent =
            NavUtils.getParentActivityIntent(this) // Get the parent activity intent for the current activity.
        // The result is set before the null check, and a missing parent intent throws
        // NullPointerException instead of returning.
        setResult(Activity.RESULT_OK, upIntent)
        if (upIntent == null)
            throw NullPointerException() // No parent activity is declared for this activity
        // When this activity is the task root or Up must rebuild the task, a new back stack ending
        // at the parent is started; otherwise the existing parent is brought back.
        if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot) {
            // Create back stack and start it
            TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities()
        } else {
            // navigate to parent activity
            NavUtils.navigateUpTo(this, upIntent)
        }
    }

    private fun filterQuestionnairesList(questionnairesResponse: QuestionnaireListResponse){
        // A null questionnaires array leaves the whole list hidden, as onResume or onRefresh set
        // it, and orEmpty below then yields no items, so both sections are hidden.
        if (questionnairesResponse.questionnaires != null) {
            findViewById<RelativeLayout>(R.id.id_whole_list).visibility = View.VISIBLE

        }
        completedList.clear()
        toBeCompletedList.clear()
        for (index in questionnairesResponse.questionnaires.orEmpty().indices){
            // A row counts as completed when its attempted count equals the nested questionnaire's
            // total: attempted 5 of total 5 goes to completedList, while 3 of 5 goes to
            // toBeCompletedList. When there is no nested questionnaire, attempted is compared
            // against null.
            if (questionnairesResponse.questionnaires!![index].attempted == questionnairesResponse.questionnaires!![index].questionnaire?.total) {
                // completed
                completedList.add(questionnairesResponse.questionnaires!![index])
            }else {
                // not completed
                toBeCompletedList.add(questionnairesResponse.questionnaires!![index])
            }
        }

        // The no-data text is hidden when either section has rows but is never shown here; only
        // displayNoResultFound makes it visible.
        if (completedList.size > 0) {
            findViewById<LinearLayout>(R.id.layout_completed).visibility = View.VISIBLE
            findViewById<TextView>(R.id.id_nodata_layout).visibility = View.GONE
        }else {
            findViewById<LinearLayout>(R.id.layout_completed).visibility = View.GONE
        }

        if (toBeCompletedList.size > 0) {
            findViewById<LinearLayout>(R.id.layout_ready_to_be_completed).visibility = View.VISIBLE
            findViewById<TextView>(R.id.id_nodata_layout).visibility = View.GONE
        }else {
            findViewById<LinearLayout>(R.id.layout_ready_to_be_completed).visibility = View.GONE
        }

        // New adapters are built over the refilled lists and attached each time, then notified.
        initToBeCompletedAdapter()
        initCompletedAdapter()
        adapterCompleted?.notifyDataSetChanged()
        adapterToBeCompleted?.notifyDataSetChanged()
    }



    /**
     * Passes the activity both as a weak reference and as the click listener that receives
     * onQuestionnaireClicked.
     */
    private fun initCompletedAdapter() {
        adapterCompleted = AdapterCompleted(WeakReference(this), completedList, this)
        findViewById<RecyclerView>(R.id.recycler_completed).adapter = adapterCompleted
    }

    private fun initToBeCompletedAdapter() {
        adapterToBeCompleted = AdapterToBeCompleted(WeakReference(this), toBeCompletedList, this)
        findViewById<RecyclerView>(R.id.recycler_to_be_completed).adapter = adapterToBeCompleted
    }

    /**
     * Layout managers are set once in onCreate, while adapters are attached only when data
     * arrives.
     */
    private fun initToBeCompletedRecycler() {
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_to_be_completed).layoutManager = linearLayoutManager
    }

    private fun initCompletedRecycler() {
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_completed).layoutManager = linearLayoutManager
    }

    /**
     * Shows the retry panel and hides the no-data text, leaving the list's visibility as it was.
     */
    override fun displayTryAgainView(message: String?, wifiOff: Int) {
        genericTryAgainLayout?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.id_nodata_layout).visibility = View.GONE
    }

    /**
     * The presenter drives two separate indicators: this loading view, and the SwipeRefreshLayout
     * spinner that showLoadingIndicator and hideLoadingIndicator toggle.
     */
    override fun hideLoadingApiIndicator() {
        findViewById<AVLoadingIndicatorView>(R.id.loading_indicator).visibility = View.GONE
    }

    override fun showQuestionnaireResponse(body: QuestionnaireListResponse) {
        genericTryAgainLayout?.visibility = View.GONE
        filterQuestionnairesList(body)
    }

    /**
     * Delegates to displayUnauthorizedDialog, inherited from BaseActivity.
     */
    override fun displayUnAuth(string: String?, sadCloud: Int) {
        displayUnauthorizedDialog()
    }

    override fun showLoadingIndicator() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
    }

    /**
     * For an empty result, hides the list and the retry panel and shows only the no-data text.
     */
    override fun displayNoResultFound() {
        genericTryAgainLayout?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.id_whole_list).visibility = View.GONE
        findViewById<TextView>(R.id.id_nodata_layout).visibility = View.VISIBLE
    }

    override fun displayLoadingApiIndicator() {
        findViewById<AVLoadingIndicatorView>(R.id.loading_indicator).setIndicatorColor(ContextCompat.getColor(this, R.color.colorSecondaryDark))
        findViewById<AVLoadingIndicatorView>(R.id.loading_indicator).visibility = View.VISIBLE
    }

    /**
     * The snackbar is anchored to this screen's root CoordinatorLayout.
     */
    override fun displayApiErrorSnackbar(message: String?) {
        WombApplication.showErrorSnackBar(findViewById<CoordinatorLayout>(R.id.id_questionnairelist_layout),message)
    }

    override fun hideLoadingIndicator() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

}
