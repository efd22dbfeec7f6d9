package com.evnorio.wombhealth.data.pojo.wombContacts;

import com.evnorio.wombhealth.data.pojo.chat.Participant;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of GET user/my/contacts: a user, a provider or (with groups=true) a group. kind is
 * "user", "provider" or "group" in any case. conversation is the id of the existing chat with the
 * contact; null or "" means there is none yet. A group also has its participants and admin.
 */
public class WombContactsResponse {

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("picture")
    private String picture;

    @Expose
    @SerializedName("kind")
    private String kind;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("bio")
    private String bio;

    @Expose
    @SerializedName("group")
    private boolean group;

    @Expose
    @SerializedName("participants")
    private List<Participant> participants;

    @Expose
    @SerializedName("admin")
    private Participant admin;

    @Expose
    @SerializedName("conversation")
    private String conversation;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public String getBio() {
        return bio;
    }

    public boolean isGroup() {
        return group;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public Participant getAdmin() {
        return admin;
    }

    public String getConversation() {
        return conversation;
    }

    public void setConversation(String conversation) {
        this.conversation = conversation;
    }
}
