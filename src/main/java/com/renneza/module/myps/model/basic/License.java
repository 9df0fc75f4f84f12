/*
 * A license as Gson reads it, with edition and product data either nested in Edition and Product
 * objects or given as flat fields. Its getters take each value from the nested object first and
 * the flat field second, and build on those answers: getDaysLeft for time remaining, isUnlimited
 * for whether expiry applies, and the SKU checks for the edition kind. Identity rests on the
 * license id alone.
 */
package com.renneza.module.myps.model.basic;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public class License {
    // Flat fallbacks, used when no edition or product object is present
    @SerializedName("editionName")
    private String editionName;
    @SerializedName("editionSKU")
    private String editionSKU;
    @SerializedName("productSKU")
    private String productSKU;
    @SerializedName("editionIsFree")
    private boolean editionIsFree;
    @SerializedName("editionsIsGoogle")
    private boolean editionsIsGoogle;

    @SerializedName("id")
    private String licenseId;
    @SerializedName("isActive")
    private boolean isActive;
    @SerializedName("licenseType")
    private int type;
    @SerializedName("product")
    private Product product;
    @SerializedName("edition")
    private Edition edition;
    @SerializedName("shortKey")
    private String shortKey;
    @SerializedName("keyValue")
    private int keyValue;
    @SerializedName("duration")
    private int duration;
    @SerializedName("expireDate")
    private String expireDate;
    @SerializedName("activations")
    private ArrayList<Activation> activations;

    /**
     * Returns the stored list itself, which is null when the JSON had no activations key.
     */
    public ArrayList getActivations() {
        return activations;
    }

    public int getDuration() {
        return duration;
    }

    public Edition getEdition() {
        return edition;
    }

    public String getEditionName() {
        // A nested edition whose name is null still falls back to the flat editionName.
        if (edition != null && edition.getName() != null) {
            return edition.getName();
        } else return editionName;
    }

    public String getEditionSKU() {
        if (edition != null && edition.getSku() != null) {
            return edition.getSku();
        } else return editionSKU;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        License license = (License) o;
        // Only licenseId counts, so two copies of one license with different activations or dates
        // are equal, and two licenses that both lack an id are equal too; hashCode uses the same
        // field, keeping sets and maps consistent.
        return Objects.equals(licenseId, license.licenseId);
    }

    public String getExpireDate() {
        return expireDate;
    }

    public int getKeyValue() {
        return keyValue;
    }

    public Product getProduct() {
        return product;
    }

    @Override
    public int hashCode() {
        return Objects.hash(licenseId);
    }

    public String getProductSKU() {
        if (product != null && product.getSku() != null) {
            return product.getSku();
        } else return productSKU;
    }

    /**
     * @return the license duration if the license has no expire date, else the days until expiration, or -1 if the license is expired or the date can't be parsed
     */
    public long getDaysLeft()  {
        // Without an expiry date the raw duration is returned unchanged, so this method's result
        // is a duration in this case and a day count otherwise.
        if (!hasExpireDate()) {
            return this.duration;
        }
        try {
            String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS";
            // dates without milliseconds are 19 characters long
            if (expireDate.length() == 19) {
                pattern = "yyyy-MM-dd'T'HH:mm:ss";
            }
            // Any length other than 19 uses the millisecond pattern, and text in neither form
            // throws and yields -1; an expiry 2.5 days ahead gives 216,000,000 ms, which divides
            // down to 2 days.
            DateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            long now = System.currentTimeMillis();
            long expire = format.parse(expireDate).getTime();
            if (expire > now) {
                return Math.max(0, (expire - now) / (24 * 60 * 60 * 1000));
            }
            // Covers an expiry at or before now, while less than a full day left gives 0 above.
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The product's title, else the edition name.
     */
    public String getName() {
        if (product != null && product.getTitle() != null) return product.getTitle();
        return getEditionName();
    }

    // The edition kind, read from the edition SKU
    private boolean editionSkuContains(String part) {
        String sku = getEditionSKU();
        // Case is folded with Locale.ROOT so the match does not depend on the device language; a
        // null SKU answers false, and the match is a plain substring, so any SKU containing gov
        // counts as government.
        return sku != null && sku.toLowerCase(Locale.ROOT).contains(part);
    }

    public boolean isBusiness() {
        return editionSkuContains("business");
    }

    public boolean isGovernment() {
        return editionSkuContains("gov");
    }

    public boolean isMilitary() {
        return editionSkuContains("military");
    }

    public String getShortKey() {
        return shortKey;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public boolean hasExpireDate() {
        return expireDate != null;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isEditionFree() {
        // Unlike the name and SKU getters, a present edition wins outright here, because its
        // boolean can't be null.
        if (edition != null) {
            return edition.isFree();
        } else return editionIsFree;
    }

    public boolean isEditionGoogle() {
        if (edition != null) {
            return edition.isGoogle();
        } else return editionsIsGoogle;
    }

    public boolean isUnlimited() {
        // Same rule as CheckActivation.isFreeOrUnlimited, with the free and Google flags taken
        // through the nested-or-flat lookups above.
        return isEditionFree() || isEditionGoogle() || duration == 0;
    }

    @Override
    public @NonNull String toString() {
        // The flat fallback fields are not printed, and a null activations list prints as null
        // through Arrays.toString.
        return "License{" +
                "licenseId='" + licenseId + '\'' +
                ", type=" + type +
                ", isActive=" + isActive +
                ", product=" + product +
                ", edition=" + edition +
                ", shortKey='" + shortKey + '\'' +
                ", keyValue=" + keyValue +
                ", duration=" + duration +
                ", expireDate='" + expireDate + '\'' +
                ", activations=" + Arrays.toString(activations == null ? null : activations.toArray()) +
                '}';
    }
}
