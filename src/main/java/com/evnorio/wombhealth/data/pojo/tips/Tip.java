package com.evnorio.wombhealth.data.pojo.tips;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A short tip shown in the home carousel.
 */
public class Tip {

    @SerializedName("headline")
    @Expose
    private String headline;

    public String getHeadline() {
        return headline;
    }
}
