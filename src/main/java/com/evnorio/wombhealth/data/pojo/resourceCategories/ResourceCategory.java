/*
 * Read-only category entry filled by Gson, with no setters. Any field whose key is missing stays
 * null.
 */
package com.evnorio.wombhealth.data.pojo.resourceCategories;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A resource category: its id, name and picture URL.
 */
public class ResourceCategory {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Used as given; no base URL is added here.
     */
    @SerializedName("picture")
    @Expose
    private String picture;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }
}
