/*
 * Maps one conversation member, and the group replies reuse it for their participant lists. Its
 * person is a full Person object, not the id string that Sender carries.
 */
package com.evnorio.wombhealth.data.pojo.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One member of a conversation: {"_id", "kind", "person": {Person}}.
 */
public class Participant {

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("kind")
    private String kind;

    /**
     * Stays null when "person" is missing, so a caller reading the name or picture must check it
     * first.
     */
    @Expose
    @SerializedName("person")
    private Person person;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }
}
