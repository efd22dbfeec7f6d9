package com.evnorio.wombhealth.data.pojo.calendar.appointments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An Acuity intake form of an appointment, with its answered fields.
 */
public class Form {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("values")
    @Expose
    private List<Value> values;

    public String getName() {
        return name;
    }

    public List<Value> getValues() {
        return values;
    }
}
