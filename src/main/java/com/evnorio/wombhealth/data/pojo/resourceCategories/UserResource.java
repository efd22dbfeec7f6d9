/*
 * Holds one resource of a category as parsed from JSON. Gson fills each field from the key named
 * in its SerializedName, and the getters and setters expose the values. A key missing from the
 * JSON leaves its field null. thumbnail has a getter but no setter, so it is only ever set by
 * parsing.
 */
package com.evnorio.wombhealth.data.pojo.resourceCategories;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A resource (type "article" or "video") of a category. Articles carry an HTML description and an
 * image in media; videos carry the Vimeo URL in media and a thumbnail.
 */
public class UserResource {

    /**
     * The server's "_id" key is mapped onto id here.
     */
    @SerializedName("_id")
    @Expose
    private String id;

    /**
     * The nested "category" object is parsed into a ResourceCategory, or stays null when the key
     * is absent.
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

    /**
     * What media holds depends on type: the class comment pairs an image with "article" and a
     * video URL with "video".
     */
    @SerializedName("media")
    @Expose
    private String media;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    /**
     * Gson can build the object through this no-argument constructor. Code can also create one
     * empty and fill it through the setters.
     */
    public UserResource() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ResourceCategory getCategory() {
        return category;
    }

    public void setCategory(ResourceCategory category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
