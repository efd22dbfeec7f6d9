package com.evnorio.wombhealth.data.pojo.subscriptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A subscription plan from GET subscription. googleSubscriptionId is the Play Store SKU; the plan
 * named "Free" has none. planSelected is kept on the client only.
 */
public class Plan {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("googleSubscriptionId")
    @Expose
    private String googleSubscriptionId = "";

    @SerializedName("price")
    @Expose
    private Double price = 0d;

    private transient boolean planSelected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getGoogleSubscriptionId() {
        return googleSubscriptionId;
    }

    public Double getPrice() {
        return price;
    }

    public boolean isPlanSelected() {
        return planSelected;
    }

    public void setPlanSelected(boolean planSelected) {
        this.planSelected = planSelected;
    }
}
