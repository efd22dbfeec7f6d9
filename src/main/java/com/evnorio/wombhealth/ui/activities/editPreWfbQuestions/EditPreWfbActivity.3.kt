package com.evnorio.wombhealth.ui.activities.editPreWfbQuestions

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.interfaces.DialogFragmentClickListener
import com.evnorio.wombhealth.ui.activities.BaseActivity
import com.evnorio.wombhealth.widgets.CustomRegularEditText
import com.evnorio.wombhealth.widgets.CustomSemiBoldTextView

/**
 * Answers are kept as check-mark visibility on views, not in fields, so any code reading the
 * answers depends on these views' current state.
 */
class EditPreWfbActivity : BaseActivity(), DialogFragmentClickListener, EditPreWfbContract.View {

    // Each sexual-activity option toggles its own check mark and clears the error text.
    private fun setDecidedToHaveSexListener() {
        // Unlike the count questions, these options are independent. Any number can be checked
        // together, and no other mark is cleared.
        findViewById<LinearLayout>(R.id.layout_feels).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The checked state lives only in the image's visibility. Anything other than
                // VISIBLE, GONE included, counts as unchecked, and a click makes it VISIBLE.
                if (findViewById<ImageView>(R.id.img_feel_like).visibility == View.VISIBLE) {
                    // INVISIBLE rather than GONE keeps the mark's space, so the row does not shift
                    // when it is unchecked.
                    findViewById<ImageView>(R.id.img_feel_like).visibility = View.INVISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_feel_like).visibility = View.VISIBLE
                }
                // The error is cleared on every click, unchecking included. It can therefore
                // disappear even when the click leaves no option checked.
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
     * Single-choice question: layouts live_birth_0 to live_birth_6 each select their own mark, and
     * at most one stays visible.
     */
    private fun setPregnancyResultInBirthListener() {
        findViewById<LinearLayout>(R.id.layout_live_birth_0).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Hiding every mark must come before showing the chosen one. In the other order
                // the hide pass would also hide the mark just set, leaving no answer shown.
                setNoOfPregnancyResultInBirthQuestionFalse()
                findViewById<ImageView>(R.id.img_live_birth_0).visibility = View.VISIBLE
                // This runs only after the visible mark already reflects the new choice, so the
                // state it sees includes this click.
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
        // This list must name every mark that the live-birth listeners show. A mark left out here
        // would stay visible next to a newer choice, giving two answers at once.
        findViewById<ImageView>(R.id.img_live_birth_0).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_live_birth_1).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_live_birth_2).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_live_birth_3).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_live_birth_4).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_live_birth_5).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_live_birth_6).visibility = View.INVISIBLE
    }

    /**
     * Single-choice question with seven options. layout_6 maps to img_check_six_plus, and each
     * other layout maps to one mark.
     */
    private fun setNoOfPregnancyListener() {
        findViewById<LinearLayout>(R.id.layout_0).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Same order as the live-birth question: clear all marks first, then show one.
                // This keeps exactly one count marked.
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
                // The last option uses the six_plus mark, so this choice covers six and any higher
                // count.
                findViewById<ImageView>(R.id.img_check_six_plus).visibility = View.VISIBLE
                getNewPregnancyValue()
            }
        })
    }

    // Hides every check mark of the pregnancy-count question.
    private fun setNoOfPregnancyQuestionFalse() {

        // Every mark shown by setNoOfPregnancyListener must be hidden here. The ids do not follow
        // one naming pattern (img_check_4 next to img_check_five), so check each one when adding
        // or renaming.
        findViewById<ImageView>(R.id.img_check_zero).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_one).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_two).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_three).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_4).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_five).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.img_check_six_plus).visibility = View.INVISIBLE
    }

    private fun setQuestionSexPerMonthListener() {
        // The listener is on the text field itself, so a tap opens the dialog rather than relying
        // on typed input.
        findViewById<CustomRegularEditText>(R.id.tv_sex_per_month).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showEditSexPerMonthPeriodDialog()
                // The first sexual-activity error is cleared as soon as the dialog is opened,
                // before any value is picked.
                findViewById<CustomSemiBoldTextView>(R.id.error_tv_sexual_one).text = ""
            }
        })
    }

}
