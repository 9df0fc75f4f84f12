/*
 * Edition data nested inside a License. License takes name and SKU from here only when they are
 * non-null, but takes isFree and isGoogle from here whenever the object exists, since those
 * booleans default to false and can't be null.
 */
package com.renneza.module.myps.model.basic;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class Edition {
    @SerializedName("name")
    private String name;
    @SerializedName("sku")
    private String sku;
    @SerializedName("isFree")
    private boolean isFree;
    @SerializedName("isGoogle")
    private boolean isGoogle;

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isGoogle() {
        return isGoogle;
    }

    @Override
    public @NonNull String toString() {
        return "Edition{" +
                "name='" + name + '\'' +
                ", sku='" + sku + '\'' +
                ", isFree='" + isFree + '\'' +
                ", isGoogle='" + isGoogle + '\'' +
                '}';
    }
}
