/*
 * Reads the plan list from the JSON key "data" into plans; Gson fills the field directly, so the
 * setter name setData has no effect on parsing.
 */
package com.evnorio.wombhealth.data.pojo.subscriptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriptionPlansResponse {

    @SerializedName("data")
    @Expose
    private List<Plan> plans = null;

    public List<Plan> getPlans() {
        return plans;
    }

    public void setData(List<Plan> plans) {
        this.plans = plans;
    }

}
