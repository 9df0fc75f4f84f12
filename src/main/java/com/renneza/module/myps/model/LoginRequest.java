/*
 * Holds the login fields, which Gson writes under the JSON keys fixed by each SerializedName.
 */
package com.renneza.module.myps.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of TokenAuth/Authenticate, serialized by Gson.
 */
public class LoginRequest {
    @SerializedName("userNameOrEmailAddress")
    public String userNameOrEmailAddress;
    @SerializedName("password")
    public String password;
    @SerializedName("rememberClient")
    public boolean rememberClient;
    @SerializedName("loginOriginToken")
    public String loginOriginToken;
    /**
     * Holds the code entered in the two-factor step. Gson leaves a null field out of the JSON by
     * default.
     */
    @SerializedName("twoFactorVerificationCode")
    public String twoFactorVerificationCode;
    @SerializedName("twoFactorRememberClientToken")
    public String twoFactorRememberClientToken;
}
