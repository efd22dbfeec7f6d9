package com.evnorio.wombhealth.data.pojo.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * PATCH conversations/{id}: the group's name and picture id after the update.
 */
public class UpdateGroupResponse {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("picture")
    private String picture;

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }
}
