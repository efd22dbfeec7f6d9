/*
 * Pairs a View and a Presenter for the home screen: loading home data, tips and today's
 * questionnaires, swipe to refresh, and picking a mood from a popup. The View takes the whole
 * HomeResponse and a tip list to show. It switches between showing only the top layout and showing
 * the top layout plus tips.
 */
package com.evnorio.wombhealth.mainContracts;

import com.evnorio.wombhealth.data.pojo.tips.Tip;
import com.evnorio.wombhealth.data.pojo.user.HomeResponse;

import java.util.List;

public interface HomeFragmentContract {

    interface View{
        void displayLoadingIndicator();

        void hideLoadingIndicator();

        void displayScrollView();

        void hideScrollView();

        void displayFragmentContent(HomeResponse homeResponse);

        void hideFragmentContent();

        void displayNoInternetSnackbar();

        void displayApiErrorSnackbar(String message);

        void disableSwipeToRefresh();

        void displayUnauthorizedDialog();

        void jumpToHaveAnUpdateActivity();

        void displayProgramEndDialog();

        void displayHomeTips(List<Tip> tipsList);

        void displayTopLayoutOnly();

        void displayTopAndTipLayout();

        void displayMoodsPopupWindow();

        void hideMoodsPopupWindow();

        void hideTryAgainLayout();

        void displayTryAgainLayout(String message, int errorType);

        boolean isSwipeToRefreshVisible();

        void hideTipLayout();

        void setMood(String mood);

        void setUnauthorizedMoodUpdateFlag(String mood);

        void displaySelectedMood(String mood);

        void displayPartnerSponsorPlanDialog(String message);

        /**
         * Uses boxed Boolean parameters, so either value can be null.
         */
        void onSuccessfulFetchTodaysQuestionnaires(Boolean hasQuestionnaires , Boolean hasTodayQuestionnaires);

    }

    interface Presenter{
        void getHomeDataApiCall();

        void haveAnUpdateClicked();

        void swipeToRefresh();

        void moodsLayoutClicked();

        /**
         * Receives the new mood as a string, the same form that MoodPopupListener.moodClicked
         * passes.
         */
        void setNewMood(String newMood);

        void getHomeTip();

        /**
         * The flag tells whether the retry is for the home data call, and the message is passed
         * along with it.
         */
        void tryAgainButtonClicked(boolean isGetHomeDataCall, String message);

        void getTodaysQuestionnaires();

    }
}
