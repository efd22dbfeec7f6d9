/*
 * Gson reads the whole remaining member list after the removal, so a caller can replace its copy
 * instead of deleting entries.
 */
package com.evnorio.wombhealth.data.pojo.group;

import com.evnorio.wombhealth.data.pojo.chat.Participant;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * POST conversations/{id}/remove: the group's participants after the removal.
 */
public class RemoveParticipantResponse {

    /**
     * Null, not empty, when the "participants" key is absent.
     */
    @Expose
    @SerializedName("participants")
    private List<Participant> participants;

    public List<Participant> getParticipants() {
        return participants;
    }
}
