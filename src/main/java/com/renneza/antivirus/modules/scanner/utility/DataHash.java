/*
 * Holds a name with its SHA-256 and MD5 digests, filled by Gson from the JSON keys name, sha256
 * and md5.
 */
package com.renneza.antivirus.modules.scanner.utility;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DataHash {
    @SerializedName("name")
    private String name;
    @SerializedName("sha256")
    private String sha256;
    @SerializedName("md5")
    private String md5;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataHash dataHash = (DataHash) o;
        // Only the name counts, so entries with one name but different digests are equal; hashCode
        // matches this.
        return Objects.equals(name, dataHash.name);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(name);
    }

    @NonNull
    @Override
    public final String toString() {
        return "DataHash{name='" + name + "', sha256='" + sha256 + "', md5='" + md5 + "'}";
    }
}
