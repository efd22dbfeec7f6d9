/*
 * Carries the login reply as read-only data: Gson fills every field, and callers read them through
 * getters. The nested "stage" and "subscription" objects are parsed into the static Stage and
 * Subscription classes. Missing string or object keys leave nulls, missing booleans stay false and
 * a missing unread stays 0. Only Subscription's id and name can be changed after parsing, through
 * their setters.
 */
package com.evnorio.wombhealth.data.pojo.signIn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to POST login (and GET of the patient for the WFB payment screen): the session token and
 * the user's account, stage and subscription.
 */
public class SignInResponse {

    /**
     * The session token the server issues for this sign-in.
     */
    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("linkedEmployer")
    @Expose
    private String linkedEmployer;

    /**
     * A primitive, so an absent key reads as false, meaning sign-up is not yet complete.
     */
    @SerializedName("isSignupComplete")
    @Expose
    private boolean isSignupComplete;

    /**
     * The unread count; an absent key reads as 0.
     */
    @SerializedName("unread")
    @Expose
    private int unread;

    /**
     * Also a primitive, so a reply without "isPaying" reads as not paying.
     */
    @SerializedName("isPaying")
    @Expose
    private boolean isPaying;

    /**
     * Stays null when the reply has no "stage" object, so callers must check it before reading its
     * name.
     */
    @SerializedName("stage")
    @Expose
    private Stage stage;

    @SerializedName("subscription")
    @Expose
    private Subscription subscription;

    public String getToken() {
        return token;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getLinkedEmployer() {
        return linkedEmployer;
    }

    /**
     * Named getIsSignupComplete rather than isSignupComplete; callers must use this exact name.
     */
    public boolean getIsSignupComplete() {
        return isSignupComplete;
    }

    public int getUnread() {
        return unread;
    }

    /**
     * Unlike the other boolean getter, this one follows the isX form.
     */
    public boolean isPaying() {
        return isPaying;
    }

    public Stage getStage() {
        return stage;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    /**
     * The user's stage, e.g. "Trying" or "PreWFB".
     */
    public static class Stage {

        /**
         * The stage's own "_id", separate from the user's id in the outer class.
         */
        @SerializedName("_id")
        @Expose
        private String id;

        @SerializedName("name")
        @Expose
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The user's current plan. platform is the store it was bought on ("android", "ios"); forEmployer
     * marks a plan an employer sponsors.
     */
    public static class Subscription {

        @SerializedName("_id")
        @Expose
        private String id;

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("platform")
        @Expose
        private String platform;

        /**
         * A primitive, so a missing key reads as not premium.
         */
        @SerializedName("isPremium")
        @Expose
        private boolean isPremium;

        /**
         * Defaults to false when the key is absent, meaning not employer-sponsored.
         */
        @SerializedName("forEmployer")
        @Expose
        private boolean forEmployer;

        public String getId() {
            return id;
        }

        /**
         * id and name are the only settable values in this reply, so the plan can be changed on
         * the client after parsing.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPlatform() {
            return platform;
        }

        public boolean getIsPremium() {
            return isPremium;
        }

        public boolean getForEmployer() {
            return forEmployer;
        }
    }
}
