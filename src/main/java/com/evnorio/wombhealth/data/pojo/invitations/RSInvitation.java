package com.evnorio.wombhealth.data.pojo.invitations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One partner invitation, received or sent. userId is the user who sent it and targetUserId the
 * user it was sent to; both come populated from the server.
 */
public class RSInvitation {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("userId")
    @Expose
    private UserId userId;

    @SerializedName("targetUserId")
    @Expose
    private TargetUserId targetUserId;

    public String getId() {
        return id;
    }

    public UserId getUserId() {
        return userId;
    }

    public TargetUserId getTargetUserId() {
        return targetUserId;
    }
}
