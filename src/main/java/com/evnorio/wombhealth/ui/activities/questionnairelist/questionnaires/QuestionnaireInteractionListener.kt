/*
 * Declares the callbacks a questionnaire host receives: one per answer kind, each carrying the
 * question id, questionnaire id and answer value, plus two navigation requests that take no
 * arguments.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires

import java.util.ArrayList

interface QuestionnaireInteractionListener {

    fun questionnaireAnswerRating(
        questionId: String,
        questionnairId: String,
        rating: Int
    )

    fun questionnaireAnswerOpen(
        questionId: String,
        questionnairId: String,
        open: String,
        type: String
    )

    fun questionnaireAnswerMcqs(
        questionId: String,
        questionnairId: String,
        selectedOption: String
    )

    fun questionnaireAnswerPainScale(
        questionId: String,
        questionnairId: String,
        selectedPainValue: Int
    )

    /**
     * The selection list can hold several values, unlike the single selectedOption string passed
     * to questionnaireAnswerMcqs.
     */
    fun questionnaireAnswerMultiple(
        questionId: String,
        questionnairId: String,
        selection: ArrayList<String>
    )

    fun moveToCompleteQuestionnaire()

    fun moveToNextQuestion()
}
