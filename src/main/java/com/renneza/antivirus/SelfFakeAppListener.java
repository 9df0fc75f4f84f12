/*
 * Handles a package-changed callback. It always marks the first check as done in db. If the match
 * carries the fake-app tag, it also sets a secure flag and adds the match to the device
 * quarantine, reached through the parent's task.
 */
package com.renneza.antivirus;

import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.modules.scanner.utility.Listener;

public final class SelfFakeAppListener implements Listener.PackageChanged {

    public final InitialSignatureCheckObserver parent;
    public final TinyDB db;

    public SelfFakeAppListener(InitialSignatureCheckObserver parent, TinyDB db) {
        this.parent = parent;
        this.db = db;
    }

    @Override
    public final void onPackageChanged(final Match match) {
        TinyDB tinyDB = db;
        // This flag is set before the tag test, so it is stored for every match.
        tinyDB.putBoolean2("firstCheck", true);

        if (match.getAppMatch().getTags().contains(LifeRule.RuleTag.createFakeAppTag())) {
            tinyDB.getSecurePrefs().edit().putBoolean("self_fake_app", true).apply();

            parent.task.device.getQuarantine().addMatch(match, true, true, false, false);
        }
    }
}
