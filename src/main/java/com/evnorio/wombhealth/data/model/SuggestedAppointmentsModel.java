package com.evnorio.wombhealth.data.model;

import com.evnorio.wombhealth.data.pojo.calendar.Appointment;

import java.util.List;

/**
 * The suggested appointments row of the tips feed, with the user's name, email and phone used to
 * prefill the booking URLs.
 */
public class SuggestedAppointmentsModel {

    private final List<Appointment> suggestedAppointments;
    private String name;
    private String email;
    private String phone;

    public SuggestedAppointmentsModel(List<Appointment> suggestedAppointments) {
        this.suggestedAppointments = suggestedAppointments;
    }

    public List<Appointment> getSuggestedAppointments() {
        return suggestedAppointments;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
