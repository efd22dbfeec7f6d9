package com.evnorio.wombhealth.data.pojo.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to POST photos: the id under which the uploaded photo is served (photos/{id}).
 */
public class PhotoResponse {

    @SerializedName("_id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
