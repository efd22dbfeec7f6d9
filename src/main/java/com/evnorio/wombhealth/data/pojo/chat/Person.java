/*
 * Gson maps this person object nested inside a Participant. A Sender refers to a person only by
 * its "_id" string, which is the value held in the id field here.
 */
package com.evnorio.wombhealth.data.pojo.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user or provider taking part in a conversation: {"_id", "name", "picture"}.
 */
public class Person {

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Kept as the raw string the server sends. No URL is built here, so any base path has to be
     * added where the picture is shown.
     */
    @Expose
    @SerializedName("picture")
    private String picture;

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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
