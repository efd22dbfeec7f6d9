/*
 * Holds one safety item as read from a category page. Its setters let the item also be built or
 * changed outside Gson.
 */
package com.evnorio.wombhealth.data.pojo.mySafety;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An item of a safety category. level is "green", "yellow", "red" or "gray"/"grey".
 */
public class SafetyItem {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Kept as the raw string. Both "gray" and "grey" can arrive, and case is not normalised here,
     * so comparisons must accept each form.
     */
    @SerializedName("level")
    @Expose
    private String level;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
