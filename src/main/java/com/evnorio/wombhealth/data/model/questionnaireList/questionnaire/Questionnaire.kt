/*
 * Gson maps a questionnaire definition's JSON onto nullable properties, key by key through
 * @SerializedName, and @Expose keeps each property when Gson is set to read only exposed fields.
 * The private setters leave no way to write these values outside the class, so Gson fills the
 * backing fields by reflection.
 */
package com.evnorio.wombhealth.data.model.questionnaireList.questionnaire

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Definition nested inside questionnaireList.Questionnaire and UserQuestionnaire. Every field is
 * read-only outside the class and is null when missing from the JSON.
 */
class Questionnaire {

    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null
        private set
    /**
     * The JSON key "_id" is read into id.
     */
    @SerializedName("_id")
    @Expose
    var id: String? = null
        private set
    @SerializedName("message")
    @Expose
    var message: String? = null
        private set
    @SerializedName("stage")
    @Expose
    var stage: String? = null
        private set
    @SerializedName("status")
    @Expose
    var status: String? = null
        private set
    /**
     * Being Int? rather than Int, a missing count stays null instead of becoming 0.
     */
    @SerializedName("timeToComplete")
    @Expose
    var timeToComplete: Int? = null
        private set
    @SerializedName("title")
    @Expose
    var title: String? = null
        private set
    @SerializedName("questions")
    @Expose
    var questions: List<Question>? = null
        private set
    @SerializedName("total")
    @Expose
    var total: Int? = null
        private set
    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null
        private set
    /**
     * The JSON key "__v" is read into v.
     */
    @SerializedName("__v")
    @Expose
    var v: Int? = null
        private set

}
