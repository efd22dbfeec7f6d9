/*
 * Holds one tips article parsed by Gson, with a getter for each field and no setters. Fields whose
 * keys are absent stay null. It is the element type of TipsResponse's article list.
 */
package com.evnorio.wombhealth.data.pojo.tips;

import com.evnorio.wombhealth.data.pojo.resourceCategories.ResourceCategory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tips article. The description is HTML; media is an image URL.
 */
public class Article {

    @SerializedName("_id")
    @Expose
    private String id;

    /**
     * Reuses the resource ResourceCategory type for the nested "category" object.
     */
    @SerializedName("category")
    @Expose
    private ResourceCategory category;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("headline")
    @Expose
    private String headline;

    @SerializedName("media")
    @Expose
    private String media;

    /**
     * Kept as the raw string the server sends; nothing here checks its value.
     */
    @SerializedName("type")
    @Expose
    private String type;

    public String getId() {
        return id;
    }

    public ResourceCategory getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getHeadline() {
        return headline;
    }

    public String getMedia() {
        return media;
    }

    public String getType() {
        return type;
    }
}
