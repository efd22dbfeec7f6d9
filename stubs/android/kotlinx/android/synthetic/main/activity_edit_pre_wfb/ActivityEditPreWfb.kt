/*
 * Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_edit_pre_wfb
 * (import kotlinx.android.synthetic.main.activity_edit_pre_wfb.*), whose compiler plugin cannot
 * load here. One Activity extension property per id that EditPreWfbActivity.2.kt uses, each
 * looking the view up with findViewById.
 */
package kotlinx.android.synthetic.main.activity_edit_pre_wfb

import android.app.Activity
import android.widget.ImageView
import com.evnorio.wombhealth.R

val Activity.img_live_birth_0: ImageView
    get() = findViewById<ImageView>(R.id.img_live_birth_0)!!

val Activity.img_live_birth_1: ImageView
    get() = findViewById<ImageView>(R.id.img_live_birth_1)!!

val Activity.img_live_birth_2: ImageView
    get() = findViewById<ImageView>(R.id.img_live_birth_2)!!

val Activity.img_live_birth_3: ImageView
    get() = findViewById<ImageView>(R.id.img_live_birth_3)!!

val Activity.img_live_birth_4: ImageView
    get() = findViewById<ImageView>(R.id.img_live_birth_4)!!

val Activity.img_live_birth_5: ImageView
    get() = findViewById<ImageView>(R.id.img_live_birth_5)!!

val Activity.img_live_birth_6: ImageView
    get() = findViewById<ImageView>(R.id.img_live_birth_6)!!

val Activity.img_check_zero: ImageView
    get() = findViewById<ImageView>(R.id.img_check_zero)!!

val Activity.img_check_one: ImageView
    get() = findViewById<ImageView>(R.id.img_check_one)!!

val Activity.img_check_two: ImageView
    get() = findViewById<ImageView>(R.id.img_check_two)!!

val Activity.img_check_three: ImageView
    get() = findViewById<ImageView>(R.id.img_check_three)!!

val Activity.img_check_4: ImageView
    get() = findViewById<ImageView>(R.id.img_check_4)!!

val Activity.img_check_five: ImageView
    get() = findViewById<ImageView>(R.id.img_check_five)!!

val Activity.img_check_six_plus: ImageView
    get() = findViewById<ImageView>(R.id.img_check_six_plus)!!

val Activity.img_check_iud_hormonal: ImageView
    get() = findViewById<ImageView>(R.id.img_check_iud_hormonal)!!

val Activity.img_check_non_hormonal: ImageView
    get() = findViewById<ImageView>(R.id.img_check_non_hormonal)!!

val Activity.img_check_foams_or_jelles: ImageView
    get() = findViewById<ImageView>(R.id.img_check_foams_or_jelles)!!

val Activity.img_check_depo_povera: ImageView
    get() = findViewById<ImageView>(R.id.img_check_depo_povera)!!

val Activity.img_check_withdrawl_method: ImageView
    get() = findViewById<ImageView>(R.id.img_check_withdrawl_method)!!

val Activity.img_check_condoms: ImageView
    get() = findViewById<ImageView>(R.id.img_check_condoms)!!

val Activity.img_check_birth_control: ImageView
    get() = findViewById<ImageView>(R.id.img_check_birth_control)!!

val Activity.img_check_rhytm: ImageView
    get() = findViewById<ImageView>(R.id.img_check_rhytm)!!

val Activity.img_diaphragm: ImageView
    get() = findViewById<ImageView>(R.id.img_diaphragm)!!

val Activity.img_none_of_above: ImageView
    get() = findViewById<ImageView>(R.id.img_none_of_above)!!
