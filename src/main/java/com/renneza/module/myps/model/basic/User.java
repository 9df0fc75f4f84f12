/*
 * A user profile as Gson reads it, wrapped by UserDetailsResponse; getters expose email, id and
 * name, while toString prints every field under the label UserDetail, and id reads 0 when its key
 * is absent.
 */
package com.renneza.module.myps.model.basic;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("name")
    private String name;
    @SerializedName("surname")
    private String surname;
    @SerializedName("userName")
    private String userName;
    @SerializedName("emailAddress")
    private String emailAddress;
    @SerializedName("id")
    private long id;

    public String getEmailAddress() {
        return emailAddress;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @NonNull
    @Override
    public String toString() {
        return "UserDetail{" +
                "name='" + name + '\'' +
                ", surname='" + surname + '\'' +
                ", userName='" + userName + '\'' +
                ", emailAddress='" + emailAddress + '\'' +
                ", id=" + id +
                '}';
    }
}
