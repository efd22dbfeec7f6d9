package com.evnorio.wombhealth.data.pojo.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The employer that sponsors the user's plan, in GET user/my/info.
 */
public class LinkedEmployer {

    @SerializedName("employerResourceName")
    @Expose
    private String employerResourceName;

    public String getEmployerResourceName() {
        return employerResourceName;
    }
}
