/*
 * Gson fills both fields from "phone" and "countryCode", leaving either one null when its key is
 * absent. The setters let the app replace them after parsing.
 */
package com.evnorio.wombhealth.data.pojo.calendar;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's Acuity scheduling phone: the national number and its dial prefix ("+1").
 */
public class Acuity {

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("countryCode")
    @Expose
    private String countryCode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
