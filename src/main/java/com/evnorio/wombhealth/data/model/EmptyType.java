package com.evnorio.wombhealth.data.model;

/**
 * A date header row of the calendar list.
 */
public class EmptyType {

    private final String date;

    public EmptyType(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
