package com.evnorio.wombhealth.data.pojo.calendar;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to GET user/my/suggested-appointments-stage. Name, email and phone are not in the reply;
 * the app copies them from the suggestions reply to prefill the booking URL.
 */
public class AppointmentsByStageResponse {

    @SerializedName("appointments")
    @Expose
    private List<Appointment> appointments;

    private String name;
    private String email;
    private String phone;

    public List<Appointment> getAppointments() {
        return appointments;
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
