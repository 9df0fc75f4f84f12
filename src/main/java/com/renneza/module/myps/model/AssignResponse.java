/*
 * Gson model of a reply whose result carries only a short key, alongside the inherited success and
 * error.
 */
package com.renneza.module.myps.model;

import com.google.gson.annotations.SerializedName;

public class AssignResponse extends GeneralResponse {
    @SerializedName("result")
    public Result result;

    public static class Result {
        @SerializedName("shortKey")
        public String shortKey;
    }
}
