package com.evnorio.wombhealth.data.pojo.mySafety;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A safety category (GET safety-category). icon is an image URL, or null.
 */
public class SafetyCategory {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("icon")
    @Expose
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
