/*
 * Gson-bound reply. name and picture are the only fields with setters, so they can be replaced
 * after parsing. total, unread, disabled and group are primitives and read as 0 or false when
 * missing. The lists and admin stay null when missing.
 */
package com.evnorio.wombhealth.data.pojo.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * GET conversations/{id}: one page of messages (newest first) with the total message count, the
 * participants and, for a group, its name, picture and admin ({"kind", "person": "<id>"}).
 * "disabled" means the chat no longer takes input.
 */
public class ConversationDetailResponse {

    @Expose
    @SerializedName("_id")
    private String id;

    /**
     * Counts every message in the conversation, not just this page. For example, total 45 with 20
     * messages here leaves 25 older ones unfetched.
     */
    @Expose
    @SerializedName("total")
    private int total;

    @Expose
    @SerializedName("participants")
    private List<Participant> participants;

    /**
     * Newest first, so index 0 is the latest message and a following page continues with older
     * ones.
     */
    @Expose
    @SerializedName("messages")
    private List<LatestMessage> messages;

    @Expose
    @SerializedName("disabled")
    private boolean disabled;

    @Expose
    @SerializedName("group")
    private boolean group;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("picture")
    private String picture;

    @Expose
    @SerializedName("unread")
    private int unread;

    /**
     * Parsed as a Sender, whose person is the admin's id string rather than a nested object.
     */
    @Expose
    @SerializedName("admin")
    private Sender admin;

    public String getId() {
        return id;
    }

    public int getTotal() {
        return total;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public List<LatestMessage> getMessages() {
        return messages;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Named getGroup rather than isGroup, matching the same getter in the conversation list reply.
     */
    public boolean getGroup() {
        return group;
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

    public int getUnread() {
        return unread;
    }

    public Sender getAdmin() {
        return admin;
    }
}
