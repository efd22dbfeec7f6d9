/*
 * Declares the two roles for a screen that lists questionnaires. The presenter re-fetches or
 * refreshes the list, and it reports back through the view callbacks: results, two pairs of
 * loading indicators, errors with retry, an empty result and unauthorized responses.
 */
package com.evnorio.wombhealth.ui.activities.questionnairelist.contract;

import com.evnorio.wombhealth.data.model.questionnaireList.QuestionnaireListResponse;

public interface QuestionnaireListContract {
    interface View {
        void showQuestionnaireResponse(QuestionnaireListResponse response);
        void displayLoadingApiIndicator();
        void hideLoadingApiIndicator();
        void displayApiErrorSnackbar(String message);
        void displayTryAgainView(String errorMessage, int errorCode);
        void showLoadingIndicator();
        void hideLoadingIndicator();
        void displayNoResultFound();
        void displayUnAuth(String errorString, int errorResponseCode);
    }

    interface Presenter {
        void reFetchQuestionnaireList();
        void swipeToRefresh();
    }
}
