/*
 * Gson-bound reply with getters only. Any absent key leaves its field null, including the nested
 * acuity and stage objects. Those nested types map only "phone" and "name", and Gson skips their
 * other keys.
 */
package com.evnorio.wombhealth.data.pojo.calendar;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to GET user/my/suggested-appointments: the user's name, email, Acuity phone and stage, and
 * the appointments suggested for that stage.
 */
public class Suggestions {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("email")
    @Expose
    private String email;

    /**
     * Null when "acuity" is missing, so reading the phone needs a null check on this first.
     */
    @SerializedName("acuity")
    @Expose
    private AcuityDetails acuity;

    @SerializedName("appointments")
    @Expose
    private List<Appointment> appointments;

    /**
     * The stage arrives as an object, not a string. The stage's name is reached through
     * getStage().getName(), and either step may be null.
     */
    @SerializedName("stage")
    @Expose
    private Stage stage;

    /**
     * Kept as the raw string Gson reads. Nothing in this class interprets it.
     */
    @SerializedName("timeType")
    @Expose
    private String timeType;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public AcuityDetails getAcuity() {
        return acuity;
    }

    public List<Appointment> getAppointments() {
        return appointments;
    }

    public Stage getStage() {
        return stage;
    }

    public String getTimeType() {
        return timeType;
    }

    /**
     * The user's Acuity details; only the phone is read.
     */
    public static class AcuityDetails {
        @SerializedName("phone")
        @Expose
        private String phone;

        public String getPhone() {
            return phone;
        }
    }

    public static class Stage {
        @SerializedName("name")
        @Expose
        private String name;

        public String getName() {
            return name;
        }
    }
}
