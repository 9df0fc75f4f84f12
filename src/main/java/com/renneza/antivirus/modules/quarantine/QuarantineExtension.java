/*
 * Holds one side's quarantine state: three category maps keyed by match key, a matching
 * display-item map for each, counters, and an overall status. Each add or remove updates the match
 * map, its items map and its counter together, and counters are reset from map sizes rather than
 * incremented. Status only rises while matches are added and is recomputed from the remaining maps
 * after a removal.
 */
package com.renneza.antivirus.modules.quarantine;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.utility.adapter.DetailsAdapter;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class QuarantineExtension {

    /**
     * volatile makes writes from the background loader visible to threads reading status.
     */
    public volatile Device.Status status = Device.Status.Safe;

    public final AtomicInteger warningCount = new AtomicInteger(0);
    public final AtomicInteger suspiciousCount = new AtomicInteger(0);
    public final AtomicInteger threatCount = new AtomicInteger(0);

    public final ConcurrentHashMap<String, Match> warnings = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Match> suspicious = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Match> threats = new ConcurrentHashMap<>();

    /**
     * Insertion-ordered maps keep display items in the order the matches were filed.
     */
    public final Map<String, DetailsAdapter.Items> warningItems = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, DetailsAdapter.Items> suspiciousItems = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, DetailsAdapter.Items> threatItems = Collections.synchronizedMap(new LinkedHashMap<>());

    public void clear() {
        warnings.clear();
        warningItems.clear();
        warningCount.set(0);
        suspicious.clear();
        suspiciousItems.clear();
        suspiciousCount.set(0);
        threats.clear();
        threatItems.clear();
        threatCount.set(0);

        status = Device.Status.Safe;
    }

    /**
     * Checks warnings, then threats, then suspicious by the match's key and returns the first hit
     * or null; addMatch uses it to find a stored entry to merge with.
     */
    public final Match findMatch(Match match) {
        Match foundMatch = warnings.get(match.getMatchKey());
        if (foundMatch == null) {
            foundMatch = threats.get(match.getMatchKey());
            if (foundMatch == null) {
                foundMatch = suspicious.get(match.getMatchKey());
            }
        }
        return foundMatch;
    }

    /**
     * AppQuarantine overrides this to add its reserved items.
     */
    public Map<String, DetailsAdapter.Items> getItems() {
        return warningItems;
    }

    /**
     * Overwriting an existing key keeps the count equal to the number of distinct keys.
     */
    public void addWarning(Match match) {
        warnings.put(match.getMatchKey(), match);
        warningItems.put(match.getMatchKey(), DetailsAdapter.Items.ofMatch(match));

        raiseStatus(Device.Status.Warning);
        warningCount.set(warnings.size());
    }

    /**
     * Compares by risk, so a lower status never replaces a higher one; for example, raising
     * Warning while at Threat leaves Threat.
     */
    public final void raiseStatus(Device.Status status) {
        if (this.status.risk() < status.risk()) this.status = status;
    }

    /**
     * Removes the key from the first map that holds it, checking threats, warnings, then
     * suspicious, along with its item and counter.
     */
    public Match remove(String key) {
        Match match = threats.remove(key);
        if (match != null) {
            threatItems.remove(key);
            threatCount.set(threats.size());
        } else {
            match = warnings.remove(key);
            if (match != null) {
                warningItems.remove(key);
                warningCount.set(warnings.size());
            } else {
                match = suspicious.remove(key);
                if (match != null) {
                    suspiciousItems.remove(key);
                    suspiciousCount.set(suspicious.size());
                }
            }
        }

        // Status is rebuilt from what remains, highest category first: removing the last threat
        // while one suspicious entry is left gives Suspicious. A key not found leaves status
        // untouched.
        if (match != null) {
            if (threats.size() > 0) {
                status = Device.Status.Threat;
            } else if (suspicious.size() > 0) {
                status = Device.Status.Suspicious;
            } else if (warnings.size() > 0) {
                status = Device.Status.Warning;
            } else {
                status = Device.Status.Safe;
            }
        }

        return match;
    }
}
