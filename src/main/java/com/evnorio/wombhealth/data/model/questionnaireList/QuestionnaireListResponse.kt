/*
 * Gson wrapper for the list of user questionnaire entries under "questionnaires"; the list is null
 * when the key is absent.
 */
package com.evnorio.wombhealth.data.model.questionnaireList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class QuestionnaireListResponse {

    @SerializedName("questionnaires")
    @Expose
    var questionnaires: List<Questionnaire>? = null
        private set


}
