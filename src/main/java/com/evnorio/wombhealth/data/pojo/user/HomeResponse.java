/*
 * Parsed body of getHomeData: four strings for the subscription message, mood type, user's full
 * name and primary kid, each null when its key is absent.
 */
package com.evnorio.wombhealth.data.pojo.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeResponse {

    @SerializedName("subscriptionMessage")
    @Expose
    private String subscriptionMessage;
    /**
     * Kept as raw text; nothing here checks it against a fixed set of moods.
     */
    @SerializedName("moodType")
    @Expose
    private String moodType;
    @SerializedName("userFullName")
    @Expose
    private String userFullName;

    /**
     * A plain string here, unlike the Kids list in PatientFamilyInfoResponse.
     */
    @SerializedName("primaryKid")
    @Expose
    private String primaryKid;

    public String getMoodType() {
        return moodType;
    }

    public void setMoodType(String moodType) {
        this.moodType = moodType;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getPrimaryKid() {
        return primaryKid;
    }

    public void setPrimaryKid(String primaryKid) {
        this.primaryKid = primaryKid;
    }

    public String getSubscriptionMessage() {
        return subscriptionMessage;
    }

    public void setSubscriptionMessage(String subscriptionMessage) {
        this.subscriptionMessage = subscriptionMessage;
    }
}
