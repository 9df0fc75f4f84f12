/*
 * Gson model of a reply whose result describes one activation with its fingerprint and a full
 * License object, which brings License's nested-or-flat edition lookups.
 */
package com.renneza.module.myps.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.renneza.module.myps.model.basic.License;

public class ActivationResponse extends GeneralResponse {
    @SerializedName("result")
    public Result result;

    @NonNull
    @Override
    public String toString() {
        return "ActivationResponse{" +
                "result=" + result +
                ", success=" + success +
                ", error=" + error +
                '}';
    }

    /**
     * Unlike ActivateResponse.Result, the license here is the shared License type, so callers can
     * use its getters such as getDaysLeft and isUnlimited.
     */
    public static class Result {
        @SerializedName("id")
        public String id;
        @SerializedName("fingerPrint")
        public String fingerPrint;
        @SerializedName("activationDate")
        public String activationDate;
        @SerializedName("license")
        public License license;

        @NonNull
        @Override
        public String toString() {
            return "Result{" +
                    "id='" + id + '\'' +
                    ", fingerPrint='" + fingerPrint + '\'' +
                    ", activationDate='" + activationDate + '\'' +
                    ", license=" + license +
                    '}';
        }
    }
}
