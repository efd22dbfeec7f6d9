/*
 * Gson wrapper whose single answer field is read from the JSON key "answer".
 */
package com.evnorio.axiapatient.data.pojo.answer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AnswerResponse {

    @SerializedName("answer")
    @Expose
    var answer: Answer? = null

}
