package com.evnorio.wombhealth.data.pojo.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The plan the user is on, in GET user/my/info. forEmployer (a sponsored plan) defaults to false
 * so that callers can unbox it when the key is absent.
 */
public class Subscription {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("platform")
    @Expose
    private String platform;
    @SerializedName("forEmployer")
    @Expose
    private Boolean forEmployer = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlatform() {
        return platform;
    }

    public Boolean getForEmployer() {
        return forEmployer;
    }
}
