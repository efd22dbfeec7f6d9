package com.evnorio.wombhealth.data.pojo.resourceCategories;

import com.evnorio.wombhealth.data.pojo.BasePaginationResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to GET user/resources (search): one page of the user's matching resources.
 */
public class SearchResourcesResponse extends BasePaginationResponse {

    @SerializedName("userResources")
    @Expose
    private List<UserResource> userResources;

    public List<UserResource> getUserResources() {
        return userResources;
    }
}
