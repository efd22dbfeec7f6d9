/*
 * Stand-in for more Kotlin Android Extensions synthetic properties of layout activity_edit_pre_wfb
 * (same package as ActivityEditPreWfb.kt), whose compiler plugin cannot load here: the ids used,
 * without findViewById, by the EditPreWfbActivity.4.kt functions that join the same class
 * (setQuestionOne/Three/Four/Five/SixListener, setAllFour/Five/SixQuestionFalse, showEditDialog,
 * showEditExperienceBleedingDialog, showEditDaysBetweenPeriodDialog,
 * showEditSexPerMonthPeriodDialog). Not needed if those functions are rewritten with findViewById.
 */
package kotlinx.android.synthetic.main.activity_edit_pre_wfb

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.evnorio.wombhealth.R
import com.evnorio.wombhealth.widgets.CustomRegularEditText
import com.evnorio.wombhealth.widgets.CustomSemiBoldTextView

val Activity.tv_answer_one: CustomRegularEditText
    get() = findViewById<CustomRegularEditText>(R.id.tv_answer_one)!!

val Activity.tv_answer_three: EditText
    get() = findViewById<EditText>(R.id.tv_answer_three)!!

val Activity.tv_answer_four: CustomRegularEditText
    get() = findViewById<CustomRegularEditText>(R.id.tv_answer_four)!!

val Activity.tv_answer_eight: CustomRegularEditText
    get() = findViewById<CustomRegularEditText>(R.id.tv_answer_eight)!!

val Activity.tv_sex_per_month: CustomRegularEditText
    get() = findViewById<CustomRegularEditText>(R.id.tv_sex_per_month)!!

val Activity.error_tv_three: CustomSemiBoldTextView
    get() = findViewById<CustomSemiBoldTextView>(R.id.error_tv_three)!!

val Activity.error_tv_four: CustomSemiBoldTextView
    get() = findViewById<CustomSemiBoldTextView>(R.id.error_tv_four)!!

val Activity.error_tv_five: CustomSemiBoldTextView
    get() = findViewById<CustomSemiBoldTextView>(R.id.error_tv_five)!!

val Activity.error_tv_six: CustomSemiBoldTextView
    get() = findViewById<CustomSemiBoldTextView>(R.id.error_tv_six)!!

val Activity.error_tv_seven: CustomSemiBoldTextView
    get() = findViewById<CustomSemiBoldTextView>(R.id.error_tv_seven)!!

val Activity.error_tv_eight: CustomSemiBoldTextView
    get() = findViewById<CustomSemiBoldTextView>(R.id.error_tv_eight)!!

val Activity.error_tv_sexual_one: CustomSemiBoldTextView
    get() = findViewById<CustomSemiBoldTextView>(R.id.error_tv_sexual_one)!!

val Activity.layout_light: LinearLayout
    get() = findViewById<LinearLayout>(R.id.layout_light)!!

val Activity.layout_moderate: LinearLayout
    get() = findViewById<LinearLayout>(R.id.layout_moderate)!!

val Activity.layout_heavy: LinearLayout
    get() = findViewById<LinearLayout>(R.id.layout_heavy)!!

val Activity.layout_varies: LinearLayout
    get() = findViewById<LinearLayout>(R.id.layout_varies)!!

val Activity.img_check_light: ImageView
    get() = findViewById<ImageView>(R.id.img_check_light)!!

val Activity.img_check_moderate: ImageView
    get() = findViewById<ImageView>(R.id.img_check_moderate)!!

val Activity.img_check_heavy: ImageView
    get() = findViewById<ImageView>(R.id.img_check_heavy)!!

val Activity.img_check_varies: ImageView
    get() = findViewById<ImageView>(R.id.img_check_varies)!!

val Activity.layout_minimal: LinearLayout
    get() = findViewById<LinearLayout>(R.id.layout_minimal)!!

val Activity.layout_moderate_q_six: LinearLayout
    get() = findViewById<LinearLayout>(R.id.layout_moderate_q_six)!!

val Activity.layout_severe: LinearLayout
    get() = findViewById<LinearLayout>(R.id.layout_severe)!!

val Activity.layout_none: LinearLayout
    get() = findViewById<LinearLayout>(R.id.layout_none)!!

val Activity.img_check_minimal: ImageView
    get() = findViewById<ImageView>(R.id.img_check_minimal)!!

val Activity.img_check_moderate_q_six: ImageView
    get() = findViewById<ImageView>(R.id.img_check_moderate_q_six)!!

val Activity.img_check_severe: ImageView
    get() = findViewById<ImageView>(R.id.img_check_severe)!!

val Activity.img_check_none: ImageView
    get() = findViewById<ImageView>(R.id.img_check_none)!!

val Activity.layout_yes_question_7: LinearLayout
    get() = findViewById<LinearLayout>(R.id.layout_yes_question_7)!!

val Activity.layout_no_question_7: LinearLayout
    get() = findViewById<LinearLayout>(R.id.layout_no_question_7)!!

val Activity.img_check_yes_q_seven: ImageView
    get() = findViewById<ImageView>(R.id.img_check_yes_q_seven)!!

val Activity.img_check_no_q_seven: ImageView
    get() = findViewById<ImageView>(R.id.img_check_no_q_seven)!!
