package com.evnorio.wombhealth.data.pojo.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A child in the family info, sent back as it is in key_kids. A new child starts with an empty
 * name and date of birth, so the checks on save find them empty instead of null.
 */
public class Kids {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name = "";
    @SerializedName("dateOfBirth")
    @Expose
    private String dateOfBirth = "";
    @SerializedName("isPrimary")
    @Expose
    private boolean isPrimary;
    @SerializedName("breastFeedStatusList")
    @Expose
    private List<String> breastFeedStatusList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public List<String> getBreastFeedStatusList() {
        return breastFeedStatusList;
    }

    public void setBreastFeedStatusList(List<String> breastFeedStatusList) {
        this.breastFeedStatusList = breastFeedStatusList;
    }
}
