/*
 * Gson request body that pairs a package name, product SKU, id and token with the same device
 * details FreeActivateRequest sends; each field is written under its annotated key, and null
 * strings are skipped unless null serialization is turned on.
 */
package com.renneza.module.myps.model;

import com.google.gson.annotations.SerializedName;

public class GPlayActivateRequest {
    @SerializedName("packageName")
    public String packageName;
    @SerializedName("productSKU")
    public String productSKU;
    @SerializedName("id")
    public String id;
    @SerializedName("token")
    public String token;
    @SerializedName("licenseType")
    public int licenseType;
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
}
