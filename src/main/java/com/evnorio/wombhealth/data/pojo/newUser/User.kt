/*
 * Gson target for a user record: each @Expose field is filled from the JSON key named in its
 * @SerializedName, and any key missing from the response leaves that field null. Every property is
 * a read-only val with a null default, so values come only from deserialization and not from
 * Kotlin code. Timestamps such as createdAt, lastLogin and updatedAt are kept as raw strings and
 * are not parsed here.
 */
package com.evnorio.wombhealth.data.pojo.newUser

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class User {
    @Expose
    @SerializedName("address")
    val address: String? = null

    /**
     * The element type is Any, so Gson fills the list with its generic forms of whatever JSON
     * arrives (maps, strings, doubles), and callers must inspect or cast each element. The same
     * holds for diet, exercises, kids, sexDecision and tryingMethods.
     */
    @Expose
    @SerializedName("contraceptionMethods")
    val contraceptionMethods: List<Any>? = null

    @Expose
    @SerializedName("createdAt")
    val createdAt: String? = null

    @Expose
    @SerializedName("diet")
    val diet: List<Any>? = null

    @Expose
    @SerializedName("email")
    val email: String? = null

    @Expose
    @SerializedName("employer")
    val employer: String? = null

    @Expose
    @SerializedName("exercises")
    val exercises: List<Any>? = null

    /**
     * The server sends this key as _id, so code reads it through id.
     */
    @Expose
    @SerializedName("_id")
    val id: String? = null

    @Expose
    @SerializedName("isPreSignupComplete")
    val isPreSignupComplete: Boolean? = null

    @Expose
    @SerializedName("isSignupComplete")
    val isSignupComplete: Boolean? = null

    @Expose
    @SerializedName("kids")
    val kids: List<Any>? = null

    @Expose
    @SerializedName("lastLogin")
    val lastLogin: String? = null

    @Expose
    @SerializedName("linkedEmployer")
    val linkedEmployer: String? = null

    @Expose
    @SerializedName("loginAttemptsCount")
    val loginAttemptsCount: Int? = null

    @Expose
    @SerializedName("medicalMember")
    val medicalMember: Boolean? = null

    @Expose
    @SerializedName("moveToEmpPlanStatus")
    val moveToEmpPlanStatus: String? = null

    @Expose
    @SerializedName("name")
    val name: String? = null

    @Expose
    @SerializedName("phone")
    val phone: String? = null

    @Expose
    @SerializedName("sexDecision")
    val sexDecision: List<Any>? = null

    /**
     * Parsed as a nested UserStage object rather than as a plain value.
     */
    @Expose
    @SerializedName("stage")
    val stage: UserStage? = null

    @Expose
    @SerializedName("subscriptionMessage")
    val subscriptionMessage: String? = null

    @Expose
    @SerializedName("tryingMethods")
    val tryingMethods: List<Any>? = null

    @Expose
    @SerializedName("type")
    val type: String? = null

    @Expose
    @SerializedName("isSponsorPartner")
    val isSponsorPartner: Boolean? = null

    @Expose
    @SerializedName("isPaying")
    val isPaying: Boolean? = null

    @Expose
    @SerializedName("subscription")
    val subscription: String? = null

    @Expose
    @SerializedName("updatedAt")
    val updatedAt: String? = null

    @Expose
    @SerializedName("updatedBy")
    val updatedBy: String? = null

    @Expose
    @SerializedName("updatedByType")
    val updatedByType: String? = null

    @Expose
    @SerializedName("partnerCanAccess")
    val partnerCanAccess: Boolean? = null

    /**
     * Maps the JSON key __v, whose underscores are why the Kotlin name differs from the key.
     */
    @Expose
    @SerializedName("__v")
    val v: Int? = null
}
