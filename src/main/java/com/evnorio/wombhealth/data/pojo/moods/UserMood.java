package com.evnorio.wombhealth.data.pojo.moods;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The mood stored by POST user/mood, e.g. {"type": "happy"}.
 */
public class UserMood {

    @SerializedName("type")
    @Expose
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
