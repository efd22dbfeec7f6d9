package com.evnorio.wombhealth.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error body the backend sends with 4xx answers: {"message": "..."}.
 */
public class ErrorModel {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
