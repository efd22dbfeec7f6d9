/*
 * Gson target for one questionnaire assigned to a user. It combines progress flags, the serve time
 * and timestamps with the nested definition. Setters are private, so only the class itself or
 * Gson's reflection can set values, and any key missing from the JSON leaves its property null.
 */
package com.evnorio.wombhealth.data.model.questionnaireList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One questionnaire entry for a user. The nested questionnaire field holds the definition as the
 * separate type questionnaire.Questionnaire.
 */
class Questionnaire {

    @SerializedName("attempted")
    @Expose
    var attempted: Int? = null
        private set
    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null
        private set
    @SerializedName("_id")
    @Expose
    var id: String? = null
        private set
    @SerializedName("isCompleted")
    @Expose
    var isCompleted: Boolean? = null
        private set
    /**
     * Written with its full package name because the simple name Questionnaire here refers to this
     * class itself.
     */
    @SerializedName("questionnaire")
    @Expose
    var questionnaire: com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.Questionnaire? = null
        private set
    @SerializedName("timeToServe")
    @Expose
    var timeToServe: String? = null
        private set
    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null
        private set
    @SerializedName("user")
    @Expose
    var user: String? = null
        private set
    @SerializedName("__v")
    @Expose
    var v: Int? = null
        private set

}
