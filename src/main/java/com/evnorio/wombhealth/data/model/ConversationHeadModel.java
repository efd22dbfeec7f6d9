package com.evnorio.wombhealth.data.model;

import com.evnorio.wombhealth.data.pojo.chat.LatestMessage;

/**
 * One row of the conversation list. A group row carries the group name and picture, a one-to-one
 * row the other participant's id, name and picture. group stays false unless set.
 */
public class ConversationHeadModel {

    private String id;
    private LatestMessage latestMessage;
    private long timestamp;
    private int unread;
    private boolean group;
    private String groupName;
    private String groupPicture;
    private String participantId;
    private String participantName;
    private String participantPicture;
    private boolean longPressedState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LatestMessage getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(LatestMessage latestMessage) {
        this.latestMessage = latestMessage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public boolean getGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupPicture() {
        return groupPicture;
    }

    public void setGroupPicture(String groupPicture) {
        this.groupPicture = groupPicture;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String getParticipantName() {
        return participantName;
    }

    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    public String getParticipantPicture() {
        return participantPicture;
    }

    public void setParticipantPicture(String participantPicture) {
        this.participantPicture = participantPicture;
    }

    public boolean isLongPressedState() {
        return longPressedState;
    }

    public void setLongPressedState(boolean longPressedState) {
        this.longPressedState = longPressedState;
    }
}
