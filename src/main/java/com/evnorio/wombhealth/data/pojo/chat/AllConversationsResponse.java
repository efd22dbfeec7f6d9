package com.evnorio.wombhealth.data.pojo.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of GET conversations: the conversation with its latest message and unread count. A
 * group has a name and picture; a one-to-one chat is named after the other participant.
 */
public class AllConversationsResponse {

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("latestMessage")
    private LatestMessage latestMessage;

    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    @Expose
    @SerializedName("unread")
    private int unread;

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
    @SerializedName("participants")
    private List<Participant> participants;

    public String getId() {
        return id;
    }

    public LatestMessage getLatestMessage() {
        return latestMessage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getUnread() {
        return unread;
    }

    public boolean getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public List<Participant> getParticipants() {
        return participants;
    }
}
