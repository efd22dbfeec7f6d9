/*
 * Declares a stage picker: the Presenter takes the chosen stage as a string, and the View shows
 * one of four questionnaires.
 */
package com.evnorio.wombhealth.mainContracts;

public interface SignUpSecondContract {

    interface View {
        void showTryingQuestionaire();

        void showExpectingQuestionaire();

        void showParentingQuestionaire();

        void showAdoptingQuestionaire();
    }

    interface Presenter {
        void stageClicked(String stage);
    }
}
