package com.evnorio.wombhealth.ui.activities.editPreWfbQuestions

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.interfaces.DialogFragmentClickListener
import com.evnorio.wombhealth.ui.activities.BaseActivity
import com.evnorio.wombhealth.widgets.CustomSemiBoldTextView
import kotlinx.android.synthetic.main.activity_edit_pre_wfb.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class EditPreWfbActivity : BaseActivity(), DialogFragmentClickListener,
    EditPreWfbContract.View {


    private var pregnancyCount: Int = 0
    private var pregnancyLiveBirth: Int = 0

    private var presenter: EditPreWfbPresenter? = null
    var simpleDateFormat: SimpleDateFormat? = null
    private var dateString :String = ""
    private var sixplus = "6+"
    /**
     * Selection state lives only in which check image is visible. The first visible one wins, so
     * the order of these checks matters if more than one is ever shown.
     */
    private fun getNewLiveBirthValue(): String? {
        // Reading the answer also clears this question's error text.
        findViewById<CustomSemiBoldTextView>(R.id.error_tv_preg_second).text = ""
        if (img_live_birth_0.visibility == View.VISIBLE) {
            pregnancyLiveBirth = 0
            return pregnancyLiveBirth.toString()
        } else if (img_live_birth_1.visibility == View.VISIBLE) {
            pregnancyLiveBirth = 1
            return pregnancyLiveBirth.toString()
        } else if (img_live_birth_2.visibility == View.VISIBLE) {
            pregnancyLiveBirth = 2
            return pregnancyLiveBirth.toString()
        } else if (img_live_birth_3.visibility == View.VISIBLE) {
            pregnancyLiveBirth = 3
            return pregnancyLiveBirth.toString()
        } else if (img_live_birth_4.visibility == View.VISIBLE) {
            pregnancyLiveBirth = 4
            return pregnancyLiveBirth.toString()
        } else if (img_live_birth_5.visibility == View.VISIBLE) {
            pregnancyLiveBirth = 5
            return pregnancyLiveBirth.toString()
        } else if (img_live_birth_6.visibility == View.VISIBLE) {
            pregnancyLiveBirth = 6
            // The field stores 6, but the returned label is "6+". Callers get a string, not the
            // number.
            return sixplus
        }

        // Null means no option is selected. The field keeps its previous value in that case.
        return null
    }

    /**
     * Same contract as the live-birth reader: the first visible check decides, "6+" maps to 6, and
     * null means nothing is selected.
     */
    private fun getNewPregnancyValue(): String? {
        findViewById<CustomSemiBoldTextView>(R.id.error_tv_preg_one).text = ""
        if (img_check_zero.visibility == View.VISIBLE) {
            pregnancyCount = 0
            return pregnancyCount.toString()
        }
        if (img_check_one.visibility == View.VISIBLE) {
            pregnancyCount = 1
            return pregnancyCount.toString()
        }
        if (img_check_two.visibility == View.VISIBLE) {
            pregnancyCount = 2
            return pregnancyCount.toString()
        }
        if (img_check_three.visibility == View.VISIBLE) {
            pregnancyCount = 3
            return pregnancyCount.toString()
        }
        if (img_check_4.visibility == View.VISIBLE) {
            pregnancyCount = 4
            return pregnancyCount.toString()
        }
        if (img_check_five.visibility == View.VISIBLE) {
            pregnancyCount = 5
            return pregnancyCount.toString()
        }
        if (img_check_six_plus.visibility == View.VISIBLE) {
            pregnancyCount = 6
            return sixplus
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_pre_wfb)
        // This must be set before setListeners(), because the date callback dereferences it with
        // !!.
        simpleDateFormat = SimpleDateFormat("MM/dd/yyyy")
        getDataFromIntent()
        setDataFromIntent()
        initPresenter()
        // Listeners are attached last, after the presenter exists and the intent data has been
        // applied.
        setListeners()
    }

    private fun setDefaultValueForDate() {
        // This writes the numeric MM/dd/yyyy form, unlike the picker, which writes a month-name
        // form.
        findViewById<EditText>(R.id.tv_answer_three).setText(SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(Date()))
    }

    private fun initPresenter() {
        presenter = EditPreWfbPresenter(this, this)
    }


    /**
     * The picker opens on today's date.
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
                    // Only the year, month and day are replaced, so the time of day from
                    // getInstance() is kept.
                    cld.set(year, month, day)
                    // The visible text is the full month name, a comma, then the day and year,
                    // with no leading zero on the day. A 5th of March would show as "March, 5 "
                    // followed by the year.
                    findViewById<EditText>(R.id.tv_answer_three).setText(format1.format(cld.time).toString() + ", " + cld.get(
                        Calendar.DAY_OF_MONTH)+ " " + cld.get(
                        Calendar.YEAR))
                    // dateString keeps the MM/dd/yyyy form, separate from the displayed text.
                    dateString = simpleDateFormat!!.format(cld.time)

                }
            },
            year,
            month,
            day
        )
        dpd.show()
    }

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
     * Each method row toggles its own check. Selecting a method clears "none of the above", but
     * deselecting one does not restore it.
     */
    private fun setContraceptiveMethodListener() {

        findViewById<LinearLayout>(R.id.layout_iud_hormonal).setOnClickListener {
            if (img_check_iud_hormonal.visibility == View.VISIBLE) {
                img_check_iud_hormonal.visibility = View.INVISIBLE
            } else {
                img_check_iud_hormonal.visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        findViewById<LinearLayout>(R.id.layout_non_hormonal).setOnClickListener {
            if (img_check_non_hormonal.visibility == View.VISIBLE) {
                img_check_non_hormonal.visibility = View.INVISIBLE
            } else {
                img_check_non_hormonal.visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        findViewById<LinearLayout>(R.id.layout_foams_or_jelles).setOnClickListener {
            if (img_check_foams_or_jelles.visibility == View.VISIBLE) {
                img_check_foams_or_jelles.visibility = View.INVISIBLE
            } else {
                img_check_foams_or_jelles.visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        findViewById<LinearLayout>(R.id.layout_depo_povera).setOnClickListener {
            if (img_check_depo_povera.visibility == View.VISIBLE) {
                img_check_depo_povera.visibility = View.INVISIBLE
            } else {
                img_check_depo_povera.visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        findViewById<LinearLayout>(R.id.layout_withdrawl_method).setOnClickListener {
            if (img_check_withdrawl_method.visibility == View.VISIBLE) {
                img_check_withdrawl_method.visibility = View.INVISIBLE
            } else {
                img_check_withdrawl_method.visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        findViewById<LinearLayout>(R.id.layout_condoms).setOnClickListener {
            if (img_check_condoms.visibility == View.VISIBLE) {
                img_check_condoms.visibility = View.INVISIBLE
            } else {
                img_check_condoms.visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        findViewById<LinearLayout>(R.id.layout_birth_control).setOnClickListener {
            if (img_check_birth_control.visibility == View.VISIBLE) {
                img_check_birth_control.visibility = View.INVISIBLE
            } else {
                img_check_birth_control.visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        findViewById<LinearLayout>(R.id.layout_rhythm).setOnClickListener {
            if (img_check_rhytm.visibility == View.VISIBLE) {
                img_check_rhytm.visibility = View.INVISIBLE
            } else {
                img_check_rhytm.visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        findViewById<LinearLayout>(R.id.layout_diaphragm).setOnClickListener {
            if (img_diaphragm.visibility == View.VISIBLE) {
                img_diaphragm.visibility = View.INVISIBLE
            } else {
                img_diaphragm.visibility = View.VISIBLE
                setNoneOfAboveInVisible()
            }
        }

        // This is the only row that does not call setNoneOfAboveInVisible(). Selecting it defers
        // to checkNonOfAbove().
        findViewById<LinearLayout>(R.id.layout_none_of_above).setOnClickListener {
            if (img_none_of_above.visibility == View.VISIBLE) {
                img_none_of_above.visibility = View.INVISIBLE
            } else {
                img_none_of_above.visibility = View.VISIBLE
                checkNonOfAbove()
            }
        }

    }

    /**
     * This also clears the error shown for this question, because a selection now exists.
     */
    private fun setNoneOfAboveInVisible() {
        img_none_of_above.visibility = View.INVISIBLE
        findViewById<CustomSemiBoldTextView>(R.id.error_tv_sexual_third).text = ""
    }

}
