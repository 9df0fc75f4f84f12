package com.renneza.module.myps.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of TokenAuth/RefreshToken, serialized by Gson.
 */
public class LoginRefreshRequest {
    @SerializedName("refreshToken")
    public String refreshToken;
}
