/*
 * One device activation of a license as Gson reads it: identifiers, date, device type, name,
 * hardware info and fingerprint. Only id and device name have getters, while toString shows every
 * field.
 */
package com.renneza.module.myps.model.basic;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class Activation {
    @SerializedName("id")
    private String id;
    @SerializedName("licenseId")
    private String licenseId;
    @SerializedName("activationDate")
    private String activationDate;
    @SerializedName("deviceType")
    private int deviceType;
    @SerializedName("deviceName")
    private String deviceName;
    /**
     * The JSON key here is hardwareInfo with a capital I, while FreeActivateRequest and
     * GPlayActivateRequest write hardwareinfo; each class must keep the spelling its own JSON
     * uses.
     */
    @SerializedName("hardwareInfo")
    private String hardwareInfo;
    @SerializedName("fingerPrint")
    private String fingerPrint;

    public String getId() {
        return id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @NonNull
    @Override
    public String toString() {
        return "Activation{" +
                "id='" + id + '\'' +
                ", licenseId='" + licenseId + '\'' +
                ", activationDate='" + activationDate + '\'' +
                ", deviceType=" + deviceType +
                ", deviceName='" + deviceName + '\'' +
                ", hardwareInfo='" + hardwareInfo + '\'' +
                ", fingerPrint='" + fingerPrint + '\'' +
                '}';
    }
}
