package com.evnorio.wombhealth.ui.activities.editPreWfbQuestions

import android.app.DatePickerDialog
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.interfaces.DialogFragmentClickListener
import com.evnorio.wombhealth.ui.activities.BaseActivity
import com.evnorio.wombhealth.ui.fragments.signupFragments.PeriodStartDialogFragmentEdit
import java.util.Calendar

class EditPreWfbActivity : BaseActivity(), DialogFragmentClickListener, EditPreWfbContract.View {
    internal var presenter = EditPreWfbPresenter()


    /**
     * setView must come before the fetch calls, because results come back through this view's
     * onFetch callbacks. setLayout runs first so the listeners exist before the data fills the
     * fields.
     */
    override fun onActivityCreated() {
        presenter.setView(this)
        setLayout()
        presenter.getPreWfbAnswers()
        presenter.getSexualAnswers()

    }


    private fun setLayout() {

        setQuestionOneListener()
        setQuestionThreeListener()
        setQuestionFourListener()
        setQuestionFiveListener()
        setQuestionSixListener()
        setQuestionSevenListener()
        img_back.onClick {
            goBack()
        }

        setEtListeners()


    }


    private fun openSummaryScreen() {
        startActivity<PreWfBResponseSummaryActivity>()
    }


    /**
     * Question one counts as unanswered when blank or "0". The picker for this field never goes
     * below 5, so "0" can only come from loaded data.
     */
    private fun validatePreWfBAnswers(): Boolean {
        var status = true
        if ((tv_answer_one.text.toString().isBlank()) || (tv_answer_one.text.toString() == "0"))
            status = false


        val i = img_check_yes_q_seven.visibility
        val j = img_check_no_q_seven.visibility
        // Kotlin's && binds tighter than ||, so this fails when the date is blank, when none of
        // the four flow checks is visible, when the length is blank, or when none of the four
        // symptom checks is visible. Question seven is only tested once all of those pass.
        if ((tv_answer_three.text.toString().isBlank()) ||
            img_check_moderate.visibility == View.INVISIBLE && img_check_heavy.visibility == View.INVISIBLE &&
            img_check_varies.visibility == View.INVISIBLE && img_check_light.visibility == View.INVISIBLE ||
            TextUtils.isEmpty(tv_answer_four.text.toString()) ||
            img_check_minimal.visibility == View.INVISIBLE && img_check_moderate_q_six.visibility == View.INVISIBLE &&
            img_check_severe.visibility == View.INVISIBLE && img_check_none.visibility == View.INVISIBLE
        )
            status = false
        else if (img_check_yes_q_seven.visibility == View.INVISIBLE && img_check_no_q_seven.visibility == View.INVISIBLE)
            status = false

        return status
    }

    /**
     * Only the monthly count is required here. Empty text fails the check.
     */
    private fun validateSexualAnswers(): Boolean {
        var status = true
        if (TextUtils.isEmpty(tv_sex_per_month.text.toString()))
            status = false

        return status
    }

    private fun setPreWfbAnswers(preWfbAnswers: PreWfbAnswers) {

        // Disabling the field also stops the click listener from setQuestionOneListener, so the
        // loaded value can't be changed through the picker here.
        tv_answer_one.setText(preWfbAnswers.period_start.toString())
        tv_answer_one.isEnabled = false


        // blood_flow_h wins when present. heavy is only the fallback when it is null.
        if (preWfbAnswers.blood_flow_h != null) {
            tv_answer_three.setText(preWfbAnswers.blood_flow_h)
        } else {
            tv_answer_three.setText(preWfbAnswers.heavy)

        }
        tv_answer_four.setText(preWfbAnswers.period_length_b.toString())

        if (preWfbAnswers.premenstrual_symptoms != null) {
            // Both sides are lowercased, so the match ignores case. A value matching none of the
            // four strings leaves every check as it was.
            when (preWfbAnswers.premenstrual_symptoms?.toLowerCase()) {
                getString(R.string.severe).toLowerCase() -> {
                    img_check_moderate_q_six.visibility = View.VISIBLE
                }
                getString(R.string.moderate).toLowerCase() -> {
                    img_check_severe.visibility = View.VISIBLE

                }
                getString(R.string.none).toLowerCase() -> {
                    img_check_minimal.visibility = View.VISIBLE
                }
                getString(R.string.minimal).toLowerCase() -> {
                    img_check_none.visibility = View.VISIBLE
                }
            }
        }

        if (preWfbAnswers.pain_during_period_s != null) {
            when (preWfbAnswers.pain_during_period_s?.toLowerCase()) {

                getString(R.string.yes).toLowerCase() -> {
                    img_check_yes_q_seven.visibility = View.VISIBLE
                }
                getString(R.string.no).toLowerCase() -> {
                    img_check_no_q_seven.visibility = View.VISIBLE
                }
            }
        }



        tv_answer_eight.setText(preWfbAnswers.cycle_length_a.toString())


    }

    private fun setSexualAnswers(sexualAnswers: SexualAnswers) {

        tv_sex_per_month.setText(sexualAnswers?.q_one.toString())

        // q_two is compared without lowercasing it, so only an already lowercase stored value
        // matches. A null value becomes the text "null" and matches no branch.
        when (sexualAnswers?.q_two.toString()) {
            getString(R.string.always).toLowerCase() -> tv_always_necessary.text =
                getString(R.string.necessary)
            getString(R.string.sometimes).toLowerCase() -> tv_always_necessary.text =
                getString(R.string.only_necessary)
            getString(R.string.never).toLowerCase() -> tv_always_necessary.text =
                getString(R.string.not_necessary)
        }

        var yesCount = 0
        var noCount = 0
        var sometimesCount = 0
        // Each q_three entry is lowercased and compared to R.string.y and R.string.n as they are,
        // without lowercasing those. More than one entry can match, so several checks may show
        // together.
        sexualAnswers.q_three?.forEach { testDetail ->
            when (testDetail.toLowerCase()) {
                getString(R.string.y) -> {
                    tv_yes_condom_?.text = getString(R.string.yes)
                    img_check_question_4.visibility = View.VISIBLE
                    yesCount++
                }
                getString(R.string.sometimes).toLowerCase() -> {
                    sometimesCount++
                    tv_sometimes_condom_?.text = getString(R.string.sometimes)

                    img_check_question_5.visibility = View.VISIBLE
                }
                getString(R.string.n) -> {
                    noCount++
                    tv_no_condom_?.text = getString(R.string.no)

                    img_check_question_6.visibility = View.VISIBLE
                }


            }

        }

        // Options missing from q_three are set GONE rather than INVISIBLE, so their rows take no
        // space. With an empty or null list, all three counts stay 0 and all three checks are
        // hidden.
        if(yesCount==0){
            img_check_question_4.visibility = View.GONE
        }
        if(noCount==0){
            img_check_question_6.visibility = View.GONE
        }
        if(sometimesCount==0){
            img_check_question_5.visibility = View.GONE
        }
        when (sexualAnswers?.q_four.toString()) {
            getString(R.string.option_1).toLowerCase() -> setCheckBox(img_check_option_one)
            getString(R.string.option_2).toLowerCase() -> setCheckBox(img_check_option_two)
            getString(R.string.option_3).toLowerCase() -> setCheckBox(img_check_option_three)
            getString(R.string.option_4).toLowerCase() -> setCheckBox(img_check_option_four)
        }

        when (sexualAnswers?.q_five.toString()) {
            getString(R.string.option_1).toLowerCase() -> setCheckBox(img_check_option_six)
            getString(R.string.option_2).toLowerCase() -> setCheckBox(img_check_option_seven)
            getString(R.string.option_3).toLowerCase() -> setCheckBox(img_check_option_eight)
            // Here option_4 maps to img_check_option_five and options 1 to 3 map to six, seven and
            // eight.
            getString(R.string.option_4).toLowerCase() -> setCheckBox(img_check_option_five)
        }

        // Only an exact lowercase "yes" or "no" shows a check. Anything else leaves both checks as
        // they are.
        when (sexualAnswers?.q_six.toString()) {
            getString(R.string.yes).toLowerCase() -> {
                img_check_yes_q_eight.visibility = View.VISIBLE
            }
            getString(R.string.no).toLowerCase() -> {
                img_check_no_q_eight.visibility = View.VISIBLE
            }
        }

        // The q_seven values map to the question-nine checks in order, never through
        // most_of_the_time. A value that matches none leaves all four hidden.
        when (sexualAnswers?.q_seven.toString()) {
            getString(R.string.never).toLowerCase() -> {
                img_check_question_nine_one_time.visibility = View.VISIBLE
            }
            getString(R.string.rarely).toLowerCase() -> {
                img_check_question_nine_2_3_times.visibility = View.VISIBLE
            }
            getString(R.string.often).toLowerCase() -> {
                img_check_question_nine_3_4_times.visibility = View.VISIBLE
            }
            getString(R.string.most_of_the_time).toLowerCase() -> {
                img_check_question_nine_more.visibility = View.VISIBLE
            }
        }

        // If q_eight is null, setText receives null.
        tv_considering_templates.setText(sexualAnswers?.q_eight)


    }


    private fun setCheckBox(view: ImageView) {
        view.visibility = View.VISIBLE
    }

    override fun getDontRepeatQues(): Boolean {
        return true
    }

    override fun onShowLoader() {
        lyt_loader.visible()
    }

    override fun onHideLoader() {
        lyt_loader.gone()
    }

    override fun onSuccess(message: String) {
    }

    /**
     * Failures are shown as a toast. onSuccess and onInputError do nothing.
     */
    override fun onFailed(message: String) {
        toast(message)
    }

    override fun onInputError(message: String) {

    }

    override fun onFetchPreWfbAnswers(preWfbAnswers: PreWfbAnswers) {
        setPreWfbAnswers(preWfbAnswers)
    }

    override fun onFetchSexualAnswers(sexualAnswers: SexualAnswers) {
        if (sexualAnswers != null) {
            setSexualAnswers(sexualAnswers)

        }

    }


    private fun showEditSexPerMonthPeriodDialog() {
        val fragmentManager = supportFragmentManager
        val edit: PeriodStartDialogFragmentEdit
        if (tv_sex_per_month.text.toString() == "") {
            edit = PeriodStartDialogFragmentEdit.newInstance(0, 0, 31, resources.getString(R.string.sexual_q_1),
                tv_sex_per_month)
        } else {
            // toIntOrNull ?: 0 makes non-numeric text start the picker at 0 instead of throwing.
            // The range is 0 to 31.
            edit = PeriodStartDialogFragmentEdit.newInstance(tv_sex_per_month.text.toString().toIntOrNull() ?: 0, 0, 31,
                resources.getString(R.string.sexual_q_1),
                tv_sex_per_month)
        }
        edit.show(fragmentManager, EditPreWfbActivity::class.toString())
    }

    /**
     * Hides the yes and no checks for both the question-eight row and the sex row, and clears
     * error_tv_eight.
     */
    private fun setOneQuestionFalse() {
        img_check_yes_q_eight.invisible()
        img_check_no_q_eight.invisible()
        img_check_no_sex.invisible()
        img_check_yes_sex.invisible()

        error_tv_eight.text = ""
    }

    /**
     * This wires the question-7 rows. Each click hides both checks and then shows one, so at most
     * one answer is visible.
     */
    private fun setQuestionSixListener() {
        layout_yes_question_7.setOnClickListener {
            setAllSixQuestionFalse()
            img_check_yes_q_seven.visibility = View.VISIBLE
            error_tv_seven.text = ""
        }
        layout_no_question_7.setOnClickListener {
            setAllSixQuestionFalse()
            img_check_no_q_seven.visibility = View.VISIBLE
            error_tv_seven.text = ""
        }
    }

    private fun setAllSixQuestionFalse() {
        img_check_yes_q_seven.visibility = View.INVISIBLE
        img_check_no_q_seven.visibility = View.INVISIBLE
    }

    /**
     * Single choice for the symptom row: hide all four checks, then show the one tapped.
     */
    private fun setQuestionFiveListener() {
        layout_minimal.setOnClickListener {
            setAllFiveQuestionFalse()
            img_check_minimal.visibility = View.VISIBLE
        }
        layout_moderate_q_six.setOnClickListener {
            setAllFiveQuestionFalse()
            img_check_moderate_q_six.visibility = View.VISIBLE
        }
        layout_severe.setOnClickListener {
            setAllFiveQuestionFalse()
            img_check_severe.visibility = View.VISIBLE
        }
        layout_none.setOnClickListener {
            setAllFiveQuestionFalse()
            img_check_none.visibility = View.VISIBLE
        }
    }

    /**
     * Single choice for the flow row, same pattern as setQuestionFiveListener.
     */
    private fun setQuestionFourListener() {
        layout_light.setOnClickListener {
            setAllFourQuestionFalse()
            img_check_light.visibility = View.VISIBLE
        }
        layout_moderate.setOnClickListener {
            setAllFourQuestionFalse()
            img_check_moderate.visibility = View.VISIBLE
        }
        layout_heavy.setOnClickListener {
            setAllFourQuestionFalse()
            img_check_heavy.visibility = View.VISIBLE
        }
        layout_varies.setOnClickListener {
            setAllFourQuestionFalse()
            img_check_varies.visibility = View.VISIBLE
        }
    }

    /**
     * Unselected checks must be INVISIBLE, not GONE. validatePreWfBAnswers compares against
     * View.INVISIBLE exactly, so a GONE check would count as an answer.
     */
    private fun setAllFiveQuestionFalse() {
        img_check_minimal.visibility = View.INVISIBLE
        img_check_moderate_q_six.visibility = View.INVISIBLE
        img_check_severe.visibility = View.INVISIBLE
        img_check_none.visibility = View.INVISIBLE

        error_tv_six.text = ""
    }

    /**
     * Uses INVISIBLE for the same reason as setAllFiveQuestionFalse. Clearing error_tv_five here
     * clears the error whenever any flow option is picked.
     */
    private fun setAllFourQuestionFalse() {
        img_check_light.visibility = View.INVISIBLE
        img_check_moderate.visibility = View.INVISIBLE
        img_check_heavy.visibility = View.INVISIBLE
        img_check_varies.visibility = View.INVISIBLE

        error_tv_five.text = ""
    }

    // The answer fields open number picker dialogs instead of the soft keyboard.
    private fun setQuestionOneListener() {
        // With the soft keyboard suppressed on focus, the click listener below is the only input
        // path for this field.
        tv_answer_one.showSoftInputOnFocus = false
        tv_answer_one.setOnClickListener {
            showEditDialog()
        }
        tv_answer_four.showSoftInputOnFocus = false
        tv_answer_four.setOnClickListener {
            showEditExperienceBleedingDialog()
        }
        tv_answer_eight.showSoftInputOnFocus = false
        tv_answer_eight.setOnClickListener {
            showEditDaysBetweenPeriodDialog()
        }
    }

    private fun showEditDaysBetweenPeriodDialog() {
        error_tv_eight.text = ""
        val fragmentManager = supportFragmentManager
        val edit: PeriodStartDialogFragmentEdit
        if (tv_answer_eight.text.toString() == "") {
            // An empty field starts the picker at its lower bound. Here the first number is the
            // starting value and the range is 7 to 45.
            edit = PeriodStartDialogFragmentEdit.newInstance(7, 7, 45,
                resources.getString(R.string.how_many_days_are_between_your_periods),
                tv_answer_eight)
        } else {
            // toInt requires the field to hold an integer, otherwise it throws
            // NumberFormatException. The empty case is handled above.
            edit = PeriodStartDialogFragmentEdit.newInstance(tv_answer_eight.text.toString().toInt(), 7, 45,
                resources.getString(R.string.how_many_days_are_between_your_periods),
                tv_answer_eight)
        }
        edit.show(fragmentManager, EditPreWfbActivity::class.toString())
    }

    private fun showEditExperienceBleedingDialog() {
        error_tv_four.text = ""
        val fragmentManager = supportFragmentManager
        val edit: PeriodStartDialogFragmentEdit
        if (tv_answer_four.text.toString() == "") {
            // Start value and lower bound are both 1 for an empty field, with an upper bound of
            // 20.
            edit = PeriodStartDialogFragmentEdit.newInstance(1, 1, 20,
                resources.getString(R.string.how_many_days_do_you_experience_bleeding),
                tv_answer_four)
        } else {
            edit = PeriodStartDialogFragmentEdit.newInstance(tv_answer_four.text.toString().toInt(), 1, 20,
                resources.getString(R.string.how_many_days_do_you_experience_bleeding),
                tv_answer_four)
        }
        edit.show(fragmentManager, EditPreWfbActivity::class.toString())
    }

    private fun showEditDialog() {
        error_tv_sexual_one.text = ""
        val fragmentManager = supportFragmentManager
        val edit: PeriodStartDialogFragmentEdit
        if (tv_answer_one.text.toString() == "") {
            // An empty field starts at 5, inside a range of 5 to 17.
            edit = PeriodStartDialogFragmentEdit.newInstance(5, 5, 17, resources.getString(R.string.period_start),
                tv_answer_one)
        } else {
            edit = PeriodStartDialogFragmentEdit.newInstance(tv_answer_one.text.toString().toInt(), 5, 17,
                resources.getString(R.string.period_start),
                tv_answer_one)
        }
        edit.show(fragmentManager, EditPreWfbActivity::class.toString())
    }

    private fun setQuestionThreeListener() {
        // This field gets its value from the date picker. Its error text is cleared as soon as the
        // picker opens.
        tv_answer_three.setOnClickListener {
            showDatePickerDialog()
            error_tv_three.text = ""
        }
    }

    /**
     * The four options in this group are single choice. setAllSevenQuestionFalse also clears
     * error_tv_seven.
     */
    private fun setQuestionSevenListener() {
        layout_option_twenty_three.onClick {

            setAllSevenQuestionFalse()
            img_check_option_twenty_three.visible()
    
        }
        layout_option_twenty_four.onClick {

            setAllSevenQuestionFalse()
            img_check_option_twenty_four.visible()
    
        }
        layout_option_twenty_five.onClick {

            setAllSevenQuestionFalse()
            img_check_option_twenty_five.visible()
    
        }
        layout_option_twenty_six.onClick {

            setAllSevenQuestionFalse()
            img_check_option_twenty_six.visible()
    
        }

    }

    private fun setAllSevenQuestionFalse() {
        img_check_option_twenty_three.invisible()
        img_check_option_twenty_four.invisible()
        img_check_option_twenty_five.invisible()
        img_check_option_twenty_six.invisible()

        error_tv_seven.text = ""

    }

    /**
     * Focus changes toggle isSelected on each field's wrapper to highlight it. Losing focus also
     * clears that question's error text where one exists.
     */
    private fun setEtListeners() {
    
    
        tv_answer_one.setOnFocusChangeListener { view, b ->
            if (!b) {
                error_tv_sexual_one.text = ""
                edt_answer_one.isSelected = false
            } else {
                edt_answer_one.isSelected = true
            }
        }
    
       
    
        tv_answer_three.setOnFocusChangeListener { view, b ->
            if (!b) {
                edt_answer_three.isSelected = false
            } else {
                edt_answer_three.isSelected = true
            }
        }
    
        tv_answer_four.setOnFocusChangeListener { view, b ->
            if (!b) {
                error_tv_four.text = ""
                edt_answer_four.isSelected = false
            } else {
                edt_answer_four.isSelected = true
            }
        }
    
        tv_answer_eight.setOnFocusChangeListener { view, b ->
            if (!b) {
                error_tv_eight.text = ""
                edt_answer_eight.isSelected = false
            } else {
                edt_answer_eight.isSelected = true
            }
        }
    
        tv_answer_nine.setOnFocusChangeListener { view, b ->
            if (!b) {
                error_tv_nine.text = ""
                edt_answer_nine.isSelected = false
            } else {
                edt_answer_nine.isSelected = true
            }
        }
    
        tv_answer_ten.setOnFocusChangeListener { view, b ->
            if (!b) {
                error_tv_ten.text = ""
                edt_answer_ten.isSelected = false
            } else {
                edt_answer_ten.isSelected = true
            }
        }
    
        et_considering_templates.setOnFocusChangeListener { view, b ->
            if (!b) {
    
                edt_question_ten.isSelected = false
            } else {
                edt_question_ten.isSelected = true
            }
        }
    
        // The header is normal_blue while focused and darkblue otherwise. Leaving the field clears
        // error_tv_sexual_one.
        tv_sex_per_month.setOnFocusChangeListener { view, b ->
            if (!b) {
                error_tv_sexual_one.text = ""
                tv_sex_per_month_header.setTextColor(ContextCompat.getColor(this,R.color.darkblue))

            } else {
                tv_sex_per_month_header.setTextColor(ContextCompat.getColor(this,R.color.normal_blue))

            }
        }
    
        // Tapping any option in a group clears only that group's error text. The answer itself is
        // not changed here.
        tv_always_neccessary.onClick {
            error_tv_sexual_two.text = ""
        }
    
        tv_yes_condom_question_four
            .onClick {
                error_tv_sexual_three.text = ""
            }
    
        tv_no_condom_question_six
            .onClick {
                error_tv_sexual_three.text = ""
            }
    
        tv_sometimes_condom_question_five
            .onClick {
                error_tv_sexual_three.text = ""
            }
    
        tv_option_five
            .onClick {
                error_tv_sexual_four.text = ""
            }
    
        tv_option_one
            .onClick {
                error_tv_sexual_four.text = ""
            }
    
        tv_option_two
            .onClick {
                error_tv_sexual_four.text = ""
            }
    
        tv_option_three
            .onClick {
                error_tv_sexual_four.text = ""
            }
    
        tv_option_four
            .onClick {
                error_tv_sexual_four.text = ""
            }
    
        tv_yes_question_eight
            .onClick {
                error_tv_sexual_five.text = ""
            }
    
        tv_no_question_eight
            .onClick {
                error_tv_sexual_five.text = ""
            }
    
        tv_option_six
            .onClick {
                error_tv_sexual_six.text = ""
            }
    
        tv_option_seven
            .onClick {
                error_tv_sexual_six.text = ""
            }
    
        tv_option_eight
            .onClick {
                error_tv_sexual_six.text = ""
            }
    
        tv_option_nine
            .onClick {
                error_tv_sexual_six.text = ""
            }
    
        tv_option_eleven
            .onClick {
                error_tv_sexual_seven.text = ""
            }
    
        tv_option_twelve.onClick {
            error_tv_sexual_seven.text = ""
        }
    
        tv_option_thirteen.onClick {
            error_tv_sexual_seven.text = ""
        }
    
        tv_option_fourteen.onClick {
            error_tv_sexual_seven.text = ""
        }
    
        tv_option_fifteen.onClick {
            error_tv_sexual_seven.text = ""
        }
    
        tv_option_sixteen.onClick {
            error_tv_sexual_seven.text = ""
        }
    
        tv_option_seventeen.onClick {
            error_tv_sexual_seven.text = ""
        }
    
        tv_option_eighteen.onClick {
            error_tv_sexual_seven.text = ""
        }
    
        tv_option_nineteen.onClick {
            error_tv_sexual_seven.text = ""
        }
    
        tv_option_twenty.onClick {
            error_tv_sexual_seven.text = ""
        }
    
        tv_option_twenty_one.onClick {
            error_tv_sexual_seven.text = ""
        }
    
        tv_option_twenty_two.onClick {
            error_tv_sexual_seven.text = ""
        }
    
        tv_option_twenty_three.onClick {
            error_tv_sexual_eight.text = ""
        }
    
        tv_option_twenty_four.onClick {
            error_tv_sexual_eight.text = ""
        }
    
        tv_option_twenty_five.onClick {
            error_tv_sexual_eight.text = ""
        }
    
        tv_option_twenty_six.onClick {
            error_tv_sexual_eight.text = ""
        }
    
        // A view holds one focus listener, so this replaces the one set on
        // et_considering_templates earlier. Only this version runs, and it clears
        // error_tv_sexual_ten when Validate.isValidEtString accepts the text.
        et_considering_templates.setOnFocusChangeListener { view, b ->
            if (!b) {
    
                edt_question_ten.isSelected = false
                if(Validate.isValidEtString(et_considering_templates.text.toString())){
                    error_tv_sexual_ten.text=""

                }
            } else {
                edt_question_ten.isSelected = true
            }
        }
    }

    private fun showDatePickerDialog() {
        // The picker opens on today's date, not on the date already in the field.
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        val dpd = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->

                val c = Calendar.getInstance()

                // monthOfYear is zero-based, so it gets 1 added. The text is month/day/year
                // without zero padding, e.g. month 0, day 5 shows as "1/5/…".
                val dateAsText = "${monthOfYear + 1}/$dayOfMonth/$year"
                tv_answer_three.setText(dateAsText)

                c.set(year, monthOfYear, dayOfMonth)

            },
            year, month, day
        )

        dpd.show()
    }
}
