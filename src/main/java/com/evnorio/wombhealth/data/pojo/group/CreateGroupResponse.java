package com.evnorio.wombhealth.data.pojo.group;

import com.evnorio.wombhealth.data.pojo.chat.Participant;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * POST conversations (a group or a first one-to-one chat): the new conversation's id, timestamp
 * and participants.
 */
public class CreateGroupResponse {

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    @Expose
    @SerializedName("participants")
    private List<Participant> participants;

    public String getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<Participant> getParticipants() {
        return participants;
    }
}
