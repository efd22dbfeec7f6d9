/*
 * Gson reads one page of a category's resources. The paging fields come from
 * BasePaginationResponse, and only the list is declared here.
 */
package com.evnorio.wombhealth.data.pojo.resourceCategories;

import com.evnorio.wombhealth.data.pojo.BasePaginationResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to GET user/resources/category/{id}: one page of the category's resources.
 */
public class CategoryDetailResourcesResponse extends BasePaginationResponse {

    /**
     * Null, not empty, when "resources" is absent.
     */
    @SerializedName("resources")
    @Expose
    private List<UserResource> resources;

    public List<UserResource> getResources() {
        return resources;
    }
}
