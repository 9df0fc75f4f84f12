/*
 * Extends the shared quarantine bookkeeping for app matches and handles the two reserved keys
 * separately. A warning with one of those keys is stored and counted like any other warning, but
 * its display item goes into a separate items map as a setting entry instead of into warningItems.
 * getItems returns the items entries followed by warningItems, and clear and remove keep items in
 * step with the inherited maps.
 */
package com.renneza.antivirus.modules.quarantine;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.utility.adapter.DetailsAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppQuarantine extends QuarantineExtension {

    public static final String[] ignoredPackages = {
            "com.renneza.antivirus.never_scanned",
            "com.renneza.antivirus.cloud_outdated"
    };

    public final Map<String, DetailsAdapter.Items> items;

    public AppQuarantine() {
        this.items = Collections.synchronizedMap(new LinkedHashMap<>());
    }

    @Override
    public final void clear() {
        items.clear();
        super.clear();
    }

    @Override
    public final Map<String, DetailsAdapter.Items> getItems() {
        // A new map is built, so callers iterating the result don't touch the live maps; on a key
        // in both, the warningItems value wins but keeps its position from items.
        Map<String, DetailsAdapter.Items> allItems = Collections.synchronizedMap(new LinkedHashMap<>(items));
        allItems.putAll(warningItems);
        return allItems;
    }

    @Override
    public final void addWarning(Match match) {
        if (Arrays.asList(ignoredPackages).contains(match.getMatchKey())) {
            warnings.put(match.getMatchKey(), match);
            items.put(match.getMatchKey(), DetailsAdapter.Items.ofSetting(match));

            raiseStatus(Device.Status.Warning);
            warningCount.set(warnings.size());
        } else {
            super.addWarning(match);
        }
    }

    @Override
    public final Match remove(String key) {
        items.remove(key);
        return super.remove(key);
    }
}
