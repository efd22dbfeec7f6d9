package com.evnorio.wombhealth.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Page data of the paginated lists: the page returned, the number of pages and of items in all.
 */
public class BasePaginationResponse {

    @SerializedName("page")
    @Expose
    private Integer page;

    @SerializedName("totalPages")
    @Expose
    private Integer totalPages;

    @SerializedName("total")
    @Expose
    private Integer total;

    public Integer getPage() {
        return page;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public Integer getTotal() {
        return total;
    }
}
