/*
 * Describes one hashed item for an online lookup: an id, SHA-256 and MD5, a file flag, and mutable
 * sub-entry fields for a path, its hashes and an id. Equality and hashing use only the id and the
 * SHA-256, so the MD5, the flag and the sub fields have no effect on set or map membership.
 */
package com.renneza.antivirus.modules.scanner.utility;

import java.util.Objects;

public class OnlineHash {

    public final String hashId;
    public final String sha256;
    public final String md5;

    public final boolean file;
    public String subPath;
    public String subSha256;
    public String subMd5;
    public String subId;

    public OnlineHash(String id, boolean file, String sha256, String md5) {
        this.hashId = id;
        this.file = file;
        this.sha256 = sha256;
        this.md5 = md5;
    }

    /**
     * True only when both sub hashes are non-null and non-empty; subPath and subId are not
     * checked.
     */
    public final boolean hasSubHashes() {
        return subMd5 != null && subSha256 != null && !subMd5.isEmpty() && !subSha256.isEmpty();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OnlineHash hash = (OnlineHash) o;
        // hashId and sha256 of this instance must be non-null, or this throws
        // NullPointerException.
        return hashId.equals(hash.hashId) &&
                sha256.equals(hash.sha256);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(hashId, sha256);
    }

    @Override
    public final String toString() {
        return "OnlineHash{" +
                "id='" + hashId + '\'' +
                ", sha256='" + sha256 + '\'' +
                ", md5='" + md5 + '\'' +
                ", file=" + file +
                ", subPath='" + subPath + '\'' +
                ", subSha256='" + subSha256 + '\'' +
                ", subMd5='" + subMd5 + '\'' +
                '}';
    }
}
