/*
 * Gson-bound record with getters only. Each field stays exactly as sent, with no date or time
 * parsing, and is null when its key is absent. forms is null rather than empty when missing, so
 * callers check it before iterating.
 */
package com.evnorio.wombhealth.data.pojo.calendar.appointments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One Acuity appointment as listed by GET user/my/appointments. Dates and times are the display
 * strings Acuity sends; datetime (ISO 8601) orders the appointments of a day.
 */
public class GetAppointmentsResponse {

    @SerializedName("date")
    @Expose
    private String date;

    @SerializedName("time")
    @Expose
    private String time;

    @SerializedName("endTime")
    @Expose
    private String endTime;

    /**
     * ISO 8601 strings with the same offset sort correctly as plain text. That is why this field
     * can order a day's appointments while the display strings in date and time cannot.
     */
    @SerializedName("datetime")
    @Expose
    private String datetime;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("calendar")
    @Expose
    private String calendar;

    /**
     * Raw zone string as sent. No conversion applies to the other time fields here.
     */
    @SerializedName("timezone")
    @Expose
    private String timezone;

    @SerializedName("location")
    @Expose
    private String location;

    @SerializedName("phone")
    @Expose
    private String phone;

    /**
     * Each Form holds its own name and answered values, and a Form's values list may also be null.
     */
    @SerializedName("forms")
    @Expose
    private List<Form> forms;

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getType() {
        return type;
    }

    public String getCalendar() {
        return calendar;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getLocation() {
        return location;
    }

    public String getPhone() {
        return phone;
    }

    public List<Form> getForms() {
        return forms;
    }
}
