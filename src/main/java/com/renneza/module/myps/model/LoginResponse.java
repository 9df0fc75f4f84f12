/*
 * Gson model of a sign-in reply: the result holds access and refresh tokens, their lifetimes, a
 * two-factor flag and the user id, on top of the inherited success and error.
 */
package com.renneza.module.myps.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class LoginResponse extends GeneralResponse {
    @SerializedName("result")
    public Result result;

    @NonNull
    @Override
    public String toString() {
        // Prints only result; the inherited success and error are left out.
        return "LoginResponse{" +
                "result=" + result +
                '}';
    }

    public static class Result {
        @SerializedName("accessToken")
        public String accessToken;
        @SerializedName("encryptedAccessToken")
        public String encryptedAccessToken;
        /**
         * Lifetimes and dateBaseInMillis are kept as strings, so any arithmetic on them needs an
         * explicit parse that can fail on a malformed value.
         */
        @SerializedName("expireInSeconds")
        public String expireInSeconds;
        @SerializedName("refreshToken")
        public String refreshToken;
        @SerializedName("refreshTokenExpireInSeconds")
        public String refreshTokenExpireInSeconds;
        @SerializedName("loginOriginToken")
        public String loginOriginToken;
        @SerializedName("dateBaseInMillis")
        public String dateBaseInMillis;
        @SerializedName("requiresTwoFactorVerification")
        public boolean requiresTwoFactorVerification;
        @SerializedName("userId")
        public int userId;

        @NonNull
        @Override
        public String toString() {
            // requiresTwoFactorVerification and userId are not part of this text.
            return "Result{" +
                    "accessToken='" + accessToken + '\'' +
                    ", encryptedAccessToken='" + encryptedAccessToken + '\'' +
                    ", expireInSeconds='" + expireInSeconds + '\'' +
                    ", refreshToken='" + refreshToken + '\'' +
                    ", refreshTokenExpireInSeconds='" + refreshTokenExpireInSeconds + '\'' +
                    ", loginOriginToken='" + loginOriginToken + '\'' +
                    ", dateBaseInMillis='" + dateBaseInMillis + '\'' +
                    '}';
        }
    }
}
