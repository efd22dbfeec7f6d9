/*
 * Gson target for a calendar response that carries appointments and questionnaire entries side by
 * side. Either list stays null when its key is missing from the JSON, so callers must check before
 * iterating.
 */
package com.evnorio.wombhealth.data.model.calender

import com.evnorio.wombhealth.data.model.questionnaireList.Questionnaire
import com.evnorio.wombhealth.data.pojo.calendar.appointments.GetAppointmentsResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetCalenderResponse {

    @SerializedName("appointments")
    @Expose
    var appointments: List<GetAppointmentsResponse>? = null
        private set
    @SerializedName("questionnaires")
    @Expose
    var questionnaires: List<Questionnaire>? = null
        private set

}
