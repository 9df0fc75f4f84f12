/*
 * Holds the registration fields sent as JSON. Each SerializedName fixes the key, so renaming a
 * Java field does not change the request.
 */
package com.renneza.module.myps.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of Account/Register, serialized by Gson.
 */
public class RegisterRequest {
    @SerializedName("captchaResponse")
    public String captchaResponse;
    @SerializedName("name")
    public String name;
    @SerializedName("surName")
    public String surName;
    @SerializedName("userName")
    public String userName;
    @SerializedName("emailAddress")
    public String emailAddress;
    @SerializedName("password")
    public String password;
    /**
     * A primitive boolean is always written, as false when unset, while the String fields are
     * skipped when null.
     */
    @SerializedName("acceptsMarketing")
    public boolean acceptsMarketing;
}
