package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires

/*
* passes questionnaire clicks from the adapters to the implementing screen for handling
* */

interface QuestionnaireClickListener {
    /**
     * isCompleted tells which list sent the click; title may be null.
     */
    fun onQuestionnaireClicked(id: String, title: String?, isCompleted: Boolean)
}
