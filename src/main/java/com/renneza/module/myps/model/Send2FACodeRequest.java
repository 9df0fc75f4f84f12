package com.renneza.module.myps.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of TokenAuth/SendTwoFactorAuthCode, serialized by Gson.
 */
public class Send2FACodeRequest {
    @SerializedName("userId")
    public int userId;
    @SerializedName("provider")
    public String provider;
}
