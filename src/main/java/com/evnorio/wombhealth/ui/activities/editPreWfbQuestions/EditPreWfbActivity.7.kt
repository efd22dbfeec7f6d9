package com.evnorio.wombhealth.ui.activities.editPreWfbQuestions

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse
import com.evnorio.wombhealth.interfaces.DialogFragmentClickListener
import com.evnorio.wombhealth.ui.activities.BaseActivity
import com.evnorio.wombhealth.widgets.CustomRegularEditText

// This file shows part 7 of 8 of the EditPreWfbActivity class. This part fills the
// question views of the screen from the loaded patient info: sexual history,
// gynaecological history and contraception. The members it uses from other parts are:
//
// private fun setQuestionsSevenNoVisible()
// private fun setQuestionsSevenYesVisible()
// private fun getFormatedDate(lastPeriodDate: String): String
// private fun setQuestionsGone()
// private fun setQuestionsVisible()
class EditPreWfbActivity : BaseActivity(), DialogFragmentClickListener, EditPreWfbContract.View {

    private var patientInfoResponse: PatientInfoResponse? = null

    /**
     * set data to fields in screen
     */
    private fun setFieldsDataSexual() {

        // Must only run after patientInfoResponse is loaded: every access uses !!, so a null
        // response throws NullPointerException here. The method only ever sets views to VISIBLE
        // and never hides any, so checks shown before the call stay shown.
        if (patientInfoResponse!!.sexualIntercourseDays != null) {
            // If the stored count is a floating value, toInt drops the fraction, so 4.0 shows as
            // "4". A null count leaves the field untouched.
            findViewById<CustomRegularEditText>(R.id.tv_sex_per_month).setText(patientInfoResponse!!.sexualIntercourseDays!!.toInt().toString())
        }

        if (patientInfoResponse!!.sexDecision != null) {
            if (patientInfoResponse!!.sexDecision!!.size > 0) {
                for (i in patientInfoResponse!!.sexDecision!!.indices) {
                    // Each answer is matched exactly, case included, against a string resource. An
                    // answer matching no resource checks nothing, a repeated answer just sets the
                    // same check again, and a null or empty list checks nothing.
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

        if (patientInfoResponse!!.contraceptionMethods != null) {
            if (patientInfoResponse!!.contraceptionMethods!!.size > 0) {
                for (i in patientInfoResponse!!.contraceptionMethods!!.indices) {
                    // Several methods may be checked at once, one check per matching entry.
                    // Matching is exact against string resources, as for sexDecision.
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

    /**
     * Fills the gynaecological answers. As with the sexual history, patientInfoResponse must be
     * non-null, and fields whose value is null are left as they are.
     */
    private fun setFieldsDataGyna() {
        if (patientInfoResponse!!.periodsStartedAge != null) {
            findViewById<CustomRegularEditText>(R.id.tv_answer_one).setText(patientInfoResponse!!.periodsStartedAge!!.toInt().toString())
        }

        if (patientInfoResponse!!.periodsActive != null) {
            // Besides checking yes or no, this shows or hides the questions that depend on periods
            // being active. A null answer changes neither the checks nor that visibility.
            if (patientInfoResponse!!.periodsActive!!) {
                findViewById<ImageView>(R.id.img_check_yes_q_two).visibility = (View.VISIBLE)
                setQuestionsVisible()
            } else {
                findViewById<ImageView>(R.id.img_check_no_q_two).visibility = (View.VISIBLE)
                setQuestionsGone()
            }
        }

        if (patientInfoResponse!!.lastPeriodDate != null) {
            // The stored date string is reformatted by getFormatedDate before it is shown, so the
            // field never holds the raw value.
            var date = getFormatedDate(patientInfoResponse!!.lastPeriodDate!!)
            findViewById<EditText>(R.id.tv_answer_three).setText(date)
        }
        if (patientInfoResponse!!.bleedStartAfterDays != null) {
            // This count is shown with its own toString, without the toInt step the other counts
            // use.
            findViewById<CustomRegularEditText>(R.id.tv_answer_four).setText(patientInfoResponse!!.bleedStartAfterDays.toString())
        }
        // Flow is matched against fixed English literals, not string resources. At most one option
        // is checked, and null or any other value checks none.
        if (patientInfoResponse!!.menstrualFlow == "Light") {
            findViewById<ImageView>(R.id.img_check_light).visibility = (View.VISIBLE)
        } else if (patientInfoResponse!!.menstrualFlow == "Moderate") {
            findViewById<ImageView>(R.id.img_check_moderate).visibility = (View.VISIBLE)
        } else if (patientInfoResponse!!.menstrualFlow == "Heavy") {
            findViewById<ImageView>(R.id.img_check_heavy).visibility = (View.VISIBLE)
        } else if (patientInfoResponse!!.menstrualFlow == "Varies") {
            findViewById<ImageView>(R.id.img_check_varies).visibility = (View.VISIBLE)
        }

        // Cramping follows the same rule: fixed literals, at most one check, none for null or an
        // unknown value. "Moderate" here maps to a different view than the flow option of the same
        // name.
        if (patientInfoResponse!!.cramping == "Minimal") {
            findViewById<ImageView>(R.id.img_check_minimal).visibility = (View.VISIBLE)
        } else if (patientInfoResponse!!.cramping == "Moderate") {
            findViewById<ImageView>(R.id.img_check_moderate_q_six).visibility = (View.VISIBLE)
        } else if (patientInfoResponse!!.cramping == "Severe") {
            findViewById<ImageView>(R.id.img_check_severe).visibility = (View.VISIBLE)
        } else if (patientInfoResponse!!.cramping == "None") {
            findViewById<ImageView>(R.id.img_check_none).visibility = (View.VISIBLE)
        }

        if (patientInfoResponse!!.isBleedBetweenPeriods != null) {
            // The yes and no branches are handled by helpers in other parts of the class. A null
            // answer leaves question seven as it is.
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

}
