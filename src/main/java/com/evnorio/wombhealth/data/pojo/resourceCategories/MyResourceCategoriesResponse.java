/*
 * Adds a list of ResourceCategory to BasePaginationResponse for getMyResourceCategories. The JSON
 * key is spelled "resouceCategories", and that exact spelling decides parsing; the getter and
 * setter use a different spelling, which Gson ignores because it fills the field directly.
 */
package com.evnorio.wombhealth.data.pojo.resourceCategories;

import com.evnorio.wombhealth.data.pojo.BasePaginationResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyResourceCategoriesResponse extends BasePaginationResponse {

    @SerializedName("resouceCategories")
    @Expose
    private List<ResourceCategory> resouceCategories = null;

    public List<ResourceCategory> getResourceCategories() {
        return resouceCategories;
    }

    public void setResourceCategories(List<ResourceCategory> resouceCategories) {
        this.resouceCategories = resouceCategories;
    }

}
