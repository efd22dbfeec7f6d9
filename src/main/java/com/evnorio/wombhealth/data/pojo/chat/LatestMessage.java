/*
 * Holds one chat message as Gson reads it. Its sender arrives as a nested Sender whose person is
 * only an id string, unlike Participant, which nests a full Person.
 */
package com.evnorio.wombhealth.data.pojo.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chat message, as the REST API and the socket "message" event send it:
 * {"_id", "message", "conversation", "timestamp" (ms), "sender": {Sender}, "attachmentFile"}.
 */
public class LatestMessage {

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("conversation")
    private String conversation;

    /**
     * The field is a primitive long, so a missing "timestamp" leaves it at 0 rather than null, and
     * an absent time cannot be told apart from epoch zero.
     */
    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    @Expose
    @SerializedName("sender")
    private Sender sender;

    @Expose
    @SerializedName("attachmentFile")
    private AttachmentFile attachmentFile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getConversation() {
        return conversation;
    }

    public void setConversation(String conversation) {
        this.conversation = conversation;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Sender getSender() {
        return sender;
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }

    /**
     * There is only a getter for the attachment, so just Gson fills it from the JSON. It stays
     * null when the "attachmentFile" key is absent.
     */
    public AttachmentFile getAttachmentFile() {
        return attachmentFile;
    }
}
