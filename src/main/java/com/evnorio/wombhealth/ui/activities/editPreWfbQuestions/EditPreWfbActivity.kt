package com.evnorio.wombhealth.ui.activities.editPreWfbQuestions

import android.view.View
import android.widget.ImageView
import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse
import com.evnorio.wombhealth.interfaces.DialogFragmentClickListener
import com.evnorio.wombhealth.ui.activities.BaseActivity
import com.evnorio.wombhealth.widgets.CustomRegularEditText
import com.evnorio.wombhealth.widgets.CustomSemiBoldTextView
import com.google.gson.JsonArray
import java.text.SimpleDateFormat

class EditPreWfbActivity : BaseActivity(), DialogFragmentClickListener, EditPreWfbContract.View {

    var simpleDateFormat: SimpleDateFormat? = null
    private var dateString = ""

    var patientInfoResponse: PatientInfoResponse? = null
    private var presenter: EditPreWfbPresenter? = null

    var pregnancyCount = 0
    var pregnancyLiveBirth = 0
    var sixplus = "6+"

    private var oldPregCount = ""
    private var oldKidsCount = ""

    private var oldSexCount = ""
    private lateinit var oldSexList : List<String>
    private lateinit var oldContraList : List<String>
    private var oldHavingNow = false
    private var oldHavingPeriod = ""
    private var oldDateSelected = ""
    private var oldDaysBleeding = ""
    private var oldMenstrualFlow = ""
    private var oldCramping = ""
    private var oldDaysBetweenPeriod = ""
    private var oldBleedingBtwPeriods = false

    /**
     * Back never calls super, so the screen only closes through finish() or the update path, and
     * not at all while onBackConditionChecked() returns false.
     */
    override fun onBackPressed() {
        if(onBackConditionChecked())
        {
            if(checkIfValueChanged())
            {
                // With changes pending, back sends an update instead of closing here.
                setValuesInParams()

            }else{
                finish()
            }
        }
    }

    private fun setValuesInParams()
    {
        // A missing "editFragment" extra reads as 1, so the periods screen is the default.
        if(intent.getIntExtra("editFragment",1) == 1)
        {
            // All eight period fields are sent even when periods are not active, though only the
            // first two count toward change detection in that case.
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
            presenter?.setUpdateParam("pregnanciesCount",getNewPregnancyValue())
            presenter?.setUpdateParam("kidsCount",getNewLiveBirthValue())
        }
        else if(intent.getIntExtra("editFragment",1) == 3)
        {

            // Screen 3 sends the count plus both answer lists as JSON arrays, under keys taken
            // from string resources.
            presenter?.setUpdateParam("sexualIntercourseDays",getNewSexCount())
            //  sex decision list here
            val jsArray = JsonArray()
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
        // An "editFragment" outside 1 to 3 sets no params but still reaches this call, because
        // checkIfValueChanged returns true for it.
        presenter?.updatePatientInfo()

    }

    /**
     * Returns true (changed) by default, so any screen number it does not recognise counts as
     * changed.
     */
    private fun checkIfValueChanged(): Boolean
    {
        if(intent.getIntExtra("editFragment",1) == 1)
        {
            // While periods are not active, only the start age and the active flag are compared,
            // so edits to the other period fields alone don't count as a change.
            if(!getNewPeriodNow())
            {
                if(oldHavingPeriod == getNewPeriodValue() && oldHavingNow == getNewPeriodNow())
                {
                    return false
                }

            }else{
                // getNewMenstrualFlow and getNewCramping clear their error labels, so this
                // comparison also wipes those messages.
                if(oldHavingPeriod == getNewPeriodValue() && oldHavingNow == getNewPeriodNow() && oldDateSelected == getNewDateSelected() && oldDaysBleeding == getNewDaysBleeding() && oldMenstrualFlow == getNewMenstrualFlow() && oldCramping == getNewCramping()
                        && oldBleedingBtwPeriods == getNewBleedingBtwPeriods() && oldDaysBetweenPeriod == getNewDaysBetweenPeriod())
                {
                    return false
                }
            }


        }else if(intent.getIntExtra("editFragment",1) == 2)
        {
            if(oldPregCount == getNewPregnancyValue() && oldKidsCount == getNewLiveBirthValue())
            {
                return false
            }

        }
        else if(intent.getIntExtra("editFragment",1) == 3){

            // oldSexList and oldContraList are lateinit and must be set before back is pressed on
            // screen 3, or this throws UninitializedPropertyAccessException. List equality is
            // ordered, which holds because the builders always add labels in the same fixed order.
            if(oldSexCount == getNewSexCount() && oldSexList == getNewSexList() && oldContraList == getNewContraList())
            {
                return false
            }

        }
        return true
    }



    private fun getNewPeriodValue(): String
    {
        return findViewById<CustomRegularEditText>(R.id.tv_answer_one).text.toString()
    }
    /**
     * The answer is read from whether the "yes" checkmark is visible, not from a stored flag.
     */
    private fun getNewPeriodNow(): Boolean
    {
        return findViewById<ImageView>(R.id.img_check_yes_q_two).visibility == View.VISIBLE
    }
    /**
     * Returns "" until a date has been picked.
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
        // If several checkmarks are visible, the first in this order wins: light, moderate, heavy,
        // varies.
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
        // Same precedence rule as the flow question. The moderate label comes from the same
        // resource as the flow answer.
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

    private fun getNewBleedingBtwPeriods(): Boolean
    {
       return findViewById<ImageView>(R.id.img_check_yes_q_seven).visibility == View.VISIBLE

    }
    private fun getNewDaysBetweenPeriod(): String
    {
        return findViewById<CustomRegularEditText>(R.id.tv_answer_eight).text.toString()
    }

    private fun getNewSexCount(): String
    {
        return findViewById<CustomRegularEditText>(R.id.tv_sex_per_month).text.toString()
    }

    private fun getNewSexList(): List<String> {
        return newNewSexList()
    }

    // Labels of all checked sex-decision answers
    private fun newNewSexList(): List<String> {


        // Each visible checkmark adds one label, so nothing checked gives an empty list.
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
       // Every visible checkmark is added, including none_of_above alongside others.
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



}
