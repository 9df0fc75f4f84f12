/*
 * Product data nested in a License and read by Gson under its annotated keys; License uses sku and
 * title from here when they are non-null. Getters cover id, image URL, SKU and title, while
 * toString shows id, sku and both URLs but leaves out title and imageUrl.
 */
package com.renneza.module.myps.model.basic;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class Product {
    @SerializedName("id")
    private String id;
    @SerializedName("sku")
    private String sku;
    @SerializedName("title")
    private String title;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("storeUrl")
    private String storeUrl;
    @SerializedName("downloadUrl")
    private String downloadUrl;

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    @NonNull
    @Override
    public String toString() {
        return "Product{" +
                "id='" + id + '\'' +
                ", sku='" + sku + '\'' +
                ", storeUrl='" + storeUrl + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
