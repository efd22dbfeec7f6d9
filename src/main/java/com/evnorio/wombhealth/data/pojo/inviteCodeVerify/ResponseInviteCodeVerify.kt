/*
 * Gson maps the JSON key isInviteCodeValid into inviteCodeResponse, which stays null if the key is
 * missing.
 */
package com.evnorio.wombhealth.data.pojo.inviteCodeVerify

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResponseInviteCodeVerify {

    @Expose
    @SerializedName("isInviteCodeValid")
    val inviteCodeResponse: Boolean? = null
}
