package com.evnorio.wombhealth.ui.activities.editPreWfbQuestions

import android.view.View
import android.widget.ImageView
import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse
import com.evnorio.wombhealth.interfaces.DialogFragmentClickListener
import com.evnorio.wombhealth.ui.activities.BaseActivity

class EditPreWfbActivity : BaseActivity(), DialogFragmentClickListener, EditPreWfbContract.View {

    private var pregnancyCount = 0
    private var pregnancyLiveBirth = 0
    private var dateString = ""
    private var patientInfoResponse: PatientInfoResponse? = null

    private var oldPregCount = ""
    private var oldKidsCount = ""
    private var oldSexCount = ""
    private lateinit var oldSexList: MutableList<String>
    private lateinit var oldContraList: MutableList<String>
    private var oldHavingPeriod = ""
    private var oldHavingNow = false
    private var oldDateSelected: String = ""
    private var oldCramping: String = ""
    private var oldBleedingBtwPeriods: Boolean = false
    private var oldDaysBetweenPeriod: String = ""
    private var oldMenstrualFlow: String = ""
    private var oldDaysBleeding: String = ""

    private var sixplus = "6+"

    /**
     * Counts "none of the above" as well, so this is true whenever any contraception answer has
     * been ticked, not only when a real method is selected.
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
     * Without patient info nothing is captured or shown, and the old values keep their empty
     * defaults. The old values are captured before the fields are filled, so they reflect the
     * record as loaded, not later edits.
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
        if (patientInfoResponse!!.pregnanciesCount != null) {
            oldPregCount = patientInfoResponse!!.pregnanciesCount.toString()
            // "6+" is the only non-numeric value accepted and maps to 6, e.g. "3" gives 3 and "6+"
            // gives 6. Any other non-numeric string makes toInt throw NumberFormatException.
            pregnancyCount = if (oldPregCount == sixplus) 6 else oldPregCount.toInt()

            // kidsCount is read only when pregnanciesCount is present, and it goes through the
            // same "6+" to 6 mapping.
            oldKidsCount = patientInfoResponse!!.kidsCount.toString()
            pregnancyLiveBirth = if (oldKidsCount == sixplus) 6 else oldKidsCount.toInt()
        }
    }

    private fun setOldDataSexual() {
        if (patientInfoResponse!!.sexualIntercourseDays != null) {
            val sexualIntercourseDays = patientInfoResponse!!.sexualIntercourseDays
            // Passed through toInt so the stored text is the whole-number form of the value.
            oldSexCount = sexualIntercourseDays!!.toInt().toString()
        }
        if (patientInfoResponse!!.sexDecision != null) {
            val sexDecision = patientInfoResponse!!.sexDecision
            // oldSexList and oldContraList are lateinit and assigned only when the response has
            // these lists. Reading them before that throws UninitializedPropertyAccessException.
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
            oldHavingPeriod = periodsStartedAge!!.toInt().toString()
        }
        //is period active
        if (patientInfoResponse!!.periodsActive != null) {
            // Stays false when the response leaves periodsActive unset.
            oldHavingNow = patientInfoResponse!!.periodsActive!!
        }
        //date of last period
        if (patientInfoResponse!!.lastPeriodDate != null) {
            val lastPeriodDate = patientInfoResponse!!.lastPeriodDate
            oldDateSelected = formatedDate(lastPeriodDate!!)
            // The formatted last period date also seeds dateString, so the picker starts from the
            // saved date. Without one, the default date is used instead.
            dateString = oldDateSelected
        } else {
            setDefaultValueForDate()
        }
        //after how many days bleeding starts
        if (patientInfoResponse!!.bleedStartAfterDays != null) {
            oldDaysBleeding = patientInfoResponse!!.bleedStartAfterDays!!
        }
        //menstrual flow
        if (patientInfoResponse!!.menstrualFlow != null) {
            oldMenstrualFlow = patientInfoResponse!!.menstrualFlow!!
        }
        //cramping
        if (patientInfoResponse!!.cramping != null) {
            oldCramping = patientInfoResponse!!.cramping!!
        }
        //bleeding between periods
        if (patientInfoResponse!!.isBleedBetweenPeriods != null) {
            oldBleedingBtwPeriods = patientInfoResponse!!.isBleedBetweenPeriods!!
        }
        //days between periods
        if (patientInfoResponse!!.daysBetweenPeriods != null) {
            val daysBetweenPeriods = patientInfoResponse!!.daysBetweenPeriods
            oldDaysBetweenPeriod = daysBetweenPeriods!!.toInt().toString()
        }
    }

    private fun setFieldsDataPregnancy() {
        if (patientInfoResponse!!.pregnanciesCount != null) {
            // Matched as exact strings, so a value outside "0" to "5" and "6+" leaves every
            // pregnancy check mark hidden.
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
        // Checked independently of pregnanciesCount, so the live-birth mark can show even when the
        // pregnancy count is absent.
        if (patientInfoResponse!!.kidsCount != null) {
            if (patientInfoResponse!!.kidsCount == "0") {
                findViewById<ImageView>(R.id.img_live_birth_0).visibility = View.VISIBLE
            } else if (patientInfoResponse!!.kidsCount == "1") {
                findViewById<ImageView>(R.id.img_live_birth_0).visibility = View.VISIBLE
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
}
