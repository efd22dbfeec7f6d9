/*
 * Holds the user's profile as Gson reads it from the info reply, and it is written back out when a
 * screen passes the profile on as JSON. Object-typed fields (Boolean, Integer, Double, lists and
 * nested objects) stay null when their key is absent. The primitive isPaying and isPartnerLinked
 * fall back to false instead. Three period fields accept two key names on read but are always
 * written under their primary name. All members are getters, so values change only by parsing a
 * new reply.
 */
package com.evnorio.wombhealth.data.pojo.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to GET and PATCH user/my/info. The screens hand it on to each other as Gson JSON
 * ("patient_info"), so every field a screen reads is declared here. The period answers are kept
 * under the keys EditPreWfbActivity sends them with (isPeriodsActive, lastPeriodStartedAt,
 * bleedingStartsAfterDays), so a saved answer reads back; lastPeriodDate is an ISO timestamp
 * (yyyy-MM-dd'T'HH:mm:ss.SSS'Z').
 */
public class PatientInfoResponse {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("zipCode")
    @Expose
    private String zipCode;

    @SerializedName("dateOfBirth")
    @Expose
    private String dateOfBirth;

    /**
     * Kept as sent; no photo URL is built here.
     */
    @SerializedName("picture")
    @Expose
    private String picture;

    @SerializedName("type")
    @Expose
    private String type;

    /**
     * Null when "stage" is absent, so stage.getName() needs a null check first.
     */
    @SerializedName("stage")
    @Expose
    private Stage stage;

    /**
     * Null when absent. The false default that Subscription gives forEmployer only helps once this
     * object itself exists.
     */
    @SerializedName("subscription")
    @Expose
    private Subscription subscription;

    /**
     * A primitive, so a missing key reads as false, the same as an explicit false. isPartnerLinked
     * behaves the same way.
     */
    @SerializedName("isPaying")
    @Expose
    private boolean isPaying;

    @SerializedName("isPartnerLinked")
    @Expose
    private boolean isPartnerLinked;

    /**
     * Boxed, unlike the two flags above, so a missing key stays null and isAcuityLinked() can
     * return null.
     */
    @SerializedName("isAcuityLinked")
    @Expose
    private Boolean isAcuityLinked;

    /**
     * Null, not an empty list, when the key is absent. The same holds for every list field in this
     * class.
     */
    @SerializedName("providers")
    @Expose
    private List<Provider> providers;

    @SerializedName("primaryCareProvider")
    @Expose
    private String primaryCareProvider;

    @SerializedName("deliveryLocation")
    @Expose
    private String deliveryLocation;

    @SerializedName("diet")
    @Expose
    private List<String> diet;

    @SerializedName("exercises")
    @Expose
    private List<String> exercises;

    /**
     * Integer fields reject fractions. A reply with 2.5 here makes Gson throw a
     * JsonSyntaxException, while 2 or 2.0 reads as 2.
     */
    @SerializedName("exerciseFrequency")
    @Expose
    private Integer exerciseFrequency;

    @SerializedName("exerciseIntensity")
    @Expose
    private Integer exerciseIntensity;

    @SerializedName("height")
    @Expose
    private Integer height;

    @SerializedName("employer")
    @Expose
    private String employer;

    @SerializedName("linkedEmployer")
    @Expose
    private LinkedEmployer linkedEmployer;

    @SerializedName("returnToWork")
    @Expose
    private String returnToWork;

    @SerializedName("childCare")
    @Expose
    private String childCare;

    @SerializedName("childCareOther")
    @Expose
    private String childCareOther;

    /**
     * A Double, so whole and fractional ages both fit; 12 reads as 12.0.
     */
    @SerializedName("periodsStartedAge")
    @Expose
    private Double periodsStartedAge;

    /**
     * Read from "isPeriodsActive" or "periodsActive" but always written as "isPeriodsActive". If a
     * reply holds both keys, the one Gson reads last wins.
     */
    @SerializedName(value = "isPeriodsActive", alternate = {"periodsActive"})
    @Expose
    private Boolean periodsActive;

    /**
     * Stored as the raw timestamp text. Nothing here parses it, so a value in another shape passes
     * through unchanged.
     */
    @SerializedName(value = "lastPeriodStartedAt", alternate = {"lastPeriodDate"})
    @Expose
    private String lastPeriodDate;

    /**
     * A String even though it holds a day count. Gson turns a JSON number 5 into "5", so readers
     * must parse it.
     */
    @SerializedName(value = "bleedingStartsAfterDays", alternate = {"bleedStartAfterDays"})
    @Expose
    private String bleedStartAfterDays;

    @SerializedName("menstrualFlow")
    @Expose
    private String menstrualFlow;

    @SerializedName("cramping")
    @Expose
    private String cramping;

    @SerializedName("isBleedBetweenPeriods")
    @Expose
    private Boolean isBleedBetweenPeriods;

    /**
     * A JSON 28 reads as 28.0, and it prints that way unless it is cast to an integer.
     */
    @SerializedName("daysBetweenPeriods")
    @Expose
    private Double daysBetweenPeriods;

    /**
     * These counts are kept as strings, and kidsCount works the same way. A JSON number 2 reads as
     * "2", and a missing key leaves null, not "0".
     */
    @SerializedName("pregnanciesCount")
    @Expose
    private String pregnanciesCount;

    @SerializedName("kidsCount")
    @Expose
    private String kidsCount;

    @SerializedName("sexualIntercourseDays")
    @Expose
    private Double sexualIntercourseDays;

    @SerializedName("sexDecision")
    @Expose
    private List<String> sexDecision;

    @SerializedName("contraceptionMethods")
    @Expose
    private List<String> contraceptionMethods;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getState() {
        return state;
    }

    public String getAddress() {
        return address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getPicture() {
        return picture;
    }

    public String getType() {
        return type;
    }

    public Stage getStage() {
        return stage;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public boolean isPaying() {
        return isPaying;
    }

    public boolean isPartnerLinked() {
        return isPartnerLinked;
    }

    /**
     * Returns the boxed value. Using it directly in an if throws a NullPointerException when the
     * key was absent.
     */
    public Boolean isAcuityLinked() {
        return isAcuityLinked;
    }

    public List<Provider> getProviders() {
        return providers;
    }

    public String getPrimaryCareProvider() {
        return primaryCareProvider;
    }

    public String getDeliveryLocation() {
        return deliveryLocation;
    }

    public List<String> getDiet() {
        return diet;
    }

    public List<String> getExercises() {
        return exercises;
    }

    public Integer getExerciseFrequency() {
        return exerciseFrequency;
    }

    public Integer getExerciseIntensity() {
        return exerciseIntensity;
    }

    public Integer getHeight() {
        return height;
    }

    public String getEmployer() {
        return employer;
    }

    public LinkedEmployer getLinkedEmployer() {
        return linkedEmployer;
    }

    public String getReturnToWork() {
        return returnToWork;
    }

    public String getChildCare() {
        return childCare;
    }

    public String getChildCareOther() {
        return childCareOther;
    }

    public Double getPeriodsStartedAge() {
        return periodsStartedAge;
    }

    /**
     * Also boxed: null means the key was absent, which is distinct from false.
     */
    public Boolean getPeriodsActive() {
        return periodsActive;
    }

    public String getLastPeriodDate() {
        return lastPeriodDate;
    }

    public String getBleedStartAfterDays() {
        return bleedStartAfterDays;
    }

    public String getMenstrualFlow() {
        return menstrualFlow;
    }

    public String getCramping() {
        return cramping;
    }

    public Boolean getIsBleedBetweenPeriods() {
        return isBleedBetweenPeriods;
    }

    public Double getDaysBetweenPeriods() {
        return daysBetweenPeriods;
    }

    public String getPregnanciesCount() {
        return pregnanciesCount;
    }

    public String getKidsCount() {
        return kidsCount;
    }

    public Double getSexualIntercourseDays() {
        return sexualIntercourseDays;
    }

    public List<String> getSexDecision() {
        return sexDecision;
    }

    public List<String> getContraceptionMethods() {
        return contraceptionMethods;
    }

}
