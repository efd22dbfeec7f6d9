/*
 * Holds the flags telling whether a questionnaire is due today and whether it is completed; a key
 * missing from the JSON leaves its flag null.
 */
package com.evnorio.wombhealth.data.pojo.home

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TodaysQuestionnaireResponse {

    @Expose
    @SerializedName("isQuestionToday")
    var isQuestionToday: Boolean? = null

    @Expose
    @SerializedName("isCompleted")
    var isCompleted: Boolean? = null
}
