/*
 * Runs stored detection rules against a file or app report and folds each rule's match into a
 * match object the caller passes in. Life rules are loaded from preferences in stored name order,
 * with the Eicar test rule moved to the end. Each scan loop then filters rules by the pro, gov and
 * detect flags before calling the rule's matcher. The static cancelled flag is shared by all three
 * loops, and each scan clears it on entry, so setting it only stops a scan that is already
 * running.
 */
package com.renneza.antivirus.modules.scanner.ai;

import android.content.Context;

import com.google.gson.Gson;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.modules.scanner.ai.rules.FileRule;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.modules.scanner.report.app.AppReport;
import com.renneza.antivirus.modules.scanner.report.file.FileReport;

import java.util.ArrayList;

public class AI {

    public static boolean cancelled = false;

    public static LifeRule[] loadRules(Context context) {
        Gson gson = new Gson();
        TinyDB tinyDB = new TinyDB(context);
        ArrayList<String> rule_names = tinyDB.getStringList("life_rules_names");

        // The array is sized before the Eicar move, and removing then re-adding the name keeps the
        // count the same, so every index fits.
        LifeRule[] lifeRules = new LifeRule[rule_names.size()];
        // The Eicar test rule is always evaluated last
        if (rule_names.remove("Android.Eicar")) rule_names.add("Android.Eicar");

        for (int i = 0; i < rule_names.size(); i++) {
            String name = rule_names.get(i);
            try {
                // A rule that fails to load leaves its slot null, and the scan loops skip null
                // entries.
                lifeRules[i] = (LifeRule) gson.b(LifeRule.class, tinyDB.preferences.getString(name, ""));
            } catch (Throwable ignore) {
            }
        }
        return lifeRules;
    }

    public static void scanFile(FileReport fileReport, FileMatch fileMatch, boolean pro, boolean gov, FileRule[] rules) {
        FileMatch fileMatch_res = fileMatch;
        cancelled = false;
        for (FileRule rule : rules) {
            if (cancelled) break;
            if (rule != null && rule.isEnabled()) {
                // A rule flagged pro or gov runs only when the caller's matching flag is true;
                // null or false on the rule means no restriction.
                if ((rule.getPro() == null || !rule.getPro() || pro) &&
                        (rule.getGov() == null || !rule.getGov() || gov)) {
                    FileMatch match = rule.matchFile(fileReport);
                    // The passed match is the only place results go, since the method returns
                    // nothing.
                    fileMatch_res.mergeFileMatch(match);
                }
            }
        }
    }

    public static void scanApp(String pkgName, AppReport report, AppMatch appMatch, boolean pro, boolean gov, boolean detect, LifeRule[] rules) {
        AppMatch appMatch_res = appMatch;
        cancelled = false;
        for (LifeRule rule : rules) {
            if (cancelled) break;
            // Rules typed SUSPICIOUS (2) or higher also need detect, while a WARNING (1) or
            // untyped rule runs regardless.
            if (rule != null && rule.isEnabled()) {
                if ((rule.getPro() == null || !rule.getPro() || pro) &&
                        (rule.getGov() == null || !rule.getGov() || gov) &&
                        (rule.getType() == null || rule.getType().risk() < AI.Type.SUSPICIOUS.risk() || detect)) {
                    // Because Eicar is loaded last, it sees the merged result of all earlier
                    // rules. If that already reached SUSPICIOUS or MALWARE (risk above 1), or
                    // detect is off, the test rule is skipped.
                    if (rule.getName().equals("Android.Eicar")) {
                        if (appMatch_res.getType().risk() > AI.Type.WARNING.risk() || !detect)
                            continue;
                    }
                    AppMatch match = rule.matchApp(report, pkgName);
                    appMatch_res.merge(match);
                }
            }
        }
    }

    /**
     * Uses the same filtering as scanApp, but each app match is merged into a FileMatch.
     */
    public static void scanAppWithFileMatch(String pkgName, AppReport report, FileMatch fileMatch, boolean pro, boolean gov, boolean detect, LifeRule[] rules) {
        FileMatch appMatch_res = fileMatch;
        cancelled = false;
        for (LifeRule rule : rules) {
            if (cancelled) break;
            if (rule != null && rule.isEnabled()) {
                if ((rule.getPro() == null || !rule.getPro() || pro) &&
                        (rule.getGov() == null || !rule.getGov() || gov) &&
                        (rule.getType() == null || rule.getType().risk() < AI.Type.SUSPICIOUS.risk() || detect)) {
                    if (rule.getName().equals("Android.Eicar")) {
                        if (appMatch_res.getType().risk() > AI.Type.WARNING.risk() || !detect)
                            continue;
                    }
                    AppMatch match = rule.matchApp(report, pkgName);
                    appMatch_res.mergeAppMatch(match);
                }
            }
        }
    }

    public enum Type {
        NONE(-1), INFORMATIVE(0), WARNING(1), SUSPICIOUS(2), MALWARE(3);

        private final int risk;

        Type(int risk) {
            this.risk = risk;
        }

        /**
         * The thresholds absorb out-of-range input: 7 gives MALWARE, 1 gives WARNING, and any
         * negative value gives NONE.
         */
        public static Type getType(int risk) {
            if (risk >= 3) return MALWARE;
            else if (risk >= 2) return SUSPICIOUS;
            else if (risk >= 1) return WARNING;
            else if (risk == 0) return INFORMATIVE;
            else return NONE;
        }

        public int risk() {
            return risk;
        }
    }
}
