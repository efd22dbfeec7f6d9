/*
 * Stand-in for com.evnorio.weekcalendar.listener.OnDateClickListener (the maker's week calendar
 * library), which no registry here serves. Called with the tapped day, at midnight.
 */
package com.evnorio.weekcalendar.listener;

import org.joda.time.DateTime;

public interface OnDateClickListener {
    void onDateClick(DateTime dateTime);
}
