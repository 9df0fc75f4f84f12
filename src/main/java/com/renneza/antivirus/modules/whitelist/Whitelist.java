/*
 * Keeps two in-memory sets of user-approved scan matches, keyed by package name for app matches
 * and by file path for file matches, and mirrors each set into TinyDB lists under
 * "whitelisted_apps" and "whitelisted_files". The constructor reloads both lists. add and remove
 * rewrite the whole stored list of the map they change. isWhitelisted and containsKey answer from
 * the maps alone, so a lookup never reads storage.
 */
package com.renneza.antivirus.modules.whitelist;

import android.content.pm.PackageManager;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.utility.Utility;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class Whitelist {

    /**
     * Raw-typed maps from key string to WhitelistedMatch; a key present in either map counts as
     * whitelisted, whatever its match type.
     */
    public final ConcurrentHashMap appWhitelist = new ConcurrentHashMap();
    public final ConcurrentHashMap fileWhitelist = new ConcurrentHashMap();
    public final TinyDB tinyDb;

    public Whitelist(Device device) {
        this.tinyDb = new TinyDB(device);
        PackageManager packageManager = device.getPackageManager();

        // Only keep apps that are still installed
        ArrayList<WhitelistedMatch> whitelistedApps = this.tinyDb.getObjectList(WhitelistedMatch.class, "whitelisted_apps");
        for (WhitelistedMatch whitelistedMatch : whitelistedApps) {
            // An entry whose getKey throws NullPointerException, or whose key is null and so is
            // refused by ConcurrentHashMap, is skipped rather than ending the whole load.
            try {
                // An app entry that is dropped here stays in storage until the next add or remove
                // rewrites the "whitelisted_apps" list.
                if (Utility.isPackageInstalled(packageManager, whitelistedMatch.getKey())) {
                    this.appWhitelist.put(whitelistedMatch.getKey(), whitelistedMatch);
                }
            } catch (NullPointerException ignored) {
            }
        }

        ArrayList<WhitelistedMatch> whitelistedFiles = this.tinyDb.getObjectList(WhitelistedMatch.class, "whitelisted_files");
        // File entries are restored without any check that the path still exists.
        for (WhitelistedMatch whitelistedMatch : whitelistedFiles) {
            try {
                this.fileWhitelist.put(whitelistedMatch.getKey(), whitelistedMatch);
            } catch (NullPointerException ignored) {
            }
        }
    }

    public final void add(Match match) {
        WhitelistedMatch whitelistedMatch = new WhitelistedMatch(match);
        // A match with neither an app part nor a file part is not stored. When both are present
        // the app part wins, which is the same order getKey uses to pick its key.
        if (whitelistedMatch.getMatch().hasAppMatch()) {
            this.appWhitelist.put(whitelistedMatch.getKey(), whitelistedMatch);
            this.tinyDb.putObjectList("whitelisted_apps", this.appWhitelist.values());
        } else if (whitelistedMatch.getMatch().hasFileMatch()) {
            this.fileWhitelist.put(whitelistedMatch.getKey(), whitelistedMatch);
            this.tinyDb.putObjectList("whitelisted_files", this.fileWhitelist.values());
        }
    }

    public final boolean isWhitelisted(Match match) {
        if (match.hasAppMatch()) {
            return containsKey(match.getAppMatch().getPkgName());
        } else if (match.hasFileMatch()) {
            return containsKey(match.getFileMatch().getFPath());
        }
        return false;
    }

    /**
     * Checks both maps, so a package name held in the file map still matches. On a null key,
     * ConcurrentHashMap.containsKey throws NullPointerException.
     */
    public final boolean containsKey(String key) {
        return this.appWhitelist.containsKey(key) || this.fileWhitelist.containsKey(key);
    }

    public final void remove(String key) {
        // The file map is tried only if the key was not in the app map, so only the changed list
        // is rewritten; an unknown key changes nothing and writes nothing.
        Object match = this.appWhitelist.remove(key);
        if (match != null) {
            this.tinyDb.putObjectList("whitelisted_apps", this.appWhitelist.values());
        } else {
            match = this.fileWhitelist.remove(key);
            if (match != null) {
                this.tinyDb.putObjectList("whitelisted_files", this.fileWhitelist.values());
            }
        }
    }
}
