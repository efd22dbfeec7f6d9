/*
 * Lets the user edit one saved questionnaire section (gynaecological, pregnancy or sexual history)
 * and sends only a changed section back through EditPreWfbPresenter. onCreate parses the
 * patient_info JSON extra, takes a snapshot of the saved answers in the old* fields, paints those
 * answers onto the check marks and text fields, creates the presenter and then attaches the click
 * listeners. The getNew* readers turn the current view state back into strings, booleans and
 * lists. Leaving always goes through onBackPressed, which validates the shown section and compares
 * the getNew* results with the snapshot. It then either finishes at once or passes the new values
 * to the presenter and waits for updateView to finish with RESULT_OK.
 */
package com.evnorio.wombhealth.ui.activities.editPreWfbQuestions

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse
import com.evnorio.wombhealth.interfaces.DialogFragmentClickListener
import com.evnorio.wombhealth.ui.activities.BaseActivity
import com.evnorio.wombhealth.ui.fragments.signupFragments.PeriodStartDialogFragmentEdit
import com.evnorio.wombhealth.utils.NetworkReachability
import com.evnorio.wombhealth.utils.WombApplication
import com.evnorio.wombhealth.widgets.CustomRegularEditText
import com.evnorio.wombhealth.widgets.CustomSemiBoldTextView
import com.evnorio.wombhealth.widgets.CustomUltraTextView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.wang.avi.AVLoadingIndicatorView
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Screen for editing one section of answers. The "editFragment" intent extra picks the section
 * checked before leaving: 1 is the gynaecological questions, 2 is pregnancy and 3 is sexual
 * history.
 *
 * Answers are kept as check-mark visibility on views, not in fields, so any code reading the
 * answers depends on these views' current state.
 */
class EditPreWfbActivity : BaseActivity(), DialogFragmentClickListener, EditPreWfbContract.View {

    /**
     * Built in onCreate with the MM/dd/yyyy pattern and used by the date picker to write
     * dateString. It must be set before showDatePickerDialog's callback runs, because that
     * callback dereferences it with !!.
     */
    var simpleDateFormat: SimpleDateFormat? = null
    /**
     * Last period start as MM/dd/yyyy text, which is the form that is compared and sent on
     * leaving. setOldDataGyna fills it from the saved record, or with today's date when the record
     * has none, and every date picked overwrites it. It keeps its initial value when no patient
     * info could be parsed, because setDataFromIntent then does nothing.
     */
    private var dateString = ""

    /**
     * Parsed from the patient_info extra in getDataFromIntent. It is null when the extra is
     * missing, and then setDataFromIntent skips every loader and all old* fields keep their
     * defaults.
     */
    var patientInfoResponse: PatientInfoResponse? = null
    /**
     * Created in initPresenter after the saved data has been painted. Every use goes through ?.,
     * so a call made while it is still null is skipped silently.
     */
    private var presenter: EditPreWfbPresenter? = null

    /**
     * The numbers behind the current pregnancy and live-birth picks, with 6 standing for the "6+"
     * option. setOldDataPregnancy sets them from the saved record. The option click listeners
     * rewrite them by calling getNewPregnancyValue and getNewLiveBirthValue for that side effect.
     * onBackConditionChecked compares the two.
     */
    var pregnancyCount = 0
    var pregnancyLiveBirth = 0
    /**
     * Label of the top option of both the pregnancy and live-birth questions. It is returned by
     * the readers and recognised in the saved record, where it maps to the number 6.
     */
    var sixplus = "6+"

    /**
     * Saved pregnancy answers as text, used by checkIfValueChanged to decide whether the pregnancy
     * section needs to be sent.
     */
    private var oldPregCount = ""
    private var oldKidsCount = ""

    /**
     * Snapshot of the saved sexual-history answers. The count goes through toInt().toString(), the
     * same conversion setFieldsDataSexual uses for tv_sex_per_month, so an untouched field
     * compares equal.
     */
    private var oldSexCount = ""
    private var oldSexList : List<String> = emptyList()
    private var oldContraList : List<String> = emptyList()
    /**
     * Snapshot of the saved gynaecological answers. setOldDataGyna fills only the fields present
     * in the record, and absent ones keep these defaults. So a missing saved answer compares equal
     * to an empty field or to an unchecked yes.
     */
    private var oldHavingNow = false
    private var oldHavingPeriod = ""
    private var oldDateSelected = ""
    private var oldDaysBleeding = ""
    private var oldMenstrualFlow = ""
    private var oldCramping = ""
    private var oldDaysBetweenPeriod = ""
    private var oldBleedingBtwPeriods = false

    /**
     * Back does not call super, so the screen leaves only through finish here or through
     * updateView. If validation fails, the user stays on the screen and the error labels or a
     * snackbar are shown. An unchanged section finishes with no result set. A changed section is
     * sent, and the screen stays open until the presenter's reply arrives.
     */
    override fun onBackPressed() {
        if(onBackConditionChecked())
        {
            if(checkIfValueChanged())
            {
                setValuesInParams()

            }else{
                finish()
            }
        }
    }

    /**
     * Copies the answers of the section chosen by editFragment into the presenter's update, then
     * asks it to send. The other two sections are also loaded into their views, but they are never
     * read here, so they are not part of the request.
     */
    private fun setValuesInParams()
    {
        if(intent.getIntExtra("editFragment",1) == 1)
        {
            // The period details below are sent even when question two is answered no and those
            // questions are hidden. They carry whatever the hidden views still hold: text, picked
            // date and check marks.
            presenter?.setUpdateParam("periodsStartedAge",getNewPeriodValue())
            presenter?.setUpdateParamBool("isPeriodsActive",getNewPeriodNow())
            presenter?.setUpdateParam("lastPeriodStartedAt",getNewDateSelected())
            presenter?.setUpdateParam("bleedingStartsAfterDays",getNewDaysBleeding())
            presenter?.setUpdateParam("menstrualFlow",getNewMenstrualFlow())
            presenter?.setUpdateParam("cramping",getNewCramping())
            presenter?.setUpdateParamBool("isBleedBetweenPeriods",getNewBleedingBtwPeriods())
            presenter?.setUpdateParam("daysBetweenPeriods",getNewDaysBetweenPeriod())
        }else if(intent.getIntExtra("editFragment",1) == 2)
        {
            // These return "0" to "5" or "6+". They would return null only with no option checked,
            // and onBackConditionChecked has already ruled that out for this section.
            presenter?.setUpdateParam("pregnanciesCount",getNewPregnancyValue())
            presenter?.setUpdateParam("kidsCount",getNewLiveBirthValue())
        }
        else if(intent.getIntExtra("editFragment",1) == 3)
        {

            // The count is the raw field text as the picker or the saved record left it, with no
            // parsing.
            presenter?.setUpdateParam("sexualIntercourseDays",getNewSexCount())
            //  sex decision list here
            val jsArray = JsonArray()
            // Each label is copied into a Gson JsonArray in the fixed order newNewSexList builds
            // it. The array is attached under the key held in R.string.sex_decision, and the
            // methods array under R.string.contraception_methods. Each getNewSexList call rebuilds
            // the list from the check marks.
            for(i in getNewSexList().indices){
                jsArray.add(getNewSexList()[i])
            }
            presenter?.addPostSignUpArrayProperty(getString(R.string.sex_decision),jsArray)
            val jsArray2 = JsonArray()
            for(i in getNewContraList().indices){
                jsArray2.add(getNewContraList()[i])
            }
            presenter?.addPostSignUpArrayProperty(getString(R.string.contraception_methods),jsArray2)
        }
        // Runs for every section once its parameters are set. The screen does not finish here; it
        // stays open until updateView finishes it with RESULT_OK.
        presenter?.updatePatientInfo()

    }

    /**
     * Compares the current view state of the shown section with the old* snapshot and returns true
     * when anything differs. It also returns true for an editFragment value other than 1, 2 or 3.
     * Both sides are built the same way where possible: a saved periodsStartedAge of 12 becomes
     * "12" through toInt().toString(), and that equals the field text "12".
     */
    private fun checkIfValueChanged(): Boolean
    {
        if(intent.getIntExtra("editFragment",1) == 1)
        {
            // With no active period, only the start age and the yes/no answer are compared, so
            // edits left in the hidden questions three to eight do not count as a change by
            // themselves. Example: the saved active flag is true and the user taps no. true
            // differs from false, so the section counts as changed and is sent.
            if(!getNewPeriodNow())
            {
                if(oldHavingPeriod == getNewPeriodValue() && oldHavingNow == getNewPeriodNow())
                {
                    return false
                }

            }else{
                // The flow and cramping readers clear their error labels as part of the
                // comparison. Validation has already passed by this point, so no visible error is
                // lost.
                if(oldHavingPeriod == getNewPeriodValue() && oldHavingNow == getNewPeriodNow() && oldDateSelected == getNewDateSelected() && oldDaysBleeding == getNewDaysBleeding() && oldMenstrualFlow == getNewMenstrualFlow() && oldCramping == getNewCramping()
                        && oldBleedingBtwPeriods == getNewBleedingBtwPeriods() && oldDaysBetweenPeriod == getNewDaysBetweenPeriod())
                {
                    return false
                }
            }


        }else if(intent.getIntExtra("editFragment",1) == 2)
        {
            // oldPregCount is the raw saved text, and getNewPregnancyValue returns "6+" for the
            // top option, so a saved "6+" compares as unchanged. A null from either getter never
            // equals the String snapshot.
            if(oldPregCount == getNewPregnancyValue() && oldKidsCount == getNewLiveBirthValue())
            {
                return false
            }

        }
        else if(intent.getIntExtra("editFragment",1) == 3){

            // oldSexList and oldContraList stay empty when the saved record lacks them. List
            // equality is ordered, which holds because the builders always add labels in the same
            // fixed order.
            if(oldSexCount == getNewSexCount() && oldSexList == getNewSexList() && oldContraList == getNewContraList())
            {
                return false
            }

        }
        return true
    }



    /**
     * The start age is the field's text, which only setFieldsDataGyna and setPeriodStart write,
     * since the soft keyboard is off for this field.
     */
    private fun getNewPeriodValue(): String
    {
        return findViewById<CustomRegularEditText>(R.id.tv_answer_one).text.toString()
    }
    /**
     * True only while the yes check of question two is visible. With neither answer picked this
     * reads as false, the same as no.
     */
    private fun getNewPeriodNow(): Boolean
    {
        return findViewById<ImageView>(R.id.img_check_yes_q_two).visibility == View.VISIBLE
    }
    /**
     * Returns the picked date, else the saved one, else the default date that the field shows.
     */
    private fun getNewDateSelected(): String
    {
        return dateString
    }

    private fun getNewDaysBleeding(): String
    {
        return findViewById<CustomRegularEditText>(R.id.tv_answer_four).text.toString()
    }

    // Clears the flow error and returns the label of the checked flow option, or "" if none
    private fun getNewMenstrualFlow(): String
    {
        findViewById<CustomSemiBoldTextView>(R.id.error_tv_five).text = ""
        // The first visible check wins, in the order light, moderate, heavy, varies. The click
        // listeners keep at most one of them visible. The returned labels are string resources, so
        // they are whatever text those resources resolve to on the device.
        if(findViewById<ImageView>(R.id.img_check_light).visibility == View.VISIBLE)
        {
            return resources.getString(R.string.light)
        }else if(findViewById<ImageView>(R.id.img_check_moderate).visibility == View.VISIBLE)
        {
            return resources.getString(R.string.moderate)
        }
        else if(findViewById<ImageView>(R.id.img_check_heavy).visibility == View.VISIBLE)
        {
            return resources.getString(R.string.heavy)
        }
        else if(findViewById<ImageView>(R.id.img_check_varies).visibility == View.VISIBLE)
        {
            return resources.getString(R.string.varies)
        }
        return ""
    }

    // Clears the cramping error and returns the label of the checked cramping option, or "" if none
    private fun getNewCramping(): String
    {
        findViewById<CustomSemiBoldTextView>(R.id.error_tv_six).text = ""
        // Same first-match pattern as the flow reader, in the order minimal, moderate, severe,
        // none. The moderate label comes from the same resource as in the flow question; only the
        // check view differs.
        if(findViewById<ImageView>(R.id.img_check_minimal).visibility == View.VISIBLE)
        {
            return resources.getString(R.string.minimal)
        }else if(findViewById<ImageView>(R.id.img_check_moderate_q_six).visibility == View.VISIBLE)
        {
            return resources.getString(R.string.moderate)
        }
        else if(findViewById<ImageView>(R.id.img_check_severe).visibility == View.VISIBLE)
        {
            return resources.getString(R.string.severe)
        }
        else if(findViewById<ImageView>(R.id.img_check_none).visibility == View.VISIBLE)
        {
            return resources.getString(R.string.none)
        }
        return ""
    }

    /**
     * Only the yes check counts. Both the no answer and no answer at all read as false.
     */
    private fun getNewBleedingBtwPeriods(): Boolean
    {
       return findViewById<ImageView>(R.id.img_check_yes_q_seven).visibility == View.VISIBLE

    }
    /**
     * Days between periods, read as the field text that the picker or the saved record put there.
     */
    private fun getNewDaysBetweenPeriod(): String
    {
        return findViewById<CustomRegularEditText>(R.id.tv_answer_eight).text.toString()
    }

    /**
     * Sex count as field text; validation only requires it to be non-empty.
     */
    private fun getNewSexCount(): String
    {
        return findViewById<CustomRegularEditText>(R.id.tv_sex_per_month).text.toString()
    }

    /**
     * Both list getters rebuild their list from the check marks on every call, so each result
     * reflects the views at that moment, and callers may call them repeatedly.
     */
    private fun getNewSexList(): List<String> {
        return newNewSexList()
    }

    // Labels of all checked sex-decision answers
    private fun newNewSexList(): List<String> {


        // An empty result means no option is checked. isEmptyFieldsForSexual rejects that before
        // setValuesInParams can send it.
        var newNewSexList = mutableListOf<String>()
        if (findViewById<ImageView>(R.id.img_feel_like).visibility == View.VISIBLE){
            newNewSexList.add(resources.getString(R.string.because_feel_response))
        }
        if(findViewById<ImageView>(R.id.img_check_partner_wants).visibility == View.VISIBLE)
        {
            newNewSexList.add(resources.getString(R.string.partner_wants_response))
        }
        if(findViewById<ImageView>(R.id.img_check_ovulation).visibility == View.VISIBLE)
        {
            newNewSexList.add(resources.getString(R.string.ovulating_response))
        }
        if(findViewById<ImageView>(R.id.img_check_kit_ovulation).visibility == View.VISIBLE)
        {
            newNewSexList.add(resources.getString(R.string.ovulation_kit_says_response))
        }

        if(findViewById<ImageView>(R.id.img_basal_body_temp).visibility == View.VISIBLE)
        {
            newNewSexList.add(resources.getString(R.string.basal_body_says_response))
        }


        if(findViewById<ImageView>(R.id.img_cervical_mucus).visibility == View.VISIBLE)
        {
            newNewSexList.add(resources.getString(R.string.cervical_mucus_response))
        }
        return newNewSexList
    }

    private fun getNewContraList():List<String>{
        return newContraList()
    }

    // Labels of all checked contraception methods
    private fun newContraList(): List<String>{
       // Holds up to ten labels in fixed order, with none_of_above always last when present.
       var newContraList = mutableListOf<String>()
        if(findViewById<ImageView>(R.id.img_check_iud_hormonal).visibility == View.VISIBLE)
        {
            newContraList.add(resources.getString(R.string.iud_hormonal))
        }
        if(findViewById<ImageView>(R.id.img_check_non_hormonal).visibility == View.VISIBLE)
        {
            newContraList.add(resources.getString(R.string.iud_non_hormonal))
        }
        if(findViewById<ImageView>(R.id.img_check_foams_or_jelles).visibility == View.VISIBLE)
        {
            newContraList.add(resources.getString(R.string.foams_or_jelles))
        }
        if(findViewById<ImageView>(R.id.img_check_depo_povera).visibility == View.VISIBLE)
        {
            newContraList.add(resources.getString(R.string.depo_provera))
        }
        if(findViewById<ImageView>(R.id.img_check_withdrawl_method).visibility == View.VISIBLE)
        {
            newContraList.add(resources.getString(R.string.withdrawl_method))
        }

        if(findViewById<ImageView>(R.id.img_check_condoms).visibility == View.VISIBLE)
        {
            newContraList.add(resources.getString(R.string.condoms))
        }
        if(findViewById<ImageView>(R.id.img_check_birth_control).visibility == View.VISIBLE)
        {
            newContraList.add(resources.getString(R.string.birth_control))
        }
        if(findViewById<ImageView>(R.id.img_check_rhytm).visibility == View.VISIBLE)
        {
            newContraList.add(resources.getString(R.string.rhythm))
        }
        if(findViewById<ImageView>(R.id.img_diaphragm).visibility == View.VISIBLE)
        {
            newContraList.add(resources.getString(R.string.diaphragm))
        }
        if(findViewById<ImageView>(R.id.img_none_of_above).visibility == View.VISIBLE)
        {
            newContraList.add(resources.getString(R.string.none_of_above))
        }
        return newContraList

    }




    /**
     * Returns the live-birth pick as "0" to "5" or "6+". As side effects it clears the live-birth
     * error and stores the number in pregnancyLiveBirth, with 6 for "6+". With no option checked
     * it returns null and leaves pregnancyLiveBirth at its last value.
     */
    private fun getNewLiveBirthValue(): String? {
        findViewById<CustomSemiBoldTextView>(R.id.error_tv_preg_second).text = ""
        if (findViewById<ImageView>(R.id.img_live_birth_0).visibility == View.VISIBLE) {
            pregnancyLiveBirth = 0
            return pregnancyLiveBirth.toString()
        } else if (findViewById<ImageView>(R.id.img_live_birth_1).visibility == View.VISIBLE) {
            pregnancyLiveBirth = 1
            return pregnancyLiveBirth.toString()
        } else if (findViewById<ImageView>(R.id.img_live_birth_2).visibility == View.VISIBLE) {
            pregnancyLiveBirth = 2
            return pregnancyLiveBirth.toString()
        } else if (findViewById<ImageView>(R.id.img_live_birth_3).visibility == View.VISIBLE) {
            pregnancyLiveBirth = 3
            return pregnancyLiveBirth.toString()
        } else if (findViewById<ImageView>(R.id.img_live_birth_4).visibility == View.VISIBLE) {
            pregnancyLiveBirth = 4
            return pregnancyLiveBirth.toString()
        } else if (findViewById<ImageView>(R.id.img_live_birth_5).visibility == View.VISIBLE) {
            pregnancyLiveBirth = 5
            return pregnancyLiveBirth.toString()
        } else if (findViewById<ImageView>(R.id.img_live_birth_6).visibility == View.VISIBLE) {
            pregnancyLiveBirth = 6
            return sixplus
        }

        return null
    }

    /**
     * Pregnancy counterpart of getNewLiveBirthValue. It clears the pregnancy error and stores the
     * picked number in pregnancyCount, with 6 for the "6+" row. It returns null and leaves
     * pregnancyCount as it was when no row is checked.
     */
    private fun getNewPregnancyValue(): String? {
        findViewById<CustomSemiBoldTextView>(R.id.error_tv_preg_one).text = ""
        if (findViewById<ImageView>(R.id.img_check_zero).visibility == View.VISIBLE) {
            pregnancyCount = 0
            return pregnancyCount.toString()
        }
        if (findViewById<ImageView>(R.id.img_check_one).visibility == View.VISIBLE) {
            pregnancyCount = 1
            return pregnancyCount.toString()
        }
        if (findViewById<ImageView>(R.id.img_check_two).visibility == View.VISIBLE) {
            pregnancyCount = 2
            return pregnancyCount.toString()
        }
        if (findViewById<ImageView>(R.id.img_check_three).visibility == View.VISIBLE) {
            pregnancyCount = 3
            return pregnancyCount.toString()
        }
        if (findViewById<ImageView>(R.id.img_check_4).visibility == View.VISIBLE) {
            pregnancyCount = 4
            return pregnancyCount.toString()
        }
        if (findViewById<ImageView>(R.id.img_check_five).visibility == View.VISIBLE) {
            pregnancyCount = 5
            return pregnancyCount.toString()
        }
        if (findViewById<ImageView>(R.id.img_check_six_plus).visibility == View.VISIBLE) {
            pregnancyCount = 6
            return sixplus
        }
        return null
    }

    /**
     * getDataFromIntent must run before setDataFromIntent, because it fills patientInfoResponse
     * and shows the chosen section. The date format is set before any listener can open the
     * picker. The listeners are attached last, after the views already show the saved answers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_pre_wfb)
        // MM/dd/yyyy gives a two-digit month and day and a four-digit year, the same shape
        // formatedDate produces for a saved date, so picked and saved dates can be compared as
        // text.
        simpleDateFormat = SimpleDateFormat("MM/dd/yyyy")
        getDataFromIntent()
        setDataFromIntent()
        initPresenter()
        setListeners()
    }

    /**
     * Used only when the saved record has no last period date. Both dateString and the date field
     * get today's date as MM/dd/yyyy. A user who never touches the date therefore sends today's
     * date.
     */
    private fun setDefaultValueForDate() {
        dateString = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(Date())
        findViewById<EditText>(R.id.tv_answer_three).setText(dateString)
    }

    private fun initPresenter() {
        presenter = EditPreWfbPresenter(this, this)
    }


    /**
     * The picker always opens on today's date, not on the date already chosen. After a pick, the
     * field shows the full month name, a comma, the unpadded day and the year, while dateString
     * gets the MM/dd/yyyy form. dateString is what gets compared and sent.
     */
    private fun showDatePickerDialog() {
        val format1 = SimpleDateFormat("MMMM")
        val cld = Calendar.getInstance()
        val year: Int = cld.get(Calendar.YEAR)
        val month: Int = cld.get(Calendar.MONTH)
        val day: Int = cld.get(Calendar.DAY_OF_MONTH)
        val dpd = DatePickerDialog(this, R.style.CustomDatePickerTheme,
            object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
                    findViewById<EditText>(R.id.tv_answer_three).setText("")
                    // Reuses the Calendar created when the dialog was opened. DatePicker hands
                    // back a zero-based month, which is what Calendar.set expects, so no
                    // adjustment is needed.
                    cld.set(year, month, day)
                    findViewById<EditText>(R.id.tv_answer_three).setText(format1.format(cld.time).toString() + ", " + cld.get(
                        Calendar.DAY_OF_MONTH)+ " " + cld.get(
                        Calendar.YEAR))
                    dateString = simpleDateFormat!!.format(cld.time)

                }
            },
            year,
            month,
            day
        )
        dpd.show()
    }

    /**
     * Listeners for all three sections are attached whatever editFragment says, including those of
     * the sections that stay hidden.
     */
    private fun setListeners() {
        backPressListener()
        setQuestionOneListener()
        setQuestionTwoListener()
        setQuestionThreeListener()
        setQuestionFourListener()
        setQuestionFiveListener()
        setQuestionSixListener()
        setNoOfPregnancyListener()
        setPregnancyResultInBirthListener()
        setQuestionSexPerMonthListener()
        setDecidedToHaveSexListener()
        setContraceptiveMethodListener()
    }

    /**
     * Each method row toggles its own check. Checking a method also unchecks none-of-above and
     * clears the methods error. Checking none-of-above unchecks all nine methods through
     * checkNonOfAbove. Unchecking a row touches nothing else, so all ten can end up unchecked, and
     * isEmptyFieldsForSexual then reports that.
     */
    private fun setContraceptiveMethodListener() {

        findViewById<LinearLayout>(R.id.layout_iud_hormonal).setOnClickListener {
            if (findViewById<ImageView>(R.id.img_check_iud_hormonal).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.img_check_iud_hormonal).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.img_check_iud_hormonal).visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        findViewById<LinearLayout>(R.id.layout_non_hormonal).setOnClickListener {
            if (findViewById<ImageView>(R.id.img_check_non_hormonal).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.img_check_non_hormonal).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.img_check_non_hormonal).visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        findViewById<LinearLayout>(R.id.layout_foams_or_jelles).setOnClickListener {
            if (findViewById<ImageView>(R.id.img_check_foams_or_jelles).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.img_check_foams_or_jelles).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.img_check_foams_or_jelles).visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        findViewById<LinearLayout>(R.id.layout_depo_povera).setOnClickListener {
            if (findViewById<ImageView>(R.id.img_check_depo_povera).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.img_check_depo_povera).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.img_check_depo_povera).visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        findViewById<LinearLayout>(R.id.layout_withdrawl_method).setOnClickListener {
            if (findViewById<ImageView>(R.id.img_check_withdrawl_method).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.img_check_withdrawl_method).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.img_check_withdrawl_method).visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        findViewById<LinearLayout>(R.id.layout_condoms).setOnClickListener {
            if (findViewById<ImageView>(R.id.img_check_condoms).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.img_check_condoms).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.img_check_condoms).visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        findViewById<LinearLayout>(R.id.layout_birth_control).setOnClickListener {
            if (findViewById<ImageView>(R.id.img_check_birth_control).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.img_check_birth_control).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.img_check_birth_control).visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        findViewById<LinearLayout>(R.id.layout_rhythm).setOnClickListener {
            if (findViewById<ImageView>(R.id.img_check_rhytm).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.img_check_rhytm).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.img_check_rhytm).visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        findViewById<LinearLayout>(R.id.layout_diaphragm).setOnClickListener {
            if (findViewById<ImageView>(R.id.img_diaphragm).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.img_diaphragm).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.img_diaphragm).visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        // Tapping none-of-above when it is already checked only unchecks it and leaves the methods
        // as they are.
        findViewById<LinearLayout>(R.id.layout_none_of_above).setOnClickListener {
            if (findViewById<ImageView>(R.id.img_none_of_above).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.img_none_of_above).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.img_none_of_above).visibility = View.VISIBLE
                checkNonOfAbove()
            }
        }

    }

    /**
     * Called whenever a method gets checked, so removing the none-of-above mark always clears the
     * "at least select one" message for the methods as well.
     */
    private fun setNoneOfAboveInVisible() {
        findViewById<ImageView>(R.id.img_none_of_above).visibility = View.INVISIBLE
        findViewById<CustomSemiBoldTextView>(R.id.error_tv_sexual_third).text = ""
    }



    // Each sexual-activity option toggles its own check mark and clears the error text.
    private fun setDecidedToHaveSexListener() {
        findViewById<LinearLayout>(R.id.layout_feels).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (findViewById<ImageView>(R.id.img_feel_like).visibility == View.VISIBLE) {
                    findViewById<ImageView>(R.id.img_feel_like).visibility = View.INVISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_feel_like).visibility = View.VISIBLE
                }
                findViewById<CustomSemiBoldTextView>(R.id.error_tv_sexual_second).text = ""
            }
        })

        findViewById<LinearLayout>(R.id.layout_partner_wants).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (findViewById<ImageView>(R.id.img_check_partner_wants).visibility == View.VISIBLE) {
                    findViewById<ImageView>(R.id.img_check_partner_wants).visibility = View.INVISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_check_partner_wants).visibility = View.VISIBLE
                }
                findViewById<CustomSemiBoldTextView>(R.id.error_tv_sexual_second).text = ""
            }
        })

        findViewById<LinearLayout>(R.id.layout_ovulating).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (findViewById<ImageView>(R.id.img_check_ovulation).visibility == View.VISIBLE) {
                    findViewById<ImageView>(R.id.img_check_ovulation).visibility = View.INVISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_check_ovulation).visibility = View.VISIBLE
                }
                findViewById<CustomSemiBoldTextView>(R.id.error_tv_sexual_second).text = ""
            }
        })

        findViewById<LinearLayout>(R.id.layout_kit_ovulation).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (findViewById<ImageView>(R.id.img_check_kit_ovulation).visibility == View.VISIBLE) {
                    findViewById<ImageView>(R.id.img_check_kit_ovulation).visibility = View.INVISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_check_kit_ovulation).visibility = View.VISIBLE
                }
                findViewById<CustomSemiBoldTextView>(R.id.error_tv_sexual_second).text = ""
            }
        })

        findViewById<LinearLayout>(R.id.layout_basal_body).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (findViewById<ImageView>(R.id.img_basal_body_temp).visibility == View.VISIBLE) {
                    findViewById<ImageView>(R.id.img_basal_body_temp).visibility = View.INVISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_basal_body_temp).visibility = View.VISIBLE
                }
                findViewById<CustomSemiBoldTextView>(R.id.error_tv_sexual_second).text = ""
            }
        })

        findViewById<LinearLayout>(R.id.layout_cervical_mucus).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (findViewById<ImageView>(R.id.img_cervical_mucus).visibility == View.VISIBLE) {
                    findViewById<ImageView>(R.id.img_cervical_mucus).visibility = View.INVISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_cervical_mucus).visibility = View.VISIBLE
                }
                findViewById<CustomSemiBoldTextView>(R.id.error_tv_sexual_second).text = ""
            }
        })
    }

    /**
     * Each live-birth row hides all seven checks, shows its own, then calls getNewLiveBirthValue
     * only for its side effects: the error label is cleared and pregnancyLiveBirth gets the new
     * number. The returned text is dropped.
     */
    private fun setPregnancyResultInBirthListener() {
        findViewById<LinearLayout>(R.id.layout_live_birth_0).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setNoOfPregnancyResultInBirthQuestionFalse()
                findViewById<ImageView>(R.id.img_live_birth_0).visibility = View.VISIBLE
                getNewLiveBirthValue()
            }
        })

        findViewById<LinearLayout>(R.id.layout_live_birth_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setNoOfPregnancyResultInBirthQuestionFalse()
                findViewById<ImageView>(R.id.img_live_birth_1).visibility = View.VISIBLE
                getNewLiveBirthValue()
            }
        })

        findViewById<LinearLayout>(R.id.layout_live_birth_2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setNoOfPregnancyResultInBirthQuestionFalse()
                findViewById<ImageView>(R.id.img_live_birth_2).visibility = View.VISIBLE
                getNewLiveBirthValue()
            }
        })

        findViewById<LinearLayout>(R.id.layout_live_birth_3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setNoOfPregnancyResultInBirthQuestionFalse()
                findViewById<ImageView>(R.id.img_live_birth_3).visibility = View.VISIBLE
                getNewLiveBirthValue()
            }
        })

        findViewById<LinearLayout>(R.id.layout_live_birth_4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setNoOfPregnancyResultInBirthQuestionFalse()
                findViewById<ImageView>(R.id.img_live_birth_4).visibility = View.VISIBLE
                getNewLiveBirthValue()
            }
        })

        findViewById<LinearLayout>(R.id.layout_live_birth_5).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setNoOfPregnancyResultInBirthQuestionFalse()
                findViewById<ImageView>(R.id.img_live_birth_5).visibility = View.VISIBLE
                getNewLiveBirthValue()
            }
        })

        findViewById<LinearLayout>(R.id.layout_live_birth_6).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setNoOfPregnancyResultInBirthQuestionFalse()
                findViewById<ImageView>(R.id.img_live_birth_6).visibility = View.VISIBLE
                getNewLiveBirthValue()
            }
        })
    }

    // Hides every check mark of the live-birth question.
    private fun setNoOfPregnancyResultInBirthQuestionFalse() {
        findViewById<ImageView>(R.id.img_live_birth_0).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_live_birth_1).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_live_birth_2).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_live_birth_3).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_live_birth_4).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_live_birth_5).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_live_birth_6).visibility = View.INVISIBLE
    }

    /**
     * Same single-choice pattern as the live-birth rows. layout_6 is the six-or-more row and sets
     * pregnancyCount to 6 through getNewPregnancyValue.
     */
    private fun setNoOfPregnancyListener() {
        findViewById<LinearLayout>(R.id.layout_0).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setNoOfPregnancyQuestionFalse()
                findViewById<ImageView>(R.id.img_check_zero).visibility = View.VISIBLE
                getNewPregnancyValue()
            }
        })

        findViewById<LinearLayout>(R.id.layout_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setNoOfPregnancyQuestionFalse()
                findViewById<ImageView>(R.id.img_check_one).visibility = View.VISIBLE
                getNewPregnancyValue()
            }
        })

        findViewById<LinearLayout>(R.id.layout_2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setNoOfPregnancyQuestionFalse()
                findViewById<ImageView>(R.id.img_check_two).visibility = View.VISIBLE
                getNewPregnancyValue()
            }
        })

        findViewById<LinearLayout>(R.id.layout_3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setNoOfPregnancyQuestionFalse()
                findViewById<ImageView>(R.id.img_check_three).visibility = View.VISIBLE
                getNewPregnancyValue()
            }
        })

        findViewById<LinearLayout>(R.id.layout_4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setNoOfPregnancyQuestionFalse()
                findViewById<ImageView>(R.id.img_check_4).visibility = View.VISIBLE
                getNewPregnancyValue()
            }
        })
        findViewById<LinearLayout>(R.id.layout_5).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setNoOfPregnancyQuestionFalse()
                findViewById<ImageView>(R.id.img_check_five).visibility = View.VISIBLE
                getNewPregnancyValue()
            }
        })

        findViewById<LinearLayout>(R.id.layout_6).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setNoOfPregnancyQuestionFalse()
                findViewById<ImageView>(R.id.img_check_six_plus).visibility = View.VISIBLE
                getNewPregnancyValue()
            }
        })
    }

    // Hides every check mark of the pregnancy-count question.
    private fun setNoOfPregnancyQuestionFalse() {

        findViewById<ImageView>(R.id.img_check_zero).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_one).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_two).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_three).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_4).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_five).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_six_plus).visibility = View.INVISIBLE
    }

    /**
     * Opens the count picker for tv_sex_per_month and clears its empty-field error on the tap
     * itself, before any value is chosen.
     */
    private fun setQuestionSexPerMonthListener() {
        findViewById<CustomRegularEditText>(R.id.tv_sex_per_month).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showEditSexPerMonthPeriodDialog()
                findViewById<CustomSemiBoldTextView>(R.id.error_tv_sexual_one).text = ""
            }
        })
    }


    /**
     * When the field is empty the first number passed is 0. Otherwise the field text is parsed
     * with toIntOrNull, and text that is not a whole number also falls back to 0 instead of
     * throwing. 0 and 31 follow in both branches, together with the sexual_q_1 text and the field
     * itself.
     */
    private fun showEditSexPerMonthPeriodDialog() {
        val fragmentManager = supportFragmentManager
        val edit: PeriodStartDialogFragmentEdit
        if (findViewById<CustomRegularEditText>(R.id.tv_sex_per_month).text.toString() == "") {
            edit = PeriodStartDialogFragmentEdit.newInstance(0, 0, 31, resources.getString(R.string.sexual_q_1),
                findViewById<CustomRegularEditText>(R.id.tv_sex_per_month))
        } else {
            edit = PeriodStartDialogFragmentEdit.newInstance(findViewById<CustomRegularEditText>(R.id.tv_sex_per_month).text.toString().toIntOrNull() ?: 0, 0, 31,
                resources.getString(R.string.sexual_q_1),
                findViewById<CustomRegularEditText>(R.id.tv_sex_per_month))
        }
        edit.show(fragmentManager, EditPreWfbActivity::class.toString())
    }


    /**
     * Bleeding between periods is a single choice: both checks are hidden, the tapped one is shown
     * and its error label is cleared.
     */
    private fun setQuestionSixListener() {
        findViewById<View>(R.id.layout_yes_question_7).setOnClickListener {
            setAllSixQuestionFalse()
            findViewById<ImageView>(R.id.img_check_yes_q_seven).visibility = View.VISIBLE
            findViewById<CustomSemiBoldTextView>(R.id.error_tv_seven).text = ""
        }
        findViewById<View>(R.id.layout_no_question_7).setOnClickListener {
            setAllSixQuestionFalse()
            findViewById<ImageView>(R.id.img_check_no_q_seven).visibility = View.VISIBLE
            findViewById<CustomSemiBoldTextView>(R.id.error_tv_seven).text = ""
        }
    }

    private fun setAllSixQuestionFalse() {
        findViewById<ImageView>(R.id.img_check_yes_q_seven).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_no_q_seven).visibility = View.INVISIBLE
    }

    /**
     * Single choice among the four cramping rows. setAllFiveQuestionFalse also clears the cramping
     * error, so any tap removes an earlier "at least select one option" message.
     */
    private fun setQuestionFiveListener() {
        findViewById<View>(R.id.layout_minimal).setOnClickListener {
            setAllFiveQuestionFalse()
            findViewById<ImageView>(R.id.img_check_minimal).visibility = View.VISIBLE
        }
        findViewById<View>(R.id.layout_moderate_q_six).setOnClickListener {
            setAllFiveQuestionFalse()
            findViewById<ImageView>(R.id.img_check_moderate_q_six).visibility = View.VISIBLE
        }
        findViewById<View>(R.id.layout_severe).setOnClickListener {
            setAllFiveQuestionFalse()
            findViewById<ImageView>(R.id.img_check_severe).visibility = View.VISIBLE
        }
        findViewById<View>(R.id.layout_none).setOnClickListener {
            setAllFiveQuestionFalse()
            findViewById<ImageView>(R.id.img_check_none).visibility = View.VISIBLE
        }
    }

    /**
     * Single choice among the four flow rows, with setAllFourQuestionFalse clearing the flow error
     * on each tap.
     */
    private fun setQuestionFourListener() {
        findViewById<View>(R.id.layout_light).setOnClickListener {
            setAllFourQuestionFalse()
            findViewById<ImageView>(R.id.img_check_light).visibility = View.VISIBLE
        }
        findViewById<View>(R.id.layout_moderate).setOnClickListener {
            setAllFourQuestionFalse()
            findViewById<ImageView>(R.id.img_check_moderate).visibility = View.VISIBLE
        }
        findViewById<View>(R.id.layout_heavy).setOnClickListener {
            setAllFourQuestionFalse()
            findViewById<ImageView>(R.id.img_check_heavy).visibility = View.VISIBLE
        }
        findViewById<View>(R.id.layout_varies).setOnClickListener {
            setAllFourQuestionFalse()
            findViewById<ImageView>(R.id.img_check_varies).visibility = View.VISIBLE
        }
    }

    /**
     * Unselected checks are INVISIBLE, not GONE, so the rows keep their size.
     */
    private fun setAllFiveQuestionFalse() {
        findViewById<ImageView>(R.id.img_check_minimal).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_moderate_q_six).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_severe).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_none).visibility = View.INVISIBLE

        findViewById<CustomSemiBoldTextView>(R.id.error_tv_six).text = ""
    }

    /**
     * Flow counterpart of setAllFiveQuestionFalse. It hides the four flow checks and clears
     * error_tv_five.
     */
    private fun setAllFourQuestionFalse() {
        findViewById<ImageView>(R.id.img_check_light).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_moderate).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_heavy).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_varies).visibility = View.INVISIBLE

        findViewById<CustomSemiBoldTextView>(R.id.error_tv_five).text = ""
    }

    // The answer fields open number picker dialogs instead of the soft keyboard.
    private fun setQuestionOneListener() {
        findViewById<CustomRegularEditText>(R.id.tv_answer_one).showSoftInputOnFocus = false
        findViewById<CustomRegularEditText>(R.id.tv_answer_one).setOnClickListener {
            showEditDialog()
        }
        findViewById<CustomRegularEditText>(R.id.tv_answer_four).showSoftInputOnFocus = false
        findViewById<CustomRegularEditText>(R.id.tv_answer_four).setOnClickListener {
            showEditExperienceBleedingDialog()
        }
        findViewById<CustomRegularEditText>(R.id.tv_answer_eight).showSoftInputOnFocus = false
        findViewById<CustomRegularEditText>(R.id.tv_answer_eight).setOnClickListener {
            showEditDaysBetweenPeriodDialog()
        }
    }

    /**
     * Clears the days-between error, then opens the picker. An empty field passes 7 as the first
     * number. Otherwise the field text is parsed with toInt, which throws NumberFormatException if
     * the text is not a whole number. 7 and 45 follow in both cases.
     */
    private fun showEditDaysBetweenPeriodDialog() {
        findViewById<CustomSemiBoldTextView>(R.id.error_tv_eight).text = ""
        val fragmentManager = supportFragmentManager
        val edit: PeriodStartDialogFragmentEdit
        if (findViewById<CustomRegularEditText>(R.id.tv_answer_eight).text.toString() == "") {
            edit = PeriodStartDialogFragmentEdit.newInstance(7, 7, 45,
                resources.getString(R.string.how_many_days_are_between_your_periods),
                findViewById<CustomRegularEditText>(R.id.tv_answer_eight))
        } else {
            edit = PeriodStartDialogFragmentEdit.newInstance(findViewById<CustomRegularEditText>(R.id.tv_answer_eight).text.toString().toInt(), 7, 45,
                resources.getString(R.string.how_many_days_are_between_your_periods),
                findViewById<CustomRegularEditText>(R.id.tv_answer_eight))
        }
        edit.show(fragmentManager, EditPreWfbActivity::class.toString())
    }

    /**
     * Same shape for the bleeding days: 1 when the field is empty, otherwise the parsed field
     * text, followed by 1 and 20.
     */
    private fun showEditExperienceBleedingDialog() {
        findViewById<CustomSemiBoldTextView>(R.id.error_tv_four).text = ""
        val fragmentManager = supportFragmentManager
        val edit: PeriodStartDialogFragmentEdit
        if (findViewById<CustomRegularEditText>(R.id.tv_answer_four).text.toString() == "") {
            edit = PeriodStartDialogFragmentEdit.newInstance(1, 1, 20,
                resources.getString(R.string.how_many_days_do_you_experience_bleeding),
                findViewById<CustomRegularEditText>(R.id.tv_answer_four))
        } else {
            edit = PeriodStartDialogFragmentEdit.newInstance(findViewById<CustomRegularEditText>(R.id.tv_answer_four).text.toString().toInt(), 1, 20,
                resources.getString(R.string.how_many_days_do_you_experience_bleeding),
                findViewById<CustomRegularEditText>(R.id.tv_answer_four))
        }
        edit.show(fragmentManager, EditPreWfbActivity::class.toString())
    }

    /**
     * Same shape for the start age: 5 when the field is empty, otherwise the parsed field text,
     * followed by 5 and 17.
     */
    private fun showEditDialog() {
        findViewById<CustomSemiBoldTextView>(R.id.error_tv_one).text = ""
        val fragmentManager = supportFragmentManager
        val edit: PeriodStartDialogFragmentEdit
        if (findViewById<CustomRegularEditText>(R.id.tv_answer_one).text.toString() == "") {
            edit = PeriodStartDialogFragmentEdit.newInstance(5, 5, 17, resources.getString(R.string.period_start),
                findViewById<CustomRegularEditText>(R.id.tv_answer_one))
        } else {
            edit = PeriodStartDialogFragmentEdit.newInstance(findViewById<CustomRegularEditText>(R.id.tv_answer_one).text.toString().toInt(), 5, 17,
                resources.getString(R.string.period_start),
                findViewById<CustomRegularEditText>(R.id.tv_answer_one))
        }
        edit.show(fragmentManager, EditPreWfbActivity::class.toString())
    }

    /**
     * Opens the date picker and clears the date error right away. dateString changes only if a
     * date is actually set; cancelling the dialog leaves it as it was.
     */
    private fun setQuestionThreeListener() {
        findViewById<EditText>(R.id.tv_answer_three).setOnClickListener {
            showDatePickerDialog()
            findViewById<CustomSemiBoldTextView>(R.id.error_tv_three).text = ""
        }
    }



    /**
     * Yes shows questions three to eight and no hides them with GONE. The answers inside the
     * hidden questions are not cleared, so switching back to yes shows them unchanged.
     */
    private fun setQuestionTwoListener() {
        findViewById<LinearLayout>(R.id.layout_yes_question_2).setOnClickListener {
            setQuestionsVisible()
            findViewById<ImageView>(R.id.img_check_yes_q_two).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_check_no_q_two).visibility = View.INVISIBLE
            findViewById<CustomSemiBoldTextView>(R.id.error_tv_2).text = ""
        }
        findViewById<LinearLayout>(R.id.layout_no_question_2).setOnClickListener {
            setQuestionsGone()
            findViewById<ImageView>(R.id.img_check_yes_q_two).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.img_check_no_q_two).visibility = View.VISIBLE
            findViewById<CustomSemiBoldTextView>(R.id.error_tv_2).text = ""
        }
    }

    /**
     * The toolbar back icon takes the same route as the system back button, including validation,
     * change detection and saving.
     */
    private fun backPressListener() {
        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }
    }


    /**
     * Returns true only when the device has a network and the shown section passes its checks.
     * Example for section 2: a six-or-more pick (6) with 3 live births gives 3 <= 6 and passes,
     * while 2 pregnancies with 3 births shows the snackbar and keeps the user on the screen. Every
     * failure path returns false.
     */
    private fun onBackConditionChecked(): Boolean {
        if (NetworkReachability.isNetworkAvailable(this)) {
            if (intent.getIntExtra("editFragment", 1) == 1) {
                if (!isEmptyFieldsForGyna()) {
                    return true
                }
            } else if (intent.getIntExtra("editFragment", 1) == 2) {
                if (!isEmptyFieldsForPreg()) {
                    // Both numbers are the values the option listeners last stored. If the user
                    // tapped nothing, they are the numbers setOldDataPregnancy derived from the
                    // saved record.
                    if (pregnancyLiveBirth <= pregnancyCount) {
                        return true
                    } else {
                        displayErrorSnackBar("Birth count cannot be greater then pregnancy count")
                    }
                }
            } else {
                if (intent.getIntExtra("editFragment", 1) == 3) {
                    if (!isEmptyFieldsForSexual()) {
                        if (isAnyContraMethodActive()) {
                            return true
                        } else {
                            displayErrorSnackBar("Please Atleast Select one")
                        }
                    }
                }
            }
        } else {
            // Without a network nothing is validated or saved, and back does not leave the screen.
            displayErrorSnackBar(getString(R.string.no_internet))
        }
        return false
    }

    // Returns true when an answer is missing; the matching error text is shown.
    private fun isEmptyFieldsForPreg(): Boolean {
        // Both questions are checked even when the first one fails, so both error labels can
        // appear in one pass.
        var check = false

        if (findViewById<ImageView>(R.id.img_check_zero).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_one).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_two).visibility == View.VISIBLE
            || findViewById<ImageView>(R.id.img_check_three).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_4).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_five).visibility == View.VISIBLE
            || findViewById<ImageView>(R.id.img_check_six_plus).visibility == View.VISIBLE
        ) {
            check = false
        } else {
            check = true
            findViewById<CustomSemiBoldTextView>(R.id.error_tv_preg_one).text = "At least select one"
        }


        if (!(findViewById<ImageView>(R.id.img_live_birth_0).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_live_birth_1).visibility == View.VISIBLE
            || findViewById<ImageView>(R.id.img_live_birth_2).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_live_birth_3).visibility == View.VISIBLE
            || findViewById<ImageView>(R.id.img_live_birth_4).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_live_birth_5).visibility == View.VISIBLE
            || findViewById<ImageView>(R.id.img_live_birth_6).visibility == View.VISIBLE)
        ) {
            check = true
            findViewById<CustomSemiBoldTextView>(R.id.error_tv_preg_second).text = "At least select one"
        }

        return check
    }

    // Returns true when an answer is missing; the matching error text is shown.
    private fun isEmptyFieldsForSexual(): Boolean {
        // All three checks run every time, so each missing answer gets its own error label at
        // once. The count counts as missing only when its text is empty; "0" passes.
        var check = false

        if (findViewById<CustomRegularEditText>(R.id.tv_sex_per_month).text.toString() == "") {
            check = true
            findViewById<CustomSemiBoldTextView>(R.id.error_tv_sexual_one).text = "Field cannot be empty"
        }

        if (!(findViewById<ImageView>(R.id.img_feel_like).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_partner_wants).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_ovulation).visibility == View.VISIBLE
            || findViewById<ImageView>(R.id.img_check_kit_ovulation).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_basal_body_temp).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_cervical_mucus).visibility == View.VISIBLE)
        ) {
            check = true
            findViewById<CustomSemiBoldTextView>(R.id.error_tv_sexual_second).text = "At least select one"
        }

        if (!(findViewById<ImageView>(R.id.img_check_iud_hormonal).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_non_hormonal).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_foams_or_jelles).visibility == View.VISIBLE
            || findViewById<ImageView>(R.id.img_check_depo_povera).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_withdrawl_method).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_condoms).visibility == View.VISIBLE
            || findViewById<ImageView>(R.id.img_check_birth_control).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_rhytm).visibility == View.VISIBLE
            || findViewById<ImageView>(R.id.img_diaphragm).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_none_of_above).visibility == View.VISIBLE)
        ) {
            check = true
            findViewById<CustomSemiBoldTextView>(R.id.error_tv_sexual_third).text = "At least select one"
        }

        return check
    }


    // Returns true when an answer is missing; the matching error text is shown.
    private fun isEmptyFieldsForGyna(): Boolean {
        var check = false


        // With yes picked for question two, the date, bleeding days, flow, cramping, bleeding
        // between periods, days between and start age are all required. With no, only the start
        // age is required. With neither picked, only the question-two error is shown and the start
        // age is not checked.
        if (findViewById<ImageView>(R.id.img_check_yes_q_two).visibility == View.VISIBLE) {

            // The date counts as missing only when the field text is exactly Day/Month/Year. Any
            // other text passes, including an empty field.
            if (findViewById<EditText>(R.id.tv_answer_three).text.toString() == "Day/Month/Year") {
                findViewById<CustomSemiBoldTextView>(R.id.error_tv_three).text = "Field cannot be empty"
                check = true
            }
            if (findViewById<CustomRegularEditText>(R.id.tv_answer_four).text.toString() == "") {
                findViewById<CustomSemiBoldTextView>(R.id.error_tv_four).text = "Field cannot be empty"
                check = true
            }

            if (!(findViewById<ImageView>(R.id.img_check_light).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_moderate).visibility == View.VISIBLE
                || findViewById<ImageView>(R.id.img_check_heavy).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_varies).visibility == View.VISIBLE)
            ) {
                check = true
                findViewById<CustomSemiBoldTextView>(R.id.error_tv_five).text = "At least select one option"
            }

            if (!(findViewById<ImageView>(R.id.img_check_minimal).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_moderate_q_six).visibility == View.VISIBLE
                || findViewById<ImageView>(R.id.img_check_severe).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_none).visibility == View.VISIBLE)
            ) {
                check = true
                findViewById<CustomSemiBoldTextView>(R.id.error_tv_six).text = "At least select one option"
            }

            if (!(findViewById<ImageView>(R.id.img_check_yes_q_seven).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_no_q_seven).visibility == View.VISIBLE)) {
                check = true
                findViewById<CustomSemiBoldTextView>(R.id.error_tv_seven).text = "At least select one option"
            }

            if (findViewById<CustomRegularEditText>(R.id.tv_answer_eight).text.toString() == "") {
                check = true
                findViewById<CustomSemiBoldTextView>(R.id.error_tv_eight).text = "Field cannot be empty"
            }

            if (findViewById<CustomRegularEditText>(R.id.tv_answer_one).text.toString() == "") {
                check = true
                findViewById<CustomSemiBoldTextView>(R.id.error_tv_one).text = "Field cannot be empty"
            }

        } else {
            if (findViewById<ImageView>(R.id.img_check_no_q_two).visibility == View.VISIBLE) {
                if (findViewById<CustomRegularEditText>(R.id.tv_answer_one).text.toString() == "") {
                    check = true
                    findViewById<CustomSemiBoldTextView>(R.id.error_tv_one).text = "Field cannot be empty"
                }
            } else {
                check = true
                findViewById<CustomSemiBoldTextView>(R.id.error_tv_2).text = "Field cannot be empty"
            }
        }
        return check
    }


    /**
     * Stops at the first visible check among the ten contraception options, in the same order the
     * list builder uses.
     */
    private fun isAnyContraMethodActive(): Boolean {
        return when {
            findViewById<ImageView>(R.id.img_check_iud_hormonal).visibility == View.VISIBLE -> true
            findViewById<ImageView>(R.id.img_check_non_hormonal).visibility == View.VISIBLE -> true
            findViewById<ImageView>(R.id.img_check_foams_or_jelles).visibility == View.VISIBLE -> true
            findViewById<ImageView>(R.id.img_check_depo_povera).visibility == View.VISIBLE -> true
            findViewById<ImageView>(R.id.img_check_withdrawl_method).visibility == View.VISIBLE -> true
            findViewById<ImageView>(R.id.img_check_condoms).visibility == View.VISIBLE -> true
            findViewById<ImageView>(R.id.img_check_birth_control).visibility == View.VISIBLE -> true
            findViewById<ImageView>(R.id.img_check_rhytm).visibility == View.VISIBLE -> true
            findViewById<ImageView>(R.id.img_diaphragm).visibility == View.VISIBLE -> true
            findViewById<ImageView>(R.id.img_none_of_above).visibility == View.VISIBLE -> true
            else -> false
        }
    }

    /**
     * Loads all three sections whatever editFragment says. The old* snapshot is taken first and
     * the views are painted after it. Both steps read patientInfoResponse directly, not each
     * other.
     */
    private fun setDataFromIntent() {
        if (patientInfoResponse != null) {
            setOldDataGyna()
            setOldDataSexual()
            setOldDataPregnancy()

            setFieldsDataGyna()
            setFieldsDataSexual()
            setFieldsDataPregnancy()
        }
    }

    private fun setOldDataPregnancy() {
        // pregnanciesCount is text. "6+" maps to 6, and anything else goes through toInt, which
        // throws NumberFormatException for text that is neither "6+" nor a whole number.
        if (patientInfoResponse!!.pregnanciesCount != null) {
            oldPregCount = patientInfoResponse!!.pregnanciesCount.toString()
            pregnancyCount = if (oldPregCount == sixplus) 6 else oldPregCount.toInt()

            // kidsCount is read only when pregnanciesCount is present, and it goes through the
            // same "6+" to 6 mapping. A missing kidsCount counts as 0.
            oldKidsCount = patientInfoResponse!!.kidsCount.toString()
            // For a missing kidsCount, toString yields the text "null". That never equals a picked
            // value, so the pregnancy section then counts as changed on leaving.
            pregnancyLiveBirth = if (oldKidsCount == sixplus) 6 else oldKidsCount.toIntOrNull() ?: 0
        }
    }

    private fun setOldDataSexual() {
        // Each part of the sexual-history snapshot is taken only when the record has it; a missing
        // part keeps its default.
        if (patientInfoResponse!!.sexualIntercourseDays != null) {
            val sexualIntercourseDays = patientInfoResponse!!.sexualIntercourseDays
            oldSexCount = sexualIntercourseDays!!.toInt().toString()
        }
        if (patientInfoResponse!!.sexDecision != null) {
            val sexDecision = patientInfoResponse!!.sexDecision
            // oldSexList and oldContraList are assigned only when the response has these lists,
            // and stay empty otherwise.
            oldSexList = sexDecision
        }
        if (patientInfoResponse!!.contraceptionMethods != null) {
            val contraceptionMethods = patientInfoResponse!!.contraceptionMethods
            oldContraList = contraceptionMethods
        }
    }

    private fun setOldDataGyna() {
        //Periods started age
        if (patientInfoResponse!!.periodsStartedAge != null) {
            val periodsStartedAge = patientInfoResponse!!.periodsStartedAge
            // toInt().toString() produces the same text setFieldsDataGyna writes into
            // tv_answer_one, so an untouched field compares equal.
            oldHavingPeriod = periodsStartedAge!!.toInt().toString()
        }
        //is period active
        if (patientInfoResponse!!.periodsActive != null) {
            oldHavingNow = patientInfoResponse!!.periodsActive!!
        }
        //date of last period
        if (patientInfoResponse!!.lastPeriodDate != null) {
            val lastPeriodDate = patientInfoResponse!!.lastPeriodDate
            // formatedDate yields MM/dd/yyyy, the same shape the picker writes into dateString, so
            // an untouched date compares equal. dateString is seeded from this value, so the saved
            // date is what gets sent unless the user picks another.
            oldDateSelected = formatedDate(lastPeriodDate!!)
            dateString = oldDateSelected
        } else {
            setDefaultValueForDate()
        }
        //after how many days bleeding starts
        if (patientInfoResponse!!.bleedStartAfterDays != null) {
            // Kept as text. setFieldsDataGyna writes the same value through toString, so the two
            // match while the field is untouched.
            oldDaysBleeding = patientInfoResponse!!.bleedStartAfterDays!!
        }
        //menstrual flow
        if (patientInfoResponse!!.menstrualFlow != null) {
            // Flow and cramping are kept as the record's text, while the readers return string
            // resources. The section counts as unchanged only when those resource texts equal the
            // saved text.
            oldMenstrualFlow = patientInfoResponse!!.menstrualFlow!!
        }
        //cramping
        if (patientInfoResponse!!.cramping != null) {
            oldCramping = patientInfoResponse!!.cramping!!
        }
        //bleeding between periods
        if (patientInfoResponse!!.isBleedBetweenPeriods != null) {
            // A missing answer keeps false, which matches the reader's result when the yes check
            // is not visible.
            oldBleedingBtwPeriods = patientInfoResponse!!.isBleedBetweenPeriods!!
        }
        //days between periods
        if (patientInfoResponse!!.daysBetweenPeriods != null) {
            val daysBetweenPeriods = patientInfoResponse!!.daysBetweenPeriods
            oldDaysBetweenPeriod = daysBetweenPeriods!!.toInt().toString()
        }
    }

    /**
     * Checks the option whose label equals the saved text exactly. Values other than "0" to "5"
     * and "6+" leave every option unchecked, and validation then asks for a pick.
     */
    private fun setFieldsDataPregnancy() {
        if (patientInfoResponse!!.pregnanciesCount != null) {
            if (patientInfoResponse!!.pregnanciesCount == "0") {
                findViewById<ImageView>(R.id.img_check_zero).visibility = View.VISIBLE
            } else if (patientInfoResponse!!.pregnanciesCount == "1") {
                findViewById<ImageView>(R.id.img_check_one).visibility = View.VISIBLE
            } else if (patientInfoResponse!!.pregnanciesCount == "2") {
                findViewById<ImageView>(R.id.img_check_two).visibility = View.VISIBLE
            } else if (patientInfoResponse!!.pregnanciesCount == "3") {
                findViewById<ImageView>(R.id.img_check_three).visibility = View.VISIBLE
            } else if (patientInfoResponse!!.pregnanciesCount == "4") {
                findViewById<ImageView>(R.id.img_check_4).visibility = View.VISIBLE
            } else if (patientInfoResponse!!.pregnanciesCount == "5") {
                findViewById<ImageView>(R.id.img_check_five).visibility = View.VISIBLE
            } else if (patientInfoResponse!!.pregnanciesCount == "6+") {
                findViewById<ImageView>(R.id.img_check_six_plus).visibility = View.VISIBLE
            }
        }
        // Live births use the same text mapping, and it runs even when pregnanciesCount is
        // missing. pregnancyLiveBirth, by contrast, was set only when pregnanciesCount was
        // present.
        if (patientInfoResponse!!.kidsCount != null) {
            if (patientInfoResponse!!.kidsCount == "0") {
                findViewById<ImageView>(R.id.img_live_birth_0).visibility = View.VISIBLE
            } else if (patientInfoResponse!!.kidsCount == "1") {
                findViewById<ImageView>(R.id.img_live_birth_1).visibility = View.VISIBLE
            } else if (patientInfoResponse!!.kidsCount == "2") {
                findViewById<ImageView>(R.id.img_live_birth_2).visibility = View.VISIBLE
            } else if (patientInfoResponse!!.kidsCount == "3") {
                findViewById<ImageView>(R.id.img_live_birth_3).visibility = View.VISIBLE
            } else if (patientInfoResponse!!.kidsCount == "4") {
                findViewById<ImageView>(R.id.img_live_birth_4).visibility = View.VISIBLE
            } else if (patientInfoResponse!!.kidsCount == "5") {
                findViewById<ImageView>(R.id.img_live_birth_5).visibility = View.VISIBLE
            } else if (patientInfoResponse!!.kidsCount == "6+") {
                findViewById<ImageView>(R.id.img_live_birth_6).visibility = View.VISIBLE
            }
        }
    }


    /**
     * set data to fields in screen
     */
    private fun setFieldsDataSexual() {

        // The saved count is written through toInt().toString(), the same conversion used for
        // oldSexCount.
        if (patientInfoResponse!!.sexualIntercourseDays != null) {
            findViewById<CustomRegularEditText>(R.id.tv_sex_per_month).setText(patientInfoResponse!!.sexualIntercourseDays!!.toInt().toString())
        }

        // Each saved label is matched against the string resources. Labels that match none are
        // ignored, and a repeated label just sets the same check again.
        if (patientInfoResponse!!.sexDecision != null) {
            if (patientInfoResponse!!.sexDecision!!.size > 0) {
                for (i in patientInfoResponse!!.sexDecision!!.indices) {
                    if (patientInfoResponse!!.sexDecision!![i] == resources.getString(R.string.because_feel_response)) {
                        findViewById<ImageView>(R.id.img_feel_like).visibility = View.VISIBLE
                    }
                    if (patientInfoResponse!!.sexDecision!![i] == resources.getString(R.string.partner_wants_response)) {
                        findViewById<ImageView>(R.id.img_check_partner_wants).visibility = View.VISIBLE
                    }
                    if (patientInfoResponse!!.sexDecision!![i] == resources.getString(R.string.ovulating_response)) {
                        findViewById<ImageView>(R.id.img_check_ovulation).visibility = View.VISIBLE
                    }
                    if (patientInfoResponse!!.sexDecision!![i] == resources.getString(R.string.ovulation_kit_says_response)) {
                        findViewById<ImageView>(R.id.img_check_kit_ovulation).visibility = View.VISIBLE
                    }
                    if (patientInfoResponse!!.sexDecision!![i] == resources.getString(R.string.basal_body_says_response)) {
                        findViewById<ImageView>(R.id.img_basal_body_temp).visibility = View.VISIBLE
                    }
                    if (patientInfoResponse!!.sexDecision!![i] == resources.getString(R.string.cervical_mucus_response)) {
                        findViewById<ImageView>(R.id.img_cervical_mucus).visibility = View.VISIBLE
                    }
                }
            }
        }

        // Saved methods are painted as they come, so a record listing none-of-above together with
        // a method shows both checked. Only taps keep the two apart.
        if (patientInfoResponse!!.contraceptionMethods != null) {
            if (patientInfoResponse!!.contraceptionMethods!!.size > 0) {
                for (i in patientInfoResponse!!.contraceptionMethods!!.indices) {
                    if (patientInfoResponse!!.contraceptionMethods!![i] == resources.getString(R.string.iud_hormonal)) {
                        findViewById<ImageView>(R.id.img_check_iud_hormonal).visibility = View.VISIBLE
                    }
                    if (patientInfoResponse!!.contraceptionMethods!![i] == resources.getString(R.string.iud_non_hormonal)) {
                        findViewById<ImageView>(R.id.img_check_non_hormonal).visibility = View.VISIBLE
                    }
                    if (patientInfoResponse!!.contraceptionMethods!![i] == resources.getString(R.string.foams_or_jelles)) {
                        findViewById<ImageView>(R.id.img_check_foams_or_jelles).visibility = View.VISIBLE
                    }
                    if (patientInfoResponse!!.contraceptionMethods!![i] == resources.getString(R.string.depo_provera)) {
                        findViewById<ImageView>(R.id.img_check_depo_povera).visibility = View.VISIBLE
                    }
                    if (patientInfoResponse!!.contraceptionMethods!![i] == resources.getString(R.string.withdrawl_method)) {
                        findViewById<ImageView>(R.id.img_check_withdrawl_method).visibility = View.VISIBLE
                    }
                    if (patientInfoResponse!!.contraceptionMethods!![i] == resources.getString(R.string.condoms)) {
                        findViewById<ImageView>(R.id.img_check_condoms).visibility = View.VISIBLE
                    }
                    if (patientInfoResponse!!.contraceptionMethods!![i] == resources.getString(R.string.birth_control)) {
                        findViewById<ImageView>(R.id.img_check_birth_control).visibility = View.VISIBLE
                    }
                    if (patientInfoResponse!!.contraceptionMethods!![i] == resources.getString(R.string.rhythm)) {
                        findViewById<ImageView>(R.id.img_check_rhytm).visibility = View.VISIBLE
                    }
                    if (patientInfoResponse!!.contraceptionMethods!![i] == resources.getString(R.string.diaphragm)) {
                        findViewById<ImageView>(R.id.img_diaphragm).visibility = View.VISIBLE
                    }
                    if (patientInfoResponse!!.contraceptionMethods!![i] == resources.getString(R.string.none_of_above)) {
                        findViewById<ImageView>(R.id.img_none_of_above).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun setFieldsDataGyna() {
        if (patientInfoResponse!!.periodsStartedAge != null) {
            findViewById<CustomRegularEditText>(R.id.tv_answer_one).setText(patientInfoResponse!!.periodsStartedAge!!.toInt().toString())
        }

        // The active-period answer also decides whether questions three to eight are shown. With
        // no saved answer neither check is set, and the questions keep the visibility the layout
        // gives them.
        if (patientInfoResponse!!.periodsActive != null) {
            if (patientInfoResponse!!.periodsActive!!) {
                findViewById<ImageView>(R.id.img_check_yes_q_two).visibility = (View.VISIBLE)
                setQuestionsVisible()
            } else {
                findViewById<ImageView>(R.id.img_check_no_q_two).visibility = (View.VISIBLE)
                setQuestionsGone()
            }
        }

        if (patientInfoResponse!!.lastPeriodDate != null) {
            // The field shows the saved date as an abbreviated month, a two-digit day and the year
            // via getFormatedDate. dateString holds the MM/dd/yyyy form from formatedDate.
            var date = getFormatedDate(patientInfoResponse!!.lastPeriodDate!!)
            findViewById<EditText>(R.id.tv_answer_three).setText(date)
        }
        if (patientInfoResponse!!.bleedStartAfterDays != null) {
            findViewById<CustomRegularEditText>(R.id.tv_answer_four).setText(patientInfoResponse!!.bleedStartAfterDays.toString())
        }
        // Flow and cramping are matched against fixed English labels, not string resources. Any
        // other saved value leaves all four options unchecked.
        if (patientInfoResponse!!.menstrualFlow == "Light") {
            findViewById<ImageView>(R.id.img_check_light).visibility = (View.VISIBLE)
        } else if (patientInfoResponse!!.menstrualFlow == "Moderate") {
            findViewById<ImageView>(R.id.img_check_moderate).visibility = (View.VISIBLE)
        } else if (patientInfoResponse!!.menstrualFlow == "Heavy") {
            findViewById<ImageView>(R.id.img_check_heavy).visibility = (View.VISIBLE)
        } else if (patientInfoResponse!!.menstrualFlow == "Varies") {
            findViewById<ImageView>(R.id.img_check_varies).visibility = (View.VISIBLE)
        }

        if (patientInfoResponse!!.cramping == "Minimal") {
            findViewById<ImageView>(R.id.img_check_minimal).visibility = (View.VISIBLE)
        } else if (patientInfoResponse!!.cramping == "Moderate") {
            findViewById<ImageView>(R.id.img_check_moderate_q_six).visibility = (View.VISIBLE)
        } else if (patientInfoResponse!!.cramping == "Severe") {
            findViewById<ImageView>(R.id.img_check_severe).visibility = (View.VISIBLE)
        } else if (patientInfoResponse!!.cramping == "None") {
            findViewById<ImageView>(R.id.img_check_none).visibility = (View.VISIBLE)
        }

        // These helpers hide the other answer with GONE rather than INVISIBLE. The readers test
        // only for VISIBLE, so both states count as unchecked.
        if (patientInfoResponse!!.isBleedBetweenPeriods != null) {
            if (patientInfoResponse!!.isBleedBetweenPeriods!!) {
                setQuestionsSevenYesVisible()
            } else {
                setQuestionsSevenNoVisible()
            }
        }

        if (patientInfoResponse!!.daysBetweenPeriods != null) {
            findViewById<CustomRegularEditText>(R.id.tv_answer_eight).setText(patientInfoResponse!!.daysBetweenPeriods!!.toInt().toString())
        }
    }



    private fun setQuestionsSevenNoVisible() {
        findViewById<ImageView>(R.id.img_check_yes_q_seven).visibility = View.GONE
        findViewById<ImageView>(R.id.img_check_no_q_seven).visibility = View.VISIBLE
    }
    private fun setQuestionsSevenYesVisible() {
        findViewById<ImageView>(R.id.img_check_yes_q_seven).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_check_no_q_seven).visibility = View.GONE
    }
    /**
     * Takes the part before the first T, parses it as yyyy-MM-dd and reformats it for display as
     * an abbreviated month name, a two-digit day, a comma and a four-digit year. Text without a T
     * is used as it is. Text that cannot be parsed returns "", which leaves the field blank.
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
    private fun setQuestionsSevenVisible() {
        findViewById<ImageView>(R.id.img_check_yes_q_seven).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_no_q_seven).visibility = View.INVISIBLE
    }
    /**
     * Hides questions three to eight with GONE, so they take no space while the period is marked
     * as not active.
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
    /**
     * Gson returns null for a missing extra, which leaves patientInfoResponse null. editFragment,
     * defaulting to 1, sets the toolbar title and makes the matching questionnaire container
     * visible. Any other value changes neither.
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
     * DialogFragmentClickListener callback. The value goes into whichever of the four picker
     * fields has the same ID as the field passed in; any other field is ignored.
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
    /**
     * Shows the progress overlay; hideLoadingIndicator removes it again with GONE.
     */
    override fun displayLoadingIndicator() {
        findViewById<RelativeLayout>(R.id.progress).visibility = View.VISIBLE
    }
    override fun hideLoadingIndicator() {
        findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
    }
    /**
     * Shows the no-network snackbar on the edit_layout root through NetworkReachability.
     */
    override fun displayInternetSnackBar() {
        NetworkReachability.showInternetSnackBar(findViewById<ConstraintLayout>(R.id.edit_layout), this)
    }
    /**
     * Both error paths show their message on the edit_layout root through WombApplication, so
     * validation and server messages look the same.
     */
    override fun displayErrorSnackBar(error: String) {
        WombApplication.showErrorSnackBar(findViewById<ConstraintLayout>(R.id.edit_layout), error)
    }
    override fun serverNotResponding(error: String) {
        WombApplication.showErrorSnackBar(findViewById<ConstraintLayout>(R.id.edit_layout), error)
    }
    /**
     * Finishes with RESULT_OK, so the caller can tell a save apart from a back press with no
     * changes, which finishes with no result set. The response passed in is not used.
     */
    override fun updateView(response: PatientInfoResponse) {
        setResult(RESULT_OK);
        finish()
    }
    override fun displayBaseUnAuthorizedDialog() {
        displayUnauthorizedDialog()
    }
    /**
     * Hides the loading_indicator view, which is a different view from the progress overlay that
     * hideLoadingIndicator handles.
     */
    override fun hideLoadingApiIndicator() {
        findViewById<AVLoadingIndicatorView>(R.id.loading_indicator).visibility = View.GONE
    }
    /**
     * Like getFormatedDate, a value that doesn't match the input pattern returns "" instead of
     * throwing. The quoted 'Z' is matched as plain text, so the time is read in the device's
     * default zone.
     */
    fun formatedDate(lastPeriodDate: String): String
    {
        // The pattern needs the milliseconds and the literal Z to be present. A timestamp without
        // milliseconds fails to parse, and the method then returns "".
        val inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        val outputPattern = "MM/dd/yyyy"
        val inputFormat = SimpleDateFormat(inputPattern)
        val outputFormat = SimpleDateFormat(outputPattern)
        var date: Date? = null
        var str: String? = null
        try {
            date = inputFormat.parse(lastPeriodDate)
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
        str = outputFormat.format(date)
        return str
    }

    /**
     * Leaves only none-of-above checked, as its row listener requires. Unlike
     * setNoneOfAboveInVisible, it does not touch the methods error label.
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
