/*
 * Adds a "safetyCategories" list to what BasePaginationResponse declares; it is the reply type of
 * getSafetyCategories(page), and the list stays null when the key is absent.
 */
package com.evnorio.wombhealth.data.pojo.mySafety;

import com.evnorio.wombhealth.data.pojo.BasePaginationResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SafetyCategoriesResponse extends BasePaginationResponse {

    @SerializedName("safetyCategories")
    @Expose
    private List<SafetyCategory> safetyCategories = null;

    public List<SafetyCategory> getSafetyCategories() {
        return safetyCategories;
    }

    public void setSafetyCategories(List<SafetyCategory> safetyCategories) {
        this.safetyCategories = safetyCategories;
    }

}
