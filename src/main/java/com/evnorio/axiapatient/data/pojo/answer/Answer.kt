/*
 * Holds one answer record as Gson reads it from JSON, each property matched by its @SerializedName
 * key. Setters are private, so code outside the class can only read the values, while Gson fills
 * the fields by reflection.
 */
package com.evnorio.axiapatient.data.pojo.answer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Answer {

    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null
        private set

    @SerializedName("_id")
    @Expose
    var id: String? = null
        private set

    @SerializedName("participant")
    @Expose
    var participant: String? = null
        private set

    @SerializedName("question")
    @Expose
    var question: String? = null
        private set

    @SerializedName("text")
    @Expose
    var text: String? = null
        private set

    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null
        private set

    @SerializedName("__v")
    @Expose
    var v: Int? = null
        private set

}
