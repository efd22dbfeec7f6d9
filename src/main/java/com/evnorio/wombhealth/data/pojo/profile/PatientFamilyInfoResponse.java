/*
 * Parsed body of getPatientFamilyInfo, mapping the family JSON onto two picture strings, an id, a
 * list of Kids, a Stage, a Partner and a pending-invitations flag. Every field is a reference
 * type, so any key the server leaves out comes back as null rather than as a default value.
 */
package com.evnorio.wombhealth.data.pojo.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PatientFamilyInfoResponse {

    @SerializedName("familyPicture")
    @Expose
    private String familyPicture;
    @SerializedName("picture")
    @Expose
    private String picture;
    /**
     * The server key is "_id"; only this annotation links it to the field named id.
     */
    @SerializedName("_id")
    @Expose
    private String id;
    /**
     * Null, not an empty list, when "kids" is absent, so size checks need a null guard first.
     */
    @SerializedName("kids")
    @Expose
    private List<Kids> kids = null;
    @SerializedName("stage")
    @Expose
    private Stage stage;
    @SerializedName("partner")
    @Expose
    private Partner partner;
    /**
     * Boxed Boolean, so three states come through: true, false, or null when the key is missing;
     * unboxing a null value into a boolean throws NullPointerException.
     */
    @SerializedName("hasPendingInvitations")
    @Expose
    private Boolean hasPendingInvitations;

    public String getFamilyPicture() {
        return familyPicture;
    }

    public void setFamilyPicture(String familyPicture) {
        this.familyPicture = familyPicture;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Kids> getKids() {
        return kids;
    }

    public void setKids(List<Kids> kids) {
        this.kids = kids;
    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public Partner getPartner() {
        return partner;
    }

    public void setPartner(Partner partner) {
        this.partner = partner;
    }

    public Boolean getHasPendingInvitations() {
        return hasPendingInvitations;
    }

    public void setHasPendingInvitations(Boolean hasPendingInvitations) {
        this.hasPendingInvitations = hasPendingInvitations;
    }

}
