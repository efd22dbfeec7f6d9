/*
 * Declares the two roles for a screen showing one questionnaire. The presenter loads a
 * questionnaire by id and submits an answer made of question, questionnaire and answer ids plus
 * free text. The view receives the questionnaire, the answer response, loading and error states,
 * and unauthorized responses.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.contract;

import com.evnorio.axiapatient.data.pojo.answer.AnswerResponse;
import com.evnorio.wombhealth.data.model.questionnaireList.questionnaire.QuestionnaireResponse;

public interface QuestionnaireContract {
    interface View {
        void showQuestionnaireResponse(QuestionnaireResponse response);
        void displayLoadingApiIndicator();
        void hideLoadingApiIndicator();
        void displayApiErrorSnackbar(String message);
        void displayTryAgainView(String errorMessage, int errorCode);
        void showQuestionnaireAnswerResponse(AnswerResponse response);
        void displayUnAuth(String errorString, int errorResponseCode);
    }

    interface Presenter {
        void reFetchQuestionnaire(String questionnaireId);
        void answserQuestionnaire(String questionId, String questionnaireId,String answerId,String text);
    }
}
