/*
 * Callbacks carrying the id of an option that was ticked or unticked.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.questionMultipleChoise

interface OptionSelectedMultiListener {
    fun onOptionSelected(id: String)
    fun onDeSelected(id: String)
}
