/*
 * Gson model of a registration reply whose result holds only canLogin, which reads false when the
 * key is absent because Gson leaves the boolean at its default.
 */
package com.renneza.module.myps.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse extends GeneralResponse {
    @SerializedName("result")
    public Result result;

    @NonNull
    @Override
    public String toString() {
        // Lists success and error first, then result.
        return "RegisterResponse{" +
                "success=" + success +
                ", error=" + error +
                ", result=" + result +
                '}';
    }

    public static class Result {
        @SerializedName("canLogin")
        public boolean canLogin;

        @NonNull
        @Override
        public String toString() {
            return "Result{" +
                    "canLogin=" + canLogin +
                    '}';
        }
    }
}
