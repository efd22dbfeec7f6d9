package com.evnorio.wombhealth.ui.activities.editPreWfbQuestions

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.interfaces.DialogFragmentClickListener
import com.evnorio.wombhealth.ui.activities.BaseActivity
import com.evnorio.wombhealth.utils.NetworkReachability
import com.evnorio.wombhealth.widgets.CustomRegularEditText
import com.evnorio.wombhealth.widgets.CustomSemiBoldTextView

/**
 * Screen for editing one section of answers. The "editFragment" intent extra picks the section
 * checked before leaving: 1 is the gynaecological questions, 2 is pregnancy and 3 is sexual
 * history.
 */
class EditPreWfbActivity : BaseActivity(), DialogFragmentClickListener,
    EditPreWfbContract.View {

    /**
     * Compared with pregnancyLiveBirth before leaving section 2. Live births may not exceed this
     * count.
     */
    private var pregnancyCount: Int = 0
    private var pregnancyLiveBirth: Int = 0


    /**
     * Yes on question two shows the follow-up questions and No hides them. Either choice clears
     * the question-two error that validation sets when neither is picked.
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

    private fun backPressListener() {
        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }
    }


    /**
     * Returns true only when the network is reachable and the chosen section passes. Otherwise it
     * returns false, usually after showing an error.
     */
    private fun onBackConditionChecked(): Boolean {
        if (NetworkReachability.isNetworkAvailable(this)) {
            // A missing extra defaults to 1, so the gynaecological section is checked. Any value
            // other than 1, 2 or 3 returns false with no message.
            if (intent.getIntExtra("editFragment", 1) == 1) {
                if (!isEmptyFieldsForGyna()) {
                    return true
                }
            } else if (intent.getIntExtra("editFragment", 1) == 2) {
                if (!isEmptyFieldsForPreg()) {
                    // Equal counts pass. For example, 3 pregnancies with 2 live births passes, but
                    // 2 with 3 fails.
                    if (pregnancyLiveBirth <= pregnancyCount) {
                        return true
                    } else {
                        displayErrorSnackBar("Birth count cannot be greater then pregnancy count")
                    }
                }
            } else {
                if (intent.getIntExtra("editFragment", 1) == 3) {
                    if (!isEmptyFieldsForSexual()) {
                        // The sexual section also needs isAnyContraMethodActive() to be true, even
                        // when every field is filled.
                        if (isAnyContraMethodActive()) {
                            return true
                        } else {
                            displayErrorSnackBar("Please Atleast Select one")
                        }
                    }
                }
            }
        } else {
            displayErrorSnackBar(getString(R.string.no_internet))
        }
        return false
    }

    // Returns true when an answer is missing; the matching error text is shown.
    private fun isEmptyFieldsForPreg(): Boolean {
        // Answers are read from whether each option's check image is VISIBLE. That image state is
        // the only record of the selection here.
        var check = false

        if (findViewById<ImageView>(R.id.img_check_zero).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_one).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_two).visibility == View.VISIBLE
            || findViewById<ImageView>(R.id.img_check_three).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_4).visibility == View.VISIBLE || findViewById<ImageView>(R.id.img_check_five).visibility == View.VISIBLE
            || findViewById<ImageView>(R.id.img_check_six_plus).visibility == View.VISIBLE
        ) {
            check = false
        } else {
            check = true
            // Each group is checked without returning early, so every missing answer shows its
            // error in one pass. This method only sets error texts and never clears them.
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
        var check = false

        // Only an exactly empty string counts as unanswered. Whitespace passes.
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

        // "None of above" counts as a selection, so it alone satisfies this group.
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


        // Yes on question two requires question one and questions three to eight. No requires only
        // question one.
        if (findViewById<ImageView>(R.id.img_check_yes_q_two).visibility == View.VISIBLE) {

            // The date field counts as unanswered only while it still holds the exact placeholder
            // "Day/Month/Year".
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
                // Neither Yes nor No is chosen for question two. Only that error is shown, and the
                // other questions are not checked.
                check = true
                findViewById<CustomSemiBoldTextView>(R.id.error_tv_2).text = "Field cannot be empty"
            }
        }
        return check
    }
}
