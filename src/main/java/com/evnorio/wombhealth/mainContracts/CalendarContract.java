/*
 * Pairs a View with a Presenter that requests appointments for a date range. The View receives the
 * whole calendar response through fetchDataFromAppointments. It also has separate show and hide
 * toggles for the loading, connection, empty-result and try-again states, plus an unauthorized
 * dialog.
 */
package com.evnorio.wombhealth.mainContracts;

import com.evnorio.wombhealth.data.model.calender.GetCalenderResponse;
import com.evnorio.wombhealth.data.pojo.calendar.appointments.GetAppointmentsResponse;

public interface CalendarContract {

    interface View{
        void fetchDataFromAppointments(GetCalenderResponse getCalenderResponse);

        void showLoadingIndicator();

        void hideLoadingIndicator();

        void showConnectionView();

        void hideConnectionView();

        void showNoInternetSnackbar();

        void showApiResponseError(String message);

        /**
         * Takes a single GetAppointmentsResponse, unlike the calendar-wide GetCalenderResponse
         * passed to fetchDataFromAppointments.
         */
        void appointmentClicked(GetAppointmentsResponse getAppointmentsResponse);

        void showNoAppointmentResultView();

        void hideNoAppointmentResultView();

        void displayTryAgainLayout(String message, int tryAgainType);

        void hideTryAgainLayout();

        void displayUnauthorizedDialog();
    }

    interface Presenter{
        /**
         * The first and last day to list, as yyyy-MM-dd.
         */
        void getAppointments(String startDate,String endDate);
    }
}
