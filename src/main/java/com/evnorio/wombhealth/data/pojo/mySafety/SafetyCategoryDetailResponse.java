package com.evnorio.wombhealth.data.pojo.mySafety;

import com.evnorio.wombhealth.data.pojo.BasePaginationResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of GET safety-item/category/{id}. The list is null when the key is missing.
 */
public class SafetyCategoryDetailResponse extends BasePaginationResponse {

    @SerializedName("safetyItems")
    @Expose
    private List<SafetyItem> safetyItems;

    public List<SafetyItem> getSafetyItems() {
        return safetyItems;
    }
}
