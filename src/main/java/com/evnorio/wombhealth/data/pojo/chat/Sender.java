/*
 * Names a message's author by kind and person id alone. To show a name or picture, that id is the
 * link to the Person of a matching Participant.
 */
package com.evnorio.wombhealth.data.pojo.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Who sent a message: {"kind": "User"/"Provider", "person": "<person id>"}.
 */
public class Sender {

    @Expose
    @SerializedName("kind")
    private String kind;

    /**
     * A plain id string, not a nested object.
     */
    @Expose
    @SerializedName("person")
    private String person;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }
}
