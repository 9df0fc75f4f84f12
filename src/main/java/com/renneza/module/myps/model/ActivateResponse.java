/*
 * Gson model of a reply whose result holds one activation record with an embedded license summary.
 * Success and error come from GeneralResponse, and each nested toString feeds the one above it, so
 * printing the response prints the whole tree.
 */
package com.renneza.module.myps.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Adds result to the inherited success and error; result stays null when the reply has no result
 * key, and toString then prints it as null.
 */
public class ActivateResponse extends GeneralResponse {
    @SerializedName("result")
    public Result result;

    @NonNull
    @Override
    public String toString() {
        return "ActivateResponse{" +
                "result=" + result +
                ", success=" + success +
                ", error=" + error +
                '}';
    }

    /**
     * The activation itself: its JSON id lands in activationId, next to the license id and the
     * embedded license summary.
     */
    public static class Result {
        @SerializedName("activationDate")
        public String activationDate;
        @SerializedName("license")
        public LicenseObject licenseObject;
        @SerializedName("licenseId")
        public String licenseId;
        @SerializedName("id")
        public String activationId;

        @NonNull
        @Override
        public String toString() {
            return "Result{" +
                    "activationDate='" + activationDate + '\'' +
                    ", licenseObject=" + licenseObject +
                    ", licenseId='" + licenseId + '\'' +
                    ", activationId='" + activationId + '\'' +
                    '}';
        }

        /**
         * Edition data arrives here as flat fields, unlike License, which can also take nested
         * Edition and Product objects.
         */
        public static class LicenseObject {
            @SerializedName("isActive")
            public boolean isActive;
            @SerializedName("duration")
            public int duration;
            @SerializedName("productSKU")
            public String productSKU;
            @SerializedName("editionSKU")
            public String editionSKU;
            @SerializedName("editionName")
            public String editionName;
            @SerializedName("expireDate")
            public String expireDate;
            @SerializedName("editionIsFree")
            public boolean editionIsFree;
            @SerializedName("shortKey")
            public String shortKey;
            /**
             * Gson maps by the annotated key, so the spelling editionsIsGoogle must stay as the
             * JSON has it, whatever the Java field is called.
             */
            @SerializedName("editionsIsGoogle")
            public boolean editionsIsGoogle;

            @NonNull
            @Override
            public String toString() {
                // shortKey is left out of this text.
                return "LicenseObject{" +
                        "isActive=" + isActive +
                        ", duration=" + duration +
                        ", productSKU='" + productSKU + '\'' +
                        ", editionSKU='" + editionSKU + '\'' +
                        ", editionName='" + editionName + '\'' +
                        ", expireDate='" + expireDate + '\'' +
                        ", editionIsFree=" + editionIsFree +
                        ", editionsIsGoogle=" + editionsIsGoogle +
                        '}';
            }
        }
    }
}
