package com.evnorio.wombhealth.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of calls whose body the app doesn't read (reset passcode, logout).
 */
public class BaseResponse {

    @SerializedName("message")
    @Expose
    private String message;
}
