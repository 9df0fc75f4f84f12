/*
 * Gson request body for a free activation: each public field is written under its annotated key,
 * unset ints and booleans go out as 0 and false, and null strings are left out unless the Gson
 * instance serializes nulls.
 */
package com.renneza.module.myps.model;

import com.google.gson.annotations.SerializedName;

public class FreeActivateRequest {
    @SerializedName("productSKU")
    public String productSKU;
    @SerializedName("deviceType")
    public int deviceType;
    @SerializedName("deviceName")
    public String deviceName;
    @SerializedName("hardwareinfo")
    public String hardwareinfo;
    @SerializedName("fingerPrint")
    public String fingerPrint;
    @SerializedName("ipAddress")
    public String ipAddress;
    @SerializedName("isGoogle")
    public boolean isGoogle;
    @SerializedName("licenseType")
    public int licenseType;
}
