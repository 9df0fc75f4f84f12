/*
 * Wraps a scan Match, together with the local time it was whitelisted, as a Gson-serialized record
 * for the whitelist lists. Its identity comes from the match: the package name for app matches,
 * otherwise the file path, and that key serves as map key, equality basis and string form.
 */
package com.renneza.antivirus.modules.whitelist;

import com.google.gson.annotations.SerializedName;
import com.renneza.antivirus.modules.scanner.ai.match.Match;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WhitelistedMatch {

    @SerializedName("match")
    private final Match match;
    @SerializedName("addedTime")
    private final String addedTime;

    public WhitelistedMatch(Match match) {
        this.match = match;
        // The timestamp is 14 digits running from year down to second.
        this.addedTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }

    public final String getKey() {
        if (match.hasAppMatch()) {
            return match.getAppMatch().getPkgName();
        } else {
            return match.getFileMatch().getFPath();
        }
    }

    public final Match getMatch() {
        return match;
    }

    @Override
    public final boolean equals(Object value) {
        // Two records with the same key are equal even when their added times differ.
        return value instanceof WhitelistedMatch ? getKey().equals(((WhitelistedMatch) value).getKey()) : this == value;
    }

    @Override
    public final String toString() {
        return getKey();
    }
}
