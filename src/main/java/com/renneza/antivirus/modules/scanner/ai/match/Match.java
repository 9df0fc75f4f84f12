/*
 * Wraps one scan result that holds either an AppMatch or a FileMatch, and forwards each accessor
 * to whichever side is set, always checking the app side first. Each constructor sets exactly one
 * side, so callers must pass a non-null argument: with neither side set, every forwarding getter
 * would dereference a null file match. The serialized names let Gson store the match together with
 * its scan time, its change flag and two sets of logged hash codes. Those sets record which root
 * id and which nested files have been reported, and areNestedFilesLogged reads them to tell
 * whether reporting is complete.
 */
package com.renneza.antivirus.modules.scanner.ai.match;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.annotations.SerializedName;
import com.renneza.antivirus.modules.scanner.ai.AI;

import java.util.Arrays;
import java.util.HashSet;

public class Match {
    @SerializedName("appMatch")
    private AppMatch appMatch = null; // if app
    @SerializedName("fileMatch")
    private FileMatch fileMatch = null; // if file

    @SerializedName("hasChanged")
    private boolean hasChanged = false;

    @SerializedName("scanTime")
    private long scanTime = 0L;

    /**
     * Root ids already reported, compared against getMatchId() in areNestedFilesLogged.
     */
    @SerializedName("loggedRoot")
    private HashSet<Integer> loggedRoot = new HashSet<>();
    /**
     * Nested files already reported, stored and looked up by NestedFile.hashCode().
     */
    @SerializedName("loggedNestedFiles")
    private HashSet<Integer> loggedNestedFiles = new HashSet<>();

    public Match(AppMatch appMatch) {
        this.appMatch = appMatch;
    }

    public Match(FileMatch fileMatch) {
        this.fileMatch = fileMatch;
    }

    /**
     * A helper function to merge a Match into this one
     */
    public final void mergeWith(Match other) {
        // Merges only when both matches hold the same kind; a mismatched other leaves this match
        // unchanged.
        if (this.hasAppMatch() && other.hasAppMatch()) {
            this.appMatch.merge(other.appMatch);
        }

        if (this.hasFileMatch() && other.hasFileMatch()) {
            this.fileMatch.mergeFileMatch(other.fileMatch);
        }
    }

    public final int getMatchId() {
        // Gives the root id that loggedRoot is checked against: the app's computed hash, or the
        // file's content hash.
        if (hasAppMatch())
            return appMatch.computeHash();
        else
            return fileMatch.contentHash();
    }

    /**
     * Returns a key identifying this match.
     */
    public final String getMatchKey() {
        // Files are keyed by path plus md5, so the same path with new content gives a new key.
        if (hasAppMatch())
            return appMatch.getPkgName();
        else
            return fileMatch.getFPath() + "-" + fileMatch.getMd5();
    }

    public final HashSet<Integer> getLoggedNestedFiles() {
        // This class has no no-argument constructor, so Gson deserialization skips field
        // initializers and the set can be null when stored data lacks it; it is created lazily
        // here.
        if (loggedNestedFiles == null) {
            loggedNestedFiles = new HashSet<>();
        }

        return loggedNestedFiles;
    }

    public final HashSet<Integer> getLoggedRoot() {
        if (loggedRoot == null) {
            loggedRoot = new HashSet<>();
        }

        return loggedRoot;
    }

    public final AppMatch getAppMatch() {
        return this.appMatch;
    }

    /**
     * Returns the signing certificate SHA-1 of whichever side is set, not a readable name.
     */
    public final String getMatchName() {
        if (hasAppMatch())
            return this.appMatch.getCertSha1();
        else
            return this.fileMatch.getCertSha1();
    }

    public final String getDisplayName(Context context) {
        if (hasAppMatch()) {
            // Show the application name if its installed on the device so we use this
            // Otherwise we just use the package name
            String display = appMatch.getPkgName();

            // For a package that is not installed, getApplicationInfo throws NameNotFoundException
            // and the package name stays as the display value.
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(display, 0);
                display = context.getPackageManager().getApplicationLabel(info).toString();
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            return display;
        } else
            return this.fileMatch.getFName();
    }

    public final FileMatch getFileMatch() {
        return this.fileMatch;
    }

    /**
     * For a file match this is the package name recorded on the file, not an installed app.
     */
    public final String getPackageName() {
        if (hasAppMatch())
            return this.appMatch.getPkgName();
        else
            return this.fileMatch.getPName();
    }

    public final long getScanTime() {
        return this.scanTime;
    }

    public final String getSha256() {
        if (hasAppMatch())
            return this.appMatch.getSha256();
        else
            return this.fileMatch.getSha256();
    }

    public final AI.Type getType() {
        if (hasAppMatch())
            return this.appMatch.getType();
        else
            return this.fileMatch.getType();
    }

    public final boolean isNestedFileLogged(AppMatch.NestedFile nestedFile) {
        // Membership is by hash code, so two nested files with equal hashCode values count as one.
        return getLoggedNestedFiles().contains(nestedFile.hashCode());
    }

    public final boolean areNestedFilesLogged() {
        // True only when the root id is logged and each nested file is logged; an app with three
        // nested files and one unlogged returns false, while a match with no nested files needs
        // only the logged root.
        if (getLoggedRoot().contains(getMatchId())) {
            if (hasAppMatch()) {
                for (AppMatch.NestedFile nestedFile : appMatch.getNestedFiles()) {
                    if (!isNestedFileLogged(nestedFile))
                        return false;
                }
            } else if (hasFileMatch()){
                for (AppMatch.NestedFile nestedFile : fileMatch.getNestedFiles()) {
                    if (!isNestedFileLogged(nestedFile))
                        return false;
                }
            }
            return true;
        }

        return false;
    }

    public final boolean hasAppMatch() {
        return this.appMatch != null;
    }

    public final boolean hasFileMatch() {
        return this.fileMatch != null;
    }

    public final boolean isChanged() {
        return this.hasChanged;
    }

    public final boolean isTrusted() {
        if (hasAppMatch()) {
            return this.appMatch.isMalware();
        } else {
            return this.fileMatch.isMalware();
        }
    }

    public final boolean isHidden() {
        if (hasAppMatch()) {
            return this.appMatch.isSuspicious();
        } else {
            return this.fileMatch.isSuspicious();
        }
    }

    @Override
    public final String toString() {
        // Only loggedRoot is printed; the nested-file set and hasChanged are left out.
        return "Match{" +
                "appMatch=" + this.appMatch +
                ", fileMatch=" + this.fileMatch +
                ", scanTime=" + this.scanTime +
                ", loggedMatches=" + Arrays.toString(getLoggedRoot().toArray()) +
                '}';
    }

    public final boolean isActive() {
        if (hasAppMatch()) {
            return this.appMatch.isWarning();
        } else {
            return this.fileMatch.isWarning();
        }
    }

    public final void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }

    public final void setScanTime(long scanTime) {
        this.scanTime = scanTime;
    }
}
