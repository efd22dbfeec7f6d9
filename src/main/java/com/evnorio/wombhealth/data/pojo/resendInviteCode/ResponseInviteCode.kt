/*
 * Gson target for the single message string in the response; it stays null if the key is absent.
 */
package com.evnorio.wombhealth.data.pojo.resendInviteCode

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResponseInviteCode {
    @Expose
    @SerializedName("message")
    val message: String? = null
}
