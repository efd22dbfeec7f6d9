/*
 * Pairs the presenter and view for editing patient info. The presenter sends the update. The view
 * receives the parsed PatientInfoResponse, the loading and error callbacks, and the
 * unauthorized-session dialog.
 */
package com.evnorio.wombhealth.ui.activities.editPreWfbQuestions

import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse

interface EditPreWfbContract {
    interface Presenter {
        fun updatePatientInfo()

    }

    interface View {
        fun updateView(patientInfoResponse: PatientInfoResponse)
        fun displayBaseUnAuthorizedDialog()
        fun serverNotResponding(message: String)
        fun displayLoadingIndicator()
        fun hideLoadingIndicator()

        fun displayErrorSnackBar(message: String)
        fun hideLoadingApiIndicator()
        fun displayInternetSnackBar()


    }
}
