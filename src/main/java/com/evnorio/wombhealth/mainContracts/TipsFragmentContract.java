/*
 * Declares a tips screen contract. The View toggles the tips list, loader, time period, no-result,
 * retry and swipe-refresh layouts and can clear its data. The Presenter loads tips, suggested
 * appointments, appointments by stage and a refresh.
 */
package com.evnorio.wombhealth.mainContracts;

import java.util.List;

public interface TipsFragmentContract {

    interface View {

        void displayTipsRecycler();
        void hideTipsRecycler();

        void displayLoadingIndicator();
        void hideLoadingIndicator();

        /**
         * The list is typed as Object, so it can hold more than one item type, and the View must
         * tell them apart at runtime.
         */
        void displayTipsResult(List<Object> tips);

        void hideTimePeriod();
        void displayTimePeriod(String date);

        void displayUnauthorizedDialog();

        void displayNoResultLayout(String noResultFound, int img);
        void hideNoResultLayout();

        void displayTryAgainLayout(String noResultFound, int img);
        void hideTryAgainLayout();

        void displaySwipeRefreshLayout();
        void hideSwipeRefreshLayout();

        void notifyClearDataSet();

        void disableSwipeToRefresh();

        /**
         * This is the View's only query; like the one in the resources contract, it reports
         * whether the swipe-refresh view is showing.
         */
        boolean isSwipeToRefreshVisible();
    }

    interface Presenter {
        void getSuggestedAppointments();

        void getMyTips();

        void getAppointmentByStage();

        void swipeToRefresh();
    }

}
