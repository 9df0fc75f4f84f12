/*
 * Base reply shape that every response model here extends: a success flag and an optional Error,
 * with each subclass adding its own result.
 */
package com.renneza.module.myps.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class GeneralResponse {
    @SerializedName("success")
    public boolean success;
    @SerializedName("error")
    public Error error;

    @NonNull
    @Override
    public String toString() {
        return "GeneralResponse{" +
                "success=" + success +
                ", error=" + error +
                '}';
    }

    /**
     * Fields start at code -1 and empty strings, so keys missing from the JSON keep those values
     * after Gson fills the object; an explicit JSON null still overwrites them.
     */
    public static class Error {
        @SerializedName("code")
        public int code = -1;
        @SerializedName("message")
        private String message = "";
        @SerializedName("details")
        private String details = "";

        @NonNull
        public String getMessage() {
            // Guards that explicit-null case, so callers get an empty string instead of null;
            // getDetails does the same.
            if (message == null)
                return "";
            return message;
        }

        @NonNull
        public String getDetails() {
            if (details == null)
                return "";
            return details;
        }

        @NonNull
        @Override
        public String toString() {
            // Prints the raw fields, so a null message or details shows as null here even though
            // the getters return empty strings.
            return "{" +
                    "code=" + code +
                    ", message='" + message + '\'' +
                    ", details='" + details + '\'' +
                    '}';
        }
    }
}
