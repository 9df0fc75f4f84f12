/*
 * Tests life rules on AppReports of installed packages and file rules on FileReports, each parsed
 * with Gson from JSON built here or held in Rules. Rules are checked on their own through match,
 * or run through AI.applyAppRules and AI.applyFileRules into an AppMatch or FileMatch. Those calls
 * show the gates on pro rules, engine version, test rules and order. The last test merges matches
 * and checks how type, malware name and tags resolve by risk.
 */
package com.renneza.antivirus.modules.scanner.ai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.rules.FileRule;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.modules.scanner.report.app.AppReport;
import com.renneza.antivirus.modules.scanner.report.file.FileReport;

import org.apache.tika.Tika;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The rules engine: life and file rule conditions, the gates of AI.apply*, and how matches merge by risk. */
@RunWith(RobolectricTestRunner.class)
public class AITest {
    private final AppHost host = new AppHost().storageAccess(true);
    private final PackageManager pm = host.app.getPackageManager();
    private final Gson gson = new Gson();

    /** A life rule of this type whose single condition ("all" or "any") holds these values; valid and tested. */
    private static String lifeRule(String name, String type, String meta, String matches, String... values) {
        // meta is spliced inside the meta object, so it must start with a comma, as in
        // ",\"pro\":true". Engine 19 and the single negative validation entry are what the tests
        // later change to show a rule being skipped or invalid.
        return "{\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"target\":\"all\","
                + "\"tags\":[{\"id\":\"" + name + "\",\"type\":\"" + type + "\"}],\"strings\":{},"
                + "\"meta\":{\"engine\":19,\"enabled\":true" + meta + "},"
                + "\"condition_meta\":{\"matches\":\"all\",\"conditions\":[{\"matches\":\"" + matches + "\",\"values\":["
                + String.join(",", values) + "]}]},\"validation\":{\"negative\":[\"BuildConfig.APPLICATION_ID\"]},\"tested\":true}";
    }

    /**
     * match false negates the check; the modifier key is left out entirely when null.
     */
    private static String value(String method, String value, boolean match, String modifier) {
        return "{\"method\":\"" + method + "\",\"value\":\"" + value + "\",\"match\":" + match
                + (modifier == null ? "" : ",\"modifier\":\"" + modifier + "\"") + "}";
    }

    private AppReport installed(String pkg, String label, String... permissions) throws Exception {
        // The package name is also passed as the third argument, so each app has its own value
        // there.
        host.installApp(pkg, label, pkg, permissions);
        return new AppReport(pm, pm.getApplicationInfo(pkg, 0));
    }

    /**
     * Each call parses its rules again and starts from an empty AppMatch, so results never carry
     * over between calls. The host app's package name is passed, and the fifth argument is always
     * false here.
     */
    private AppMatch apply(AppReport report, boolean isPro, boolean debug, String... rules) {
        LifeRule[] parsed = new LifeRule[rules.length];
        for (int i = 0; i < rules.length; i++) parsed[i] = gson.fromJson(rules[i], LifeRule.class);
        AppMatch match = new AppMatch(report.getPackageName());
        AI.applyAppRules(host.app.getPackageName(), report, match, isPro, false, debug, parsed);
        return match;
    }

    @Test
    public void lifeRuleConditionsHoldForAllAnyAndNegatedValues() throws Exception {
        AppReport torch = installed("com.example.torch", "Torch", "android.permission.SEND_SMS");
        AppReport notes = installed("com.example.notes", "Notes", "android.permission.INTERNET");
        LifeRule smsTorch = gson.fromJson(Rules.SMS_TORCH, LifeRule.class);
        // Torch has SEND_SMS and a torch-like name, so the rule holds; notes lacks SEND_SMS.
        assertNotNull(smsTorch.match(torch, host.app.getPackageName()));
        assertNull("no SEND_SMS", smsTorch.match(notes, host.app.getPackageName()));

        LifeRule any = gson.fromJson(lifeRule("Any", "WARNING", "", "any",
                value("packageName.equals", "com.example.other", true, null),
                value("appName.startsWith", "TOR", true, "nocase")), LifeRule.class);
        // With any, one passing value is enough: the package name is not com.example.other, but
        // "Torch" starts with "TOR" ignoring case. Notes passes neither value.
        assertNotNull(any.match(torch, host.app.getPackageName()));
        assertNull(any.match(notes, host.app.getPackageName()));

        // match=false: the check must come out false; counts compare with the modifier.
        LifeRule offline = gson.fromJson(lifeRule("Offline", "WARNING", "", "all",
                value("permission.contains", "android.permission.INTERNET", false, null),
                value("permission.num", "1", true, "==")), LifeRule.class);
        // Torch lacks INTERNET, so the negated check passes, and it has exactly 1 permission.
        // Notes has INTERNET and fails.
        assertNotNull(offline.match(torch, host.app.getPackageName()));
        assertNull(offline.match(notes, host.app.getPackageName()));

        LifeRule unknownMethod = gson.fromJson(lifeRule("Unknown", "WARNING", "", "all",
                value("colour.equals", "red", true, null)), LifeRule.class);
        // A condition method the engine does not know yields no match rather than an error.
        assertNull(unknownMethod.match(torch, host.app.getPackageName()));
        LifeRule untested = gson.fromJson(Rules.SMS_TORCH.replace("\"tested\":true", "\"tested\":false"), LifeRule.class);
        assertNull("only rules the worker tested run", untested.match(torch, host.app.getPackageName()));
        LifeRule noNegatives = gson.fromJson(Rules.SMS_TORCH.replace("[\"BuildConfig.APPLICATION_ID\"]", "[]"), LifeRule.class);
        // A rule with an empty negative validation list is invalid.
        assertFalse(noNegatives.isValid());
    }

    @Test
    public void applyAppRulesKeepsProRulesSuspiciousRulesAndNewEnginesOut() throws Exception {
        AppReport torch = installed("com.example.torch", "Torch", "android.permission.SEND_SMS");
        String torchName = value("packageName.endsWith", ".torch", true, null);
        String pro = lifeRule("Pro", "WARNING", ",\"pro\":true", "all", torchName);
        // A pro rule adds nothing without pro and WARNING with it.
        assertEquals(AI.Type.NONE, apply(torch, false, true, pro).getType());
        assertEquals(AI.Type.WARNING, apply(torch, true, true, pro).getType());

        // With debug false, SMS_TORCH gives NONE for torch.
        assertEquals("an engine-whitelisted app gets no suspicious rules", AI.Type.NONE,
                apply(torch, false, false, Rules.SMS_TORCH).getType());
        // A rule needing engine 20 is skipped, even with debug on.
        assertEquals(AI.Type.NONE, apply(torch, false, true, lifeRule("Next", "WARNING", "", "all", torchName)
                .replace("\"engine\":19", "\"engine\":20")).getType());

        // Rules merge into one match: the higher risk sets the type, every rule and tag is kept.
        AppMatch both = apply(torch, false, true, lifeRule("Info", "INFORMATIVE", "", "all", torchName), Rules.SMS_TORCH);
        // SUSPICIOUS from SMS_TORCH outranks INFORMATIVE, and both rule names stay in the order
        // the rules were given.
        assertEquals(AI.Type.SUSPICIOUS, both.getType());
        assertEquals(List.of("Info", "Android.SmsTorch"), both.getDetectedRules());
    }

    @Test
    public void eicarRuleRunsLastAndOnlyOnWhatLooksHarmless() throws Exception {
        AppReport torch = installed("com.example.torch", "Torch", "android.permission.SEND_SMS");
        String eicar = lifeRule("Android.Eicar", "MALWARE", "", "all", value("packageName.contains", "torch", true, null));
        Rules.store(host.app, "life_rules_names", eicar, Rules.SMS_TORCH);
        // Rule JSON lives under its name in the default preferences; removing SmsTorch's entry
        // leaves its name with no JSON.
        host.app.getSharedPreferences(host.app.getPackageName() + "_preferences", 0).edit().remove("Android.SmsTorch").commit();
        // The array has one slot per stored name. Android.Eicar lands in the last slot even though
        // it was stored first.
        LifeRule[] loaded = AI.loadLifeRules(host.app);
        assertEquals(2, loaded.length);
        assertNull("a name without stored JSON leaves an empty slot", loaded[0]);
        assertEquals("Android.Eicar", loaded[1].getName());

        // Alone, the test rule marks the app MALWARE.
        assertEquals(AI.Type.MALWARE, apply(torch, false, true, eicar).getType());
        // Once SMS_TORCH has made the app SUSPICIOUS, the test rule is not applied, so only
        // Android.SmsTorch is listed.
        assertEquals("already suspicious: the test rule stays out", List.of("Android.SmsTorch"),
                apply(torch, false, true, Rules.SMS_TORCH, eicar).getDetectedRules());
    }

    @Test
    public void fileRuleStringsAndMimeTypesDecide() throws Exception {
        File script = host.putFile("Download/setup.sh", Rules.DROPPER_SCRIPT);
        // This script holds only the curl line, so it has one of the two strings the dropper rule
        // needs.
        File half = host.putFile("Download/half.sh", "#!/bin/sh\ncurl -s http://example.invalid/x\n");
        FileRule dropper = gson.fromJson(Rules.DROPPER, FileRule.class);
        assertNotNull(dropper.match(report(script)));
        assertNull("both strings are required", dropper.match(report(half)));

        // Switching the condition from all to any lets one string suffice.
        FileRule any = gson.fromJson(Rules.DROPPER.replace("\"value\":\"all\"", "\"value\":\"any\""), FileRule.class);
        assertNotNull(any.match(report(half)));
        // Skipping the text and application mime types keeps the rule off the script whatever its
        // strings.
        FileRule skipText = gson.fromJson(Rules.DROPPER.replace("\"skiptypes\":[]", "\"skiptypes\":[\"text\",\"application\"]"), FileRule.class);
        assertNull("its mime type is skipped", skipText.match(report(script)));
        // The prepended condition requires $get not to match and fails on the script; with
        // interpretReverse the rule still matches.
        FileRule reverse = gson.fromJson(Rules.DROPPER.replace("\"condition\":[", "\"interpretReverse\":true,\"condition\":["
                + "{\"and\":true,\"match\":false,\"values\":[{\"method\":\"strings.match\",\"variable\":\"$get\",\"value\":\"any\"}]},"), FileRule.class);
        assertNotNull("reverse: a failing condition is passed over, one that holds is enough", reverse.match(report(script)));

        FileMatch match = new FileMatch(script);
        // A null slot, as loading can leave, is skipped; the dropper rule sets WARNING and adds
        // its name.
        AI.applyFileRules(report(script), match, false, false, new FileRule[]{null, dropper});
        assertEquals(AI.Type.WARNING, match.getType());
        assertEquals(List.of("Script.Dropper"), match.getDetectedRules());
    }

    @Test
    public void mergedMatchesTakeTheHigherRiskAndListTagsByRisk() {
        AppMatch warning = new AppMatch("com.example.torch");
        warning.escalateType(AI.Type.WARNING);
        warning.setMalwareName("Adware");
        warning.addTag(new LifeRule.RuleTag("Ads", AI.Type.WARNING));
        warning.addTag(new LifeRule.RuleTag("Info", AI.Type.INFORMATIVE));
        AppMatch malware = new AppMatch("com.example.torch");
        malware.escalateType(AI.Type.MALWARE);
        malware.setMalwareName("Trojan");
        malware.addTag(LifeRule.RuleTag.createMalwareTag());

        // Merging keeps the higher type and the malware name that came with it.
        warning.merge(malware);
        assertEquals(AI.Type.MALWARE, warning.getType());
        assertEquals("Trojan", warning.getMalwareName());
        List<String> tags = new ArrayList<>();
        for (LifeRule.RuleTag tag : warning.getTags()) tags.add(tag.getId());
        // Tags are ordered by risk, highest first: the malware tag, then WARNING, then
        // INFORMATIVE.
        assertEquals(List.of("Malware", "Ads", "Info"), tags);

        AppMatch lower = new AppMatch("com.example.torch");
        lower.escalateType(AI.Type.SUSPICIOUS);
        lower.setMalwareName("Riskware");
        warning.merge(lower);
        // Neither merging a lower match nor escalating to a lower type lowers the type or replaces
        // the name.
        warning.escalateType(AI.Type.WARNING);
        assertEquals("never lowered", AI.Type.MALWARE, warning.getType());
        assertEquals("Trojan", warning.getMalwareName());

        // An APK's file match takes the app side over, with its package and tags.
        FileMatch apk = new FileMatch(new File("/storage/emulated/0/Download/torch.apk"));
        apk.setMd5("abc");
        // The APK's file match takes the app match's type, package name and all 3 tags.
        apk.mergeAppMatch(warning);
        assertEquals(AI.Type.MALWARE, apk.getType());
        assertEquals("com.example.torch", apk.getPName());
        assertEquals(3, apk.getTags().size());
        // A file match's key is its path, a dash and its MD5.
        assertEquals("/storage/emulated/0/Download/torch.apk-abc", new Match(apk).getMatchKey());
        // Risk runs from -1 for NONE to 3 for MALWARE.
        assertArrayEquals(new int[]{-1, 0, 1, 2, 3}, new int[]{AI.Type.NONE.risk(), AI.Type.INFORMATIVE.risk(),
                AI.Type.WARNING.risk(), AI.Type.SUSPICIOUS.risk(), AI.Type.MALWARE.risk()});
        // 7 lies beyond the highest risk of 3 and still yields MALWARE.
        assertEquals(AI.Type.MALWARE, AI.Type.getType(7));
    }

    private static FileReport report(File file) {
        FileReport report = new FileReport(file, false);
        // The mime type is detected with Tika before any rule runs, so skiptypes has a type to
        // compare.
        report.detectMimeType(new Tika());
        return report;
    }
}
