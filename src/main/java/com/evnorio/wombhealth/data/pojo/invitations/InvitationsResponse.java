/*
 * Wraps the "invitations" object that getMyInvitations returns; the explicit null matches the
 * default, so a body without that key makes getInvitations return null.
 */
package com.evnorio.wombhealth.data.pojo.invitations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvitationsResponse {

    @SerializedName("invitations")
    @Expose
    private Invitations invitations = null;

    public Invitations getInvitations() {
        return invitations;
    }

    public void setInvitations(Invitations invitations) {
        this.invitations = invitations;
    }

}
