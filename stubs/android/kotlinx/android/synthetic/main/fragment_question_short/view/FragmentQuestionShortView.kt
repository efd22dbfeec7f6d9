/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_question_short
 * (import kotlinx.android.synthetic.main.fragment_question_short.view.*), whose compiler plugin
 * cannot load here. One View extension property per id that FragmentQuestionShort uses (as
 * requireView().<id>), each looking the view up with findViewById.
 */
package kotlinx.android.synthetic.main.fragment_question_short.view

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.evnorio.wombhealth.R

val View.et_input_answer: EditText
    get() = findViewById<EditText>(R.id.et_input_answer)!!

val View.tv_question_text: TextView
    get() = findViewById<TextView>(R.id.tv_question_text)!!

val View.id_text_limit: TextView
    get() = findViewById<TextView>(R.id.id_text_limit)!!

val View.btn_next_question: Button
    get() = findViewById<Button>(R.id.btn_next_question)!!

val View.tv_finish_later: TextView
    get() = findViewById<TextView>(R.id.tv_finish_later)!!

val View.layout_fragment_short: RelativeLayout
    get() = findViewById<RelativeLayout>(R.id.layout_fragment_short)!!
