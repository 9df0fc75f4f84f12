/*
 * Gson model of a reply whose result holds a list of License items; printing it prints each
 * License in turn through Arrays.toString.
 */
package com.renneza.module.myps.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.renneza.module.myps.model.basic.License;

import java.util.ArrayList;
import java.util.Arrays;

public class UserLicensesResponse extends GeneralResponse {
    @SerializedName("result")
    public Result result;

    public static class Result {
        @SerializedName("items")
        private ArrayList<License> items;

        /**
         * Returns the stored list itself as a raw ArrayList, so callers cast elements to License,
         * and any change they make shows in this object.
         */
        public ArrayList getItems() {
            return items;
        }

        @NonNull
        @Override
        public String toString() {
            return "Result{" +
                    "items=" + Arrays.toString(items.toArray()) +
                    '}';
        }
    }
}
