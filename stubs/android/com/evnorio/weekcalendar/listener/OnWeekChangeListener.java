/*
 * Stand-in for com.evnorio.weekcalendar.listener.OnWeekChangeListener (the maker's week calendar
 * library), which no registry here serves. Called with the first day (Sunday, at midnight) of the
 * week now shown, and whether the move was forward in time.
 */
package com.evnorio.weekcalendar.listener;

import org.joda.time.DateTime;

public interface OnWeekChangeListener {
    void onWeekChange(DateTime firstDayOfWeek, boolean forward);
}
