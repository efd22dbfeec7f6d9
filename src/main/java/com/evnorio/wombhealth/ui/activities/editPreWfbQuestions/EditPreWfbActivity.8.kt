package com.evnorio.wombhealth.ui.activities.editPreWfbQuestions

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse
import com.evnorio.wombhealth.interfaces.DialogFragmentClickListener
import com.evnorio.wombhealth.ui.activities.BaseActivity
import com.evnorio.wombhealth.utils.NetworkReachability
import com.evnorio.wombhealth.utils.WombApplication
import com.evnorio.wombhealth.widgets.CustomRegularEditText
import com.evnorio.wombhealth.widgets.CustomUltraTextView
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class EditPreWfbActivity : BaseActivity(), DialogFragmentClickListener,
    EditPreWfbContract.View{

    /**
     * Exactly one of the yes/no checks is shown at a time; setQuestionsSevenYesVisible is the
     * mirror case.
     */
    private fun setQuestionsSevenNoVisible() {
        findViewById<ImageView>(R.id.img_check_yes_q_seven).visibility = View.GONE
        findViewById<ImageView>(R.id.img_check_no_q_seven).visibility = View.VISIBLE
    }
    private fun setQuestionsSevenYesVisible() {
        findViewById<ImageView>(R.id.img_check_yes_q_seven).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_check_no_q_seven).visibility = View.GONE
    }
    /**
     * Keeps only the text before the first "T", so a timestamp and a bare "yyyy-MM-dd" value are
     * parsed the same way. The result looks like "Mar 05, 2021", with the month name in the
     * default locale. An unparseable value returns "" instead of throwing.
     */
    private fun getFormatedDate(lastPeriodDate: String): String{
        var date= lastPeriodDate.split("T".toRegex())
        val calendar: Calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        try {
            calendar.setTime(sdf.parse(date[0]))
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }

        val formatter: DateFormat = SimpleDateFormat("MMM dd, yyyy")
        val formatedDate = formatter.format(calendar.getTime())
        return formatedDate    }
    /**
     * Hides both checks but keeps their space (INVISIBLE), so question seven shows as unanswered.
     */
    private fun setQuestionsSevenVisible() {
        findViewById<ImageView>(R.id.img_check_yes_q_seven).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_no_q_seven).visibility = View.INVISIBLE
    }
    /**
     * GONE removes questions three to eight from the layout. Each findViewById type must match the
     * view class in the layout, or the cast fails.
     */
    private fun setQuestionsGone() {

        findViewById<LinearLayout>(R.id.layout_question_three).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_question_four).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layout_question_five).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layout_question_six).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layout_question_seven).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_question_eight).visibility = View.GONE
       }
    private fun setQuestionsVisible() {
        findViewById<LinearLayout>(R.id.layout_question_three).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_question_four).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.layout_question_five).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.layout_question_six).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.layout_question_seven).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_question_eight).visibility = View.VISIBLE
    }
    private var patientInfoResponse: PatientInfoResponse? = null
    /**
     * A missing "editFragment" extra defaults to 1, which opens the gynecological questionnaire.
     * Values other than 1, 2 or 3 set no title and show no questionnaire.
     */
    private fun getDataFromIntent() {
        val intentValue = intent.getStringExtra("patient_info")
        patientInfoResponse = Gson().fromJson(intentValue, PatientInfoResponse::class.java)

        if (intent.getIntExtra("editFragment", 1) == 1){
                findViewById<CustomUltraTextView>(R.id.toolbar_title).text = "My Gynecological History"
                findViewById<View>(R.id.pre_wfb_questionnaire_one).visibility = View.VISIBLE

        }else if (intent.getIntExtra("editFragment", 1) == 2){
            findViewById<CustomUltraTextView>(R.id.toolbar_title).text = "My Pregnancy History"
            findViewById<View>(R.id.pre_wfb_questionnaire_two).visibility = View.VISIBLE
        }else if (intent.getIntExtra("editFragment", 1) == 3){
            findViewById<CustomUltraTextView>(R.id.toolbar_title).text = "My Sexual History"
            findViewById<View>(R.id.pre_wfb_questionnaire_third).visibility = View.VISIBLE
        }
    }
    /**
     * Only these four fields are written. An edit text with any other id is ignored.
     */
    override fun setPeriodStart(periodStart: String,editText: CustomRegularEditText ) {
        if (editText.id == R.id.tv_answer_one){
            findViewById<CustomRegularEditText>(R.id.tv_answer_one).setText(periodStart)
        } else if (editText.id == R.id.tv_answer_four){
            findViewById<CustomRegularEditText>(R.id.tv_answer_four).setText(periodStart)
        } else if (editText.id == R.id.tv_answer_eight){
            findViewById<CustomRegularEditText>(R.id.tv_answer_eight).setText(periodStart)
        } else if (editText.id == R.id.tv_sex_per_month){
            findViewById<CustomRegularEditText>(R.id.tv_sex_per_month).setText(periodStart)
        }
    }
    override fun displayLoadingIndicator() {
        findViewById<RelativeLayout>(R.id.progress).visibility = View.VISIBLE
    }
    override fun hideLoadingIndicator() {
        findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
    }
    override fun displayInternetSnackBar() {
        NetworkReachability.showInternetSnackBar(findViewById<ConstraintLayout>(R.id.edit_layout), this)
    }
    override fun displayErrorSnackBar(error: String) {
        WombApplication.showErrorSnackBar(findViewById<ConstraintLayout>(R.id.edit_layout), error)
    }
    /**
     * Uses the same error snackbar as displayErrorSnackBar.
     */
    override fun serverNotResponding(error: String) {
        WombApplication.showErrorSnackBar(findViewById<ConstraintLayout>(R.id.edit_layout), error)
    }
    /**
     * Signals success to the caller with RESULT_OK before closing; the response itself is not read
     * here.
     */
    override fun updateView(response: PatientInfoResponse) {
        setResult(RESULT_OK);
        finish()
    }
    override fun displayBaseUnAuthorizedDialog() {
        displayUnauthorizedDialog()
    }
    override fun hideLoadingApiIndicator() {
        findViewById<AVLoadingIndicatorView>(R.id.loading_indicator).visibility = View.GONE
    }
    /**
     * Unlike getFormatedDate, a value that doesn't match the input pattern makes parse throw
     * ParseException, and this method does not catch it. The quoted 'Z' is matched as plain text,
     * so the time is read in the device's default zone.
     */
    fun formatedDate(lastPeriodDate: String): String
    {
        val inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        val outputPattern = "MM/dd/yyyy"
        val inputFormat = SimpleDateFormat(inputPattern)
        val outputFormat = SimpleDateFormat(outputPattern)
        var date: Date? = null
        var str: String? = null
        date = inputFormat.parse(lastPeriodDate)
        str = outputFormat.format(date)
        return str
    }

    /**
     * "None of the above" is exclusive, so every method check is cleared when it is chosen.
     * INVISIBLE keeps each row's size unchanged.
     */
    private fun checkNonOfAbove() {
        findViewById<ImageView>(R.id.img_check_iud_hormonal).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_non_hormonal).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_foams_or_jelles).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_depo_povera).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_withdrawl_method).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_condoms).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_birth_control).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_rhytm).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_diaphragm).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_none_of_above).visibility = View.VISIBLE
    }

}
