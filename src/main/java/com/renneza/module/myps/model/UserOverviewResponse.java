package com.renneza.module.myps.model;

import com.google.gson.annotations.SerializedName;

public class UserOverviewResponse extends GeneralResponse {
    @SerializedName("result")
    public Result result;

    /**
     * Account counts. Each reads 0 when its key is absent.
     */
    public static class Result {
        @SerializedName("licenses")
        public int licenses;
        @SerializedName("devices")
        public int devices;
        @SerializedName("apps")
        public int apps;
    }
}
