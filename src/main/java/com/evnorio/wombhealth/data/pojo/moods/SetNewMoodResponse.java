/*
 * Parsed reply to setNewMood, holding a string under "message" and a UserMood object under
 * "userMood"; either stays null when the server omits its key.
 */
package com.evnorio.wombhealth.data.pojo.moods;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetNewMoodResponse {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("userMood")
    @Expose
    private UserMood userMood;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserMood getUserMood() {
        return userMood;
    }

    public void setUserMood(UserMood userMood) {
        this.userMood = userMood;
    }

}
