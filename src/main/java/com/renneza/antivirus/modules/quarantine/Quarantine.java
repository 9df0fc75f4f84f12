/*
 * Keeps the device's app and file quarantines together, routes each new match to one of them, and
 * persists matches in three stored lists split by category. Construction queues a serial
 * background task that reads the three lists back, drops matches of apps no longer installed, and
 * replays the rest through addMatch with the save, log and cloud flags off. Once that finishes,
 * loaded turns true and an event is posted on the UI thread. addMatch merges a match with any
 * stored one of the same key, files it as threat, suspicious or warning, and saves the affected
 * list; removeMatch and updateMatch keep the stored lists in step.
 */
package com.renneza.antivirus.modules.quarantine;

import android.content.pm.PackageManager;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.request.Cloud;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.MessageEvent;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.adapter.DetailsAdapter;
import com.renneza.antivirus.utility.language.Language;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import needle.BackgroundThreadExecutor;
import needle.Needle;
import needle.UiRelatedTask;

import org.greenrobot.eventbus.EventBus;

import np.NPFog;

import unnamed.SwitchingCallback;

public class Quarantine {

    public final Device device;
    public final AppQuarantine appQuarantine;
    public final FileQuarantine fileQuarantine;

    public final TinyDB db;
    /**
     * addMatch casts the holder's target to Device to reach the whitelist, so it must hold a
     * Device before any match is added, including during the background load.
     */
    public final SwitchingCallback deviceHolder;

    public enum Type {
        Apps, Files, Both
    }

    public Quarantine(Device device, SwitchingCallback deviceHolder) {
        this.device = device;
        appQuarantine = new AppQuarantine();
        fileQuarantine = new FileQuarantine();
        db = new TinyDB(device);
        this.deviceHolder = deviceHolder;

        // loaded is cleared before the task is queued and set only in the UI step below, so it
        // reads false while the stored matches are being replayed.
        if (!loadStarted) {
            loadStarted = true;
            loaded = false;

            // The load is set to run serially on a background thread under the task type
            // load-quarantine, which keeps the database reads and package checks off the UI
            // thread.
            BackgroundThreadExecutor executor = Needle.onBackgroundThread();
            executor.withTaskType("load-quarantine");
            executor.serially();
            executor.execute(new UiRelatedTask<Void>() {

                @Override
                public final Void doWork() {
                    // Threat, suspicious and warning lists are read into one list in that order,
                    // which is also the replay order, so a later list's entry with the same key
                    // meets the earlier one as an existing match.
                    ArrayList matches = db.getObjectList(Match.class, "found_matches_threats");
                    matches.addAll(db.getObjectList(Match.class, "found_matches_suspicious"));
                    matches.addAll(db.getObjectList(Match.class, "found_matches_warnings"));

                    PackageManager packageManager = device.getPackageManager();
                    for (Iterator iterator = matches.iterator(); iterator.hasNext(); ) {
                        Object object = iterator.next();
                        if (object instanceof Match) {
                            Match match = ((Match) object);
                            // Skip matches of apps that are no longer installed
                            if (match.hasAppMatch() && !Utility.isPackageInstalled(packageManager, match.getAppMatch().getPkgName()))
                                continue;
                            // store true puts the match into the maps, while the false flags keep
                            // the replay from saving it, writing log events or submitting it to
                            // the cloud.
                            addMatch(match, true, false, false, false);
                        }
                        iterator.remove();
                    }

                    return null;
                }

                @Override
                public final void thenDoUiRelatedWork(Void aVoid) {
                    // Runs on the UI thread after doWork returns, so subscribers to
                    // event_loaded_quarantine already see loaded as true.
                    loaded = true;

                    EventBus.getDefault().post(new MessageEvent("event_loaded_quarantine"));
                }
            });
        }
    }

    /**
     * Field initializers run before the constructor body, so both fields are false when the
     * constructor checks loadStarted.
     */
    public boolean loadStarted = false;
    public boolean loaded = false;

    /**
     * For Type.Both the order is app threats, app suspicious, file threats, file suspicious, then
     * app and file warnings; a single side gives threats, suspicious, then warnings.
     */
    public ArrayList<DetailsAdapter.Items> getMatches(Type type) {
        ArrayList<DetailsAdapter.Items> itemList = new ArrayList<>();
        if (type == Type.Both) {
            itemList.addAll(appQuarantine.threatItems.values());
            itemList.addAll(appQuarantine.suspiciousItems.values());
            itemList.addAll(fileQuarantine.threatItems.values());
            itemList.addAll(fileQuarantine.suspiciousItems.values());
            // The app side goes through getItems so the reserved-package entries in
            // AppQuarantine.items are included; on the file side getItems would return the same
            // warningItems.
            itemList.addAll(appQuarantine.getItems().values());
            itemList.addAll(fileQuarantine.warningItems.values());
        } else {
            QuarantineExtension extension = type == Type.Apps ? appQuarantine : fileQuarantine;
            itemList.addAll(extension.threatItems.values());
            itemList.addAll(extension.suspiciousItems.values());
            // getItems adds the app-only items map when type is Apps.
            itemList.addAll(extension.getItems().values());
        }
        return itemList;
    }

    /**
     * Both adds the two sides, e.g. 2 app and 1 file suspicious entries give 3; getThreatCount and
     * getWarningCount follow the same pattern.
     */
    public int getSuspiciousCount(Type type) {
        int count = 0;
        if (type == Type.Both || type == Type.Apps)
            count += appQuarantine.suspiciousCount.get();
        if (type == Type.Both || type == Type.Files)
            count += fileQuarantine.suspiciousCount.get();
        return count;
    }

    /**
     * Merges only the two threat maps; on a shared key the file entry replaces the app one.
     */
    public ConcurrentHashMap<String, Match> getAllMatches() {
        ConcurrentHashMap<String, Match> allMatches = new ConcurrentHashMap<>();
        allMatches.putAll(appQuarantine.threats);
        allMatches.putAll(fileQuarantine.threats);
        return allMatches;
    }

    public int getThreatCount(Type type) {
        int count = 0;
        if (type == Type.Both || type == Type.Apps)
            count += appQuarantine.threatCount.get();
        if (type == Type.Both || type == Type.Files)
            count += fileQuarantine.threatCount.get();
        return count;
    }

    public int getWarningCount(Type type) {
        int count = 0;
        if (type == Type.Both || type == Type.Apps)
            count += appQuarantine.warningCount.get();
        if (type == Type.Both || type == Type.Files)
            count += fileQuarantine.warningCount.get();
        return count;
    }

    /**
     * Returns true only when the match passes the whitelist and either no stored match shares its
     * key or it replaced one of lower risk; that result also decides whether a log event is
     * written. With store false nothing is stored, but the whitelist check, cloud submission and
     * return value still apply.
     */
    public boolean addMatch(Match match, boolean store, boolean savePersistent, boolean showLogger, boolean submitIfUnknown) {
        // The side is chosen by hasAppMatch alone, so a match with neither an app nor a file part
        // is filed on the file side.
        QuarantineExtension quarantine = match.hasAppMatch() ? appQuarantine : fileQuarantine;

        if (!((Device) deviceHolder.target).getWhitelist().isWhitelisted(match)) {
            Match existingMatch = null;

            if (match.hasAppMatch()) {
                // Lookup is by match key within the same side, through findMatch.
                existingMatch = appQuarantine.findMatch(match);
            } else if (match.hasFileMatch()) {
                existingMatch = fileQuarantine.findMatch(match);
            }

            boolean replaceExisting = false;

            if (store) {
                if (existingMatch != null) {
                    // The new match takes over the existing entry's logged root and nested-file
                    // records, so they survive when it overwrites the stored entry below.
                    match.getLoggedRoot().addAll(existingMatch.getLoggedRoot());
                    match.getLoggedNestedFiles().addAll(existingMatch.getLoggedNestedFiles());

                    if (match.hasFileMatch() && existingMatch.hasFileMatch()) {
                        match.getFileMatch().mergeFileMatch(existingMatch.getFileMatch());

                        // For a trusted match, quarantine runs on the file match after the merge.
                        if (match.isTrusted()) match.getFileMatch().quarantine(device);
                    }

                    // Same match id means the stored entry is the same detection: it is still
                    // overwritten below, but savePersistent is cleared so nothing is written.
                    if (match.getMatchId() != existingMatch.getMatchId()) {
                        if (existingMatch.getType() != match.getType()) {
                            // When the type changed, the old entry is removed and its list saved
                            // first, so it does not stay in the map it was filed under.
                            removeMatch(existingMatch.getMatchKey());
                        }

                        // Matches from the same scan are merged into one; across scans the new one
                        // counts as a replacement only if its type's risk is higher. Example: a
                        // stored entry of a lower-risk type replaced by a higher-risk type from a
                        // later scan sets replaceExisting, so the method logs it and returns true.
                        if (existingMatch.getScanTime() == match.getScanTime()) {
                            match.mergeWith(existingMatch);
                        } else if (match.getType().risk() > existingMatch.getType().risk()) {
                            replaceExisting = true;
                        }
                    } else {
                        savePersistent = false;
                    }
                } else if (match.hasFileMatch() && match.isTrusted()) {
                    match.getFileMatch().quarantine(device);
                }

                // Trusted goes to threats, otherwise hidden goes to suspicious, otherwise
                // addWarning, which AppQuarantine may route to its reserved items; each path
                // raises the side's status and resets its counter from the map size, so a repeated
                // key does not raise the count.
                if (match.isTrusted()) {
                    quarantine.threats.put(match.getMatchKey(), match);
                    quarantine.threatItems.put(match.getMatchKey(), DetailsAdapter.Items.ofMatch(match));

                    quarantine.raiseStatus(Device.Status.Threat);
                    quarantine.threatCount.set(quarantine.threats.size());
                } else if (match.isHidden()) {
                    quarantine.suspicious.put(match.getMatchKey(), match);
                    quarantine.suspiciousItems.put(match.getMatchKey(), DetailsAdapter.Items.ofMatch(match));

                    quarantine.raiseStatus(Device.Status.Suspicious);
                    quarantine.suspiciousCount.set(quarantine.suspicious.size());
                } else {
                    quarantine.addWarning(match);
                }

                if (savePersistent) saveMatchesFor(match);
            }

            // Submission happens whether or not the match is new; a match with neither part is not
            // submitted.
            if (submitIfUnknown) {
                if (match.hasAppMatch()) {
                    Cloud.logAppMalware(device, match, true);
                } else if (match.hasFileMatch()) {
                    Cloud.logFileMalware(device, match, true);
                }
            }

            if (existingMatch == null || replaceExisting) {
                if (showLogger) {
                    String fileName = match.hasAppMatch() ? match.getAppMatch().getPkgName() : match.getFileMatch().getFPath();

                    if (match.isTrusted()) {
                        // The message resource is picked by the same threat, suspicious or warning
                        // split and formatted with the app locale.
                        Logfile.addEvent(device, String.format(Language.getAppLocale(), device.getString(NPFog.d(2102216060)), fileName));
                    } else if (match.isHidden()) {
                        Logfile.addEvent(device, String.format(Language.getAppLocale(), device.getString(NPFog.d(2102216061)), fileName));
                    } else {
                        Logfile.addEvent(device, String.format(Language.getAppLocale(), device.getString(NPFog.d(2102216063)), fileName));
                    }
                }

                return true;
            }
        }

        // Reached for whitelisted matches and for matches that only updated a stored entry.
        return false;
    }

    /**
     * The stored match under this key, app side first; null when there is none.
     */
    public Match find(String matchKey) {
        // Within a side the order is threats, suspicious, warnings, unlike findMatch, which checks
        // warnings first; the first hit wins.
        for (QuarantineExtension extension : new QuarantineExtension[]{appQuarantine, fileQuarantine}) {
            Match match = extension.threats.get(matchKey);
            if (match == null) match = extension.suspicious.get(matchKey);
            if (match == null) match = extension.warnings.get(matchKey);
            if (match != null) return match;
        }
        return null;
    }

    /**
     * Replaces the stored copy of a match (e.g. after the cloud logged it) and saves its list.
     */
    public void updateMatch(Match match) {
        QuarantineExtension extension = match.hasAppMatch() ? appQuarantine : fileQuarantine;
        String key = match.getMatchKey();
        // Only the map that already holds the key is updated, so the match keeps its category and
        // the display items stay as they were; an unknown key returns without saving.
        if (extension.threats.containsKey(key)) extension.threats.put(key, match);
        else if (extension.suspicious.containsKey(key)) extension.suspicious.put(key, match);
        else if (extension.warnings.containsKey(key)) extension.warnings.put(key, match);
        else return;
        saveMatchesFor(match);
    }

    /**
     * The app side is tried first; if neither side holds the key, saveMatchesFor returns at once
     * and null goes back to the caller.
     */
    public Match removeMatch(String matchKey) {
        Match match = appQuarantine.remove(matchKey);
        if (match == null) {
            match = fileQuarantine.remove(matchKey);
        }
        saveMatchesFor(match);
        return match;
    }

    /**
     * Rewrites all three stored lists from the current maps; file entries replace app entries with
     * the same key.
     */
    public void saveAllMatches() {
        db.putObjectList("found_matches_threats", getAllMatches().values());

        ConcurrentHashMap<String, Match> allMatches = new ConcurrentHashMap<>();
        allMatches.putAll(appQuarantine.suspicious);
        allMatches.putAll(fileQuarantine.suspicious);
        db.putObjectList("found_matches_suspicious", allMatches.values());

        allMatches = new ConcurrentHashMap<>();
        allMatches.putAll(appQuarantine.warnings);
        allMatches.putAll(fileQuarantine.warnings);
        db.putObjectList("found_matches_warnings", allMatches.values());

    }

    /**
     * Rewrites only the list for the match's category, chosen by isTrusted, then isHidden, then
     * isActive; a match that is none of these saves nothing.
     */
    public void saveMatchesFor(Match match) {
        if (match == null) return;

        if (match.isTrusted()) {
            db.putObjectList("found_matches_threats", getAllMatches().values());
        } else if (match.isHidden()) {
            ConcurrentHashMap<String, Match> allMatches = new ConcurrentHashMap<>(appQuarantine.suspicious);
            allMatches.putAll(fileQuarantine.suspicious);
            db.putObjectList("found_matches_suspicious", allMatches.values());
        } else if (match.isActive()) {
            ConcurrentHashMap<String, Match> allMatches = new ConcurrentHashMap<>(appQuarantine.warnings);
            allMatches.putAll(fileQuarantine.warnings);
            db.putObjectList("found_matches_warnings", allMatches.values());
        }
    }
}
