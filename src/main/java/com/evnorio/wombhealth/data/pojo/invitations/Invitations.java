/*
 * Splits invitations into the JSON arrays "received" and "sent", both lists of RSInvitation;
 * either list is null when its key is missing, so callers should check for null before iterating.
 */
package com.evnorio.wombhealth.data.pojo.invitations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Invitations {

    /**
     * Only the annotated key decides parsing; the Java field name can differ from it freely.
     */
    @SerializedName("received")
    @Expose
    private List<RSInvitation> receivedInvitations;
    @SerializedName("sent")
    @Expose
    private List<RSInvitation> sentInvitations;

    public List<RSInvitation> getReceivedInvitations() {
        return receivedInvitations;
    }

    public void setReceivedInvitations(List<RSInvitation> receivedInvitations) {
        this.receivedInvitations = receivedInvitations;
    }

    public List<RSInvitation> getSentInvitations() {
        return sentInvitations;
    }

    public void setSentInvitations(List<RSInvitation> sentInvitations) {
        this.sentInvitations = sentInvitations;
    }

}
