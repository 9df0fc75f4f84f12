/*
 * Gson model of a reply whose result wraps a single User, exposed read-only through getUser and
 * printed under the label UserDetail.
 */
package com.renneza.module.myps.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.renneza.module.myps.model.basic.User;

public class UserDetailsResponse extends GeneralResponse {
    @SerializedName("result")
    public Result result;

    public static class Result {
        @SerializedName("user")
        private User user;

        public User getUser() {
            // Null when the reply had no user key.
            return user;
        }

        @NonNull
        @Override
        public String toString() {
            return "{" +
                    "UserDetail=" + user +
                    '}';
        }
    }
}
