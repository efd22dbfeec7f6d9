/*
 * Read-only view of the partner record that Gson fills from the family reply. There are no
 * setters.
 */
package com.evnorio.wombhealth.data.pojo.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The linked partner in GET user/my/family. partnerCanAccess is boxed: null when absent.
 */
public class Partner {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Declared as Boolean rather than boolean, so an absent key stays null. Unboxing it in a
     * condition without a null check throws a NullPointerException.
     */
    @SerializedName("partnerCanAccess")
    @Expose
    private Boolean partnerCanAccess;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getPartnerCanAccess() {
        return partnerCanAccess;
    }
}
