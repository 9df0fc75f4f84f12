/*
 * Decides which scan rules run against a report and folds their results into one match. Life rules
 * are loaded from stored preferences: a list of rule names is read, and each name's stored JSON is
 * parsed into a rule. Each apply method clears the shared stop flag, then walks its rule array in
 * order. It skips null slots and any rule that reports itself incompatible or unsupported, and
 * merges each passing rule's result into the caller's match.
 */
package com.renneza.antivirus.modules.scanner.ai;

import android.content.Context;

import com.google.gson.Gson;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.modules.scanner.ai.rules.FileRule;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.modules.scanner.report.app.AppReport;
import com.renneza.antivirus.modules.scanner.report.file.FileReport;
import com.renneza.module.myps.TinyDB;

import java.util.ArrayList;

public class AI {

    /**
     * Shared by every apply method: setting it to true during a loop ends that loop before its
     * next rule, and each apply call resets it to false on entry.
     */
    public static boolean stop = false;

    public enum Type {
        NONE(-1),
        INFORMATIVE(0),
        WARNING(1),
        SUSPICIOUS(2),
        MALWARE(3);

        private final int risk;

        Type(int risk) {
            this.risk = risk;
        }

        public int risk() {
            return risk;
        }

        /**
         * Maps a number onto the highest level it reaches: 5 or 3 gives MALWARE, 2 SUSPICIOUS, 1
         * WARNING, 0 INFORMATIVE, and any negative value NONE.
         */
        public static Type getType(int risk) {
            if (risk >= Type.MALWARE.risk()) {
                return Type.MALWARE;
            } else if (risk >= Type.SUSPICIOUS.risk()) {
                return Type.SUSPICIOUS;
            } else if (risk >= Type.WARNING.risk()) {
                return Type.WARNING;
            } else if (risk == Type.INFORMATIVE.risk()) {
                return Type.INFORMATIVE;
            } else {
                return Type.NONE;
            }
        }
    }

    public static LifeRule[] loadLifeRules(Context context) {
        Gson gson = new Gson();
        TinyDB db = new com.renneza.antivirus.TinyDB(context);
        ArrayList<String> lifeRuleNames = null;
        {
            lifeRuleNames = db.getStringList("life_rules_names");
        }
        // The Eicar test rule is always evaluated last
        if (lifeRuleNames.remove("Android.Eicar"))
            lifeRuleNames.add("Android.Eicar");

        // Slots share indexes with the name list; a name with no stored text, or whose JSON fails
        // to parse, leaves its slot null for the apply methods to skip.
        LifeRule[] rules = new LifeRule[lifeRuleNames.size()];
        for (int i = 0; i < lifeRuleNames.size(); i++) {
            String name = lifeRuleNames.get(i);
            try {
                String rule = db.prefs.getString(name, "");
                if (rule != null && !rule.isEmpty()) {
                    rules[i] = gson.fromJson(rule, LifeRule.class);
                }
            } catch (Throwable ignore) {

            }

        }
        return rules;
    }

    public static void applyFileRules(FileReport fileReport, FileMatch match, boolean isPro, boolean isGov, FileRule[] rules) {
        stop = false;
        for (FileRule rule : rules) {
            if (stop) break;
            if (rule != null && rule.isCompatible()) {
                // A null or false pro/gov flag puts no limit on the rule; true requires the
                // matching caller flag.
                if ((rule.getPro() == null || !rule.getPro() || isPro)
                        && (rule.getGov() == null || !rule.getGov() || isGov)) {
                    FileMatch fileRuleMatch = rule.match(fileReport);
                    match.mergeFileMatch(fileRuleMatch);
                }
            }
        }
    }

    public static void applyFileLifeRules(String pkgName, AppReport appReport, FileMatch match, boolean isPro, boolean isGov, boolean debug, LifeRule[] rules) {
        stop = false;
        for (LifeRule rule : rules) {
            if (stop) break;
            if (rule != null && rule.isSupported()) {
                // Besides the pro/gov gate, a rule typed SUSPICIOUS or MALWARE runs only in debug
                // mode, and the Eicar rule runs only in debug mode while the match is still
                // WARNING or lower, since && binds tighter than || in that clause.
                if ((rule.getPro() == null || !rule.getPro() || isPro)
                        && (rule.getGov() == null || !rule.getGov() || isGov)
                        && (rule.getType() == null || rule.getType().risk() < Type.SUSPICIOUS.risk() || debug)
                        && (!rule.getName().equals("Android.Eicar") || match.getType().risk() <= Type.WARNING.risk() && debug)) {
                    AppMatch appRuleMatch = rule.match(appReport, pkgName);
                    match.mergeAppMatch(appRuleMatch);
                }
            }
        }
    }

    /**
     * Same gating as applyFileLifeRules, but results go through AppMatch.merge, so a higher-risk
     * result replaces the match's name, description and type.
     */
    public static void applyAppRules(String pkgName, AppReport appReport, AppMatch match, boolean isPro, boolean isGov, boolean debug, LifeRule[] rules) {
        stop = false;
        for (LifeRule rule : rules) {
            if (stop) break;
            if (rule != null && rule.isSupported()) {
                if ((rule.getPro() == null || !rule.getPro() || isPro)
                        && (rule.getGov() == null || !rule.getGov() || isGov)
                        && (rule.getType() == null || rule.getType().risk() < Type.SUSPICIOUS.risk() || debug)
                        && (!rule.getName().equals("Android.Eicar") || match.getType().risk() <= Type.WARNING.risk() && debug)) {
                    AppMatch appRuleMatch = rule.match(appReport, pkgName);
                    match.merge(appRuleMatch);
                }
            }
        }
    }
}
