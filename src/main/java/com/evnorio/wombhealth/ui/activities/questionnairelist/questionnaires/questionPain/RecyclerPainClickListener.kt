/*
 * Reports the severity level tapped in the pain-scale grid to its listener.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionPain

interface RecyclerPainClickListener {
    fun onPainSeverityClicked(painSeverity: Int)
}
