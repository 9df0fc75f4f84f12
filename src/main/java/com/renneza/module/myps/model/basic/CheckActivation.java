/*
 * Snapshot of an activation's license state whose constructor normalizes both dates to one pattern
 * when they parse. getDaysUntilExpiration then counts whole days left from the stored expiry, and
 * isFreeOrUnlimited decides whether expiry matters at all. The Gson annotations let the same
 * fields be written out under the listed keys.
 */
package com.renneza.module.myps.model.basic;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class CheckActivation {
    @SerializedName("activationId")
    private final String activationId;
    @SerializedName("licenseId")
    private final String licenseId;
    @SerializedName("shortKey")
    private final String shortKey;
    @SerializedName("expirationDate")
    private String expirationDate;
    @SerializedName("activationDate")
    private String activationDate;
    @SerializedName("duration")
    private final int duration;
    @SerializedName("productSKU")
    private final String productSKU;
    @SerializedName("editionSKU")
    private final String editionSKU;
    @SerializedName("editionName")
    private final String editionName;
    @SerializedName("editionIsFree")
    private final boolean editionIsFree;
    @SerializedName("editionsIsGoogle")
    private final boolean editionsIsGoogle;

    /**
     * Both dates go through parse and then format with one pattern in the default locale; a value
     * that parses is rewritten in exactly that form, while one that fails, null included, is
     * stored unchanged.
     */
    public CheckActivation(String activationId, String licenseId, String shortKey, String activationDate, String expirationDate, int duration, String productSKU, String editionSKU, String editionName, boolean editionIsFree, boolean editionsIsGoogle) {
        this.activationId = activationId;
        this.licenseId = licenseId;
        this.shortKey = shortKey;
        this.duration = duration;
        this.productSKU = productSKU;
        this.editionSKU = editionSKU;
        this.editionName = editionName;
        this.editionIsFree = editionIsFree;
        this.editionsIsGoogle = editionsIsGoogle;
        // DateFormat.parse reads from the start of the text and may ignore what follows, so a
        // matching prefix is enough, and any trailing part is dropped when the value is formatted
        // back.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
        try {
            Date temp = format.parse(activationDate);
            // parse throws instead of returning null, so this check only sends a null into the
            // same fallback as a parse error.
            Objects.requireNonNull(temp);
            this.activationDate = format.format(temp);
        } catch (Exception ex) {
            this.activationDate = activationDate;
        }
        try {
            Date temp = format.parse(expirationDate);
            Objects.requireNonNull(temp);
            this.expirationDate = format.format(temp);
        } catch (Exception ex) {
            // An eight-character yyyyMMdd value fails the long pattern and is kept here as given,
            // which is why getDaysUntilExpiration tests for that length.
            this.expirationDate = expirationDate;
        }
    }

    public String getActivationId() {
        return activationId;
    }

    public String getEditionName() {
        return editionName;
    }

    @NonNull
    public String getEditionSKU() {
        return editionSKU == null ? "" : editionSKU;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    /**
     * @return days until expiration, or -1 if expired or the date can't be parsed
     */
    public long getDaysUntilExpiration() {
        // Uses yyyyMMdd when the stored date is exactly eight characters, else the constructor's
        // long pattern; an expiry 36 hours ahead gives 129,600,000 ms, which integer division by
        // 86,400,000 turns into 1 day.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
        if (getExpirationDate().length() == 8)
            format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            long now = System.currentTimeMillis();
            long expire = format.parse(getExpirationDate()).getTime();
            // An expiry at or before now falls through to -1, and less than a full day left
            // returns 0, so 0 still means not yet expired.
            if (expire > now) {
                return Math.max(0, (expire - now) / (24 * 60 * 60 * 1000));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return -1;
    }

    public String getShortKey() {
        return shortKey;
    }

    public boolean getEditionIsFree() {
        return editionIsFree;
    }

    public boolean getEditionsIsGoogle() {
        return editionsIsGoogle;
    }

    /**
     * True for a free edition, a Google edition or a zero duration, the same rule as
     * License.isUnlimited.
     */
    public boolean isFreeOrUnlimited() {
        if (getEditionIsFree()) {
            return true;
        } else if (getEditionsIsGoogle()) {
            return true;
        } else return duration == 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "CheckActivation{" +
                "duration=" + duration +
                ", activationId='" + activationId + '\'' +
                ", licenseId='" + licenseId + '\'' +
                ", shortKey='" + shortKey + '\'' +
                ", expirationDate='" + expirationDate + '\'' +
                ", activationDate='" + activationDate + '\'' +
                ", productSKU='" + productSKU + '\'' +
                ", editionSKU='" + editionSKU + '\'' +
                ", editionIsFree='" + editionIsFree + '\'' +
                ", editionsIsGoogle='" + editionsIsGoogle + '\'' +
                '}';
    }
}
