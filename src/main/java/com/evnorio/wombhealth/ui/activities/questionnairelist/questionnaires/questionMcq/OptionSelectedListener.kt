/*
 * Callback through which the option list reports the chosen option's id.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionMcq

interface OptionSelectedListener {
    fun onOptionSelected(id: String)
}
