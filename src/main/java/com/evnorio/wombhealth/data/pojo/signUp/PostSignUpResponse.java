package com.evnorio.wombhealth.data.pojo.signUp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to POST post-signup and POST user/change-passcode: a fresh token.
 */
public class PostSignUpResponse {

    @SerializedName("token")
    @Expose
    private String token;

    public String getToken() {
        return token;
    }
}
