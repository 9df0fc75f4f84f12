/*
 * Describes an app rule that Gson builds from JSON and matches against an AppReport plus a
 * manifest string. isValid checks that every required part is present and, for engine 17 or later,
 * that target names an accepted scope; isSupported separately checks the enabled flag and engine
 * ceiling. match runs only if the rule is valid and its public tested flag is true. It then
 * evaluates nested conditions through ScanUtils.evaluateAppRule with the rule's strings map. The
 * top-level ConditionMeta and each Condition have their own all/any mode, and each Values holds
 * the boolean its evaluation must produce.
 */
package com.renneza.antivirus.modules.scanner.ai.rules;

import com.google.gson.annotations.SerializedName;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.report.app.AppReport;
import com.renneza.antivirus.modules.scanner.utility.ScanUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;

public class LifeRule {

    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private AI.Type type;
    @SerializedName("target")
    private String target;
    @SerializedName("tags")
    private RuleTag[] tags;
    /**
     * Plain string values keyed by name in JSON order, passed whole to ScanUtils.evaluateAppRule
     * for every value tested.
     */
    @SerializedName("strings")
    private LinkedHashMap<String, String> strings;
    @SerializedName("meta")
    private Metadata meta;
    @SerializedName("condition_meta")
    public ConditionMeta conditionMeta;
    @SerializedName("validation")
    public Validation validation;

    /**
     * Starts false and is not changed anywhere in this class; match returns null until the flag is
     * set to true.
     */
    @SerializedName("tested")
    public boolean tested = false;

    /**
     * Structural check used by match. It requires a name, a type, a non-empty tags array, metadata
     * with an engine, valid conditions and a non-empty validation.negative array. Any exception
     * during the checks yields false.
     */
    public final boolean isValid() {
        try {
            if (name == null) return false;
            if (type == null) return false;
            if (tags == null || tags.length == 0) return false;
            if (meta == null || !meta.hasEngine()) return false;
            if (conditionMeta == null || !conditionMeta.hasValidConditions()) return false;
            if (validation == null) return false;
            if (validation.negative == null || validation.negative.length == 0) return false;

            // target is checked only for engine 17 and above; rules for older engines may omit it.
            if (Metadata.getEngine(meta) >= 17) {
                if (target == null || target.isEmpty()) return false;
                // Because && binds tighter than ||, the accepted targets, ignoring case, are
                // "all", "antivirus", "google", or any text containing both "google" and
                // "antivirus". For example, "GoogleAntivirus" passes, while "Google Play" and
                // "myantivirus" return false.
                if (!target.equalsIgnoreCase("all") &&
                        (!target.toLowerCase().contains("Google".toLowerCase()) || !target.equalsIgnoreCase("Google") &&
                                !target.toLowerCase().contains("antivirus")) && !target.equalsIgnoreCase("antivirus")) {
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The same gate as FileRule.isCompatible (enabled, and engine at most 19), but a null meta or
     * null engine throws inside and is turned into false.
     */
    public final boolean isSupported() {
        try {
            return Metadata.isEnabled(meta) && Metadata.getEngine(meta) <= 19;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns the stored flag, which is null when the JSON omitted it; false is returned only if
     * reading the flag throws, as it does with a null meta.
     */
    public final Boolean getGov() {
        try {
            return Metadata.getGov(meta);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public final Boolean getPro() {
        try {
            return Metadata.getPro(meta);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns an AppMatch or null. A null or empty manifest, an invalid rule or an untested rule
     * returns null before any evaluation, and any Throwable during evaluation also gives null.
     */
    public final AppMatch match(AppReport user, String newManifest) {
        try {
            if (newManifest == null || newManifest.isEmpty()) return null;
            if (!isValid()) return null;
            if (!tested) return null;
            // In top-level all mode, every condition must pass. A value passes when its evaluation
            // equals its own match flag; an any condition passes at its first passing value, and
            // an all condition fails the rule at its first failing value.
            if (conditionMeta.matchesAll()) {
                for (Condition condition : ConditionMeta.getConditions(conditionMeta)) {
                    boolean anyMatched = false;
                    for (Values values : condition.getValues()) {
                        // The comparison unboxes the Boolean match flag; isValid has already
                        // ensured through isComplete that it is non-null.
                        final boolean matched = (ScanUtils.evaluateAppRule(values, strings, user, newManifest) == values.getMatch());
                        if (matched) {
                            if (condition.matchesAny()) {
                                anyMatched = true;
                                break;
                            }
                        } else {
                            if (condition.matchesAll()) return null;
                        }
                    }

                    // An any condition whose values all failed rejects the rule; an all condition
                    // that reaches this point had no failure. For example, conditions [any:(fail,
                    // pass), all:(pass, pass)] match, but changing the last value to fail returns
                    // null.
                    if (!anyMatched && condition.matchesAny()) return null;
                }
                return new AppMatch(this);
            } else if (conditionMeta.matchesAny()) {
                for (Condition condition : ConditionMeta.getConditions(conditionMeta)) {
                    boolean allMatched = true;
                    for (Values values : condition.getValues()) {
                        final boolean matched = (ScanUtils.evaluateAppRule(values, strings, user, newManifest) == values.getMatch());
                        if (matched) {
                            if (condition.matchesAny()) return new AppMatch(this);
                        } else {
                            if (condition.matchesAll()) {
                                allMatched = false;
                                break;
                            }
                        }
                    }

                    // An all condition passes only if its value loop found no failure; for
                    // example, values (pass, fail) set allMatched to false and the next condition
                    // is tried.
                    if (allMatched && condition.matchesAll()) return new AppMatch(this);
                }
            }
        } catch (Throwable ignored) {
            return null;
        }
        return null;
    }

    @Override
    public final boolean equals(Object o) {
        // Equality uses only the name, which keeps it consistent with hashCode; an object of
        // another type falls back to identity.
        if (o instanceof LifeRule) {
            return name.equals(((LifeRule) o).name);
        }
        return this == o;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(name);
    }

    public final Metadata getMeta() {
        return meta;
    }

    public final String getName() {
        return name;
    }

    public final RuleTag[] getTags() {
        return tags;
    }

    public final AI.Type getType() {
        return type;
    }

    @Override
    public final String toString() {
        return name;
    }

    /**
     * Top-level combiner whose matches field accepts "all" or "and" versus "any" or "or", ignoring
     * case. Any other or missing mode makes both predicates false, so hasValidConditions fails.
     */
    public static class ConditionMeta {
        @SerializedName("matches")
        private String matches;
        @SerializedName("conditions")
        private Condition[] conditions;

        public static Condition[] getConditions(ConditionMeta meta) {
            return meta.conditions;
        }

        /**
         * Requires a recognised mode, a non-empty conditions array and valid values in every
         * condition.
         */
        public final boolean hasValidConditions() {
            if (matchesAny() || matchesAll()) {
                if (conditions == null || conditions.length == 0) return false;
                for (Condition condition : conditions) {
                    if (!condition.hasValidValues()) return false;
                }
                return true;
            }
            return false;
        }

        public final boolean matchesAll() {
            if (matches == null) return false;
            return matches.equalsIgnoreCase("all") || matches.equalsIgnoreCase("and");
        }

        public final boolean matchesAny() {
            if (matches == null) return false;
            return matches.equalsIgnoreCase("any") || matches.equalsIgnoreCase("or");
        }
    }

    /**
     * One clause whose mode string is read the same way as ConditionMeta's.
     */
    public static class Condition {
        @SerializedName("values")
        private Values[] values;
        @SerializedName("matches")
        private String matches;

        public final Values[] getValues() {
            return values;
        }

        /**
         * Requires a recognised mode and a non-empty values array whose entries are all complete.
         */
        public final boolean hasValidValues() {
            if (matchesAny() || matchesAll()) {
                if (values == null || values.length == 0) return false;
                for (Values value : values) {
                    if (!value.isComplete()) return false;
                }
                return true;
            }
            return false;
        }

        public final boolean matchesAll() {
            if (matches == null) return false;
            return matches.equalsIgnoreCase("all") || matches.equalsIgnoreCase("and");
        }

        public final boolean matchesAny() {
            if (matches == null) return false;
            return matches.equalsIgnoreCase("any") || matches.equalsIgnoreCase("or");
        }
    }

    /**
     * One test for ScanUtils.evaluateAppRule; match is the boolean the evaluation must return for
     * this value to pass.
     */
    public static class Values {
        @SerializedName("method")
        private String method;
        @SerializedName("value")
        private String value;
        @SerializedName("match")
        private Boolean match;
        /**
         * Defaults to empty when the JSON omits the field, and getModifier also turns an explicit
         * null into an empty string.
         */
        @SerializedName("modifier")
        private String modifier = "";

        public final String getMethod() {
            return method;
        }

        public final String getModifier() {
            return modifier == null ? "" : modifier;
        }

        public final String getValue() {
            return value;
        }

        public final Boolean getMatch() {
            return match;
        }

        /**
         * A value is complete when method and value are non-empty and match is present; a single
         * incomplete value makes the whole rule invalid through isValid.
         */
        public final boolean isComplete() {
            if (method == null || method.isEmpty()) return false;
            if (value == null || value.isEmpty()) return false;
            return match != null;
        }

        public final void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * isValid only checks that this is a non-empty array; its contents are not read in this class.
     */
    public static class Validation {
        @SerializedName("negative")
        public String[] negative;
    }

    /**
     * Unlike the file rule's metadata, engine is boxed so that hasEngine can detect its absence,
     * and getEngine can return null.
     */
    public static class Metadata {
        @SerializedName("engine")
        private Integer engine;
        @SerializedName("pro")
        private Boolean pro;
        @SerializedName("gov")
        private Boolean gov;
        @SerializedName("beta")
        private Boolean beta;
        @SerializedName("enabled")
        private boolean enabled;
        @SerializedName("desc")
        private HashMap<String, String> desc;

        public static boolean isEnabled(Metadata meta) {
            return meta.enabled;
        }

        public static Integer getEngine(Metadata meta) {
            return meta.engine;
        }

        public static Boolean getGov(Metadata meta) {
            return meta.gov;
        }

        public static Boolean getPro(Metadata meta) {
            return meta.pro;
        }

        public final HashMap getDesc() {
            return desc == null ? new HashMap<String, String>() : desc;
        }

        public final boolean hasEngine() {
            return engine != null;
        }

        @Override
        public final String toString() {
            return "Meta{" +
                    "engine=" + engine +
                    ", pro=" + pro +
                    ", gov=" + gov +
                    ", beta=" + beta +
                    ", enabled=" + enabled +
                    ", desc=" + desc +
                    '}';
        }
    }

    /**
     * Same localized tag shape as the file rule's RuleTag, but with non-final fields, a getNames
     * accessor and more factory tags; equality and hashing again use the id and the type's risk.
     */
    public static class RuleTag {

        @SerializedName("id")
        private String id;
        @SerializedName("type")
        private AI.Type type;
        @SerializedName("names")
        private HashMap<String, String> names;

        public RuleTag(String id, AI.Type type) {
            this(id, type, new HashMap<>());
        }

        public RuleTag(String id, AI.Type type, HashMap<String, String> names) {
            this.id = id;
            this.type = type;
            this.names = names;
        }

        /**
         * Has no localized names, so getLocalizedName returns the id "Malware" for every language.
         */
        public static RuleTag createMalwareTag() {
            return new RuleTag("Malware", AI.Type.MALWARE);
        }

        public static RuleTag createFakeAppTag() {
            return new RuleTag("FakeApp", AI.Type.MALWARE, new HashMap<String, String>() {{
                put("en", "Fake App");
                put("de", "Gefälschte App");
                put("es", "Falsas apps");
                put("fa", "برنامه جعلی");
                put("hu", "Hamis app");
                put("ru", "Поддельное приложение");
                put("sk", "Falošná aplikácia");
                put("sv", "Falsk app");
                put("fr", "Fausse application");
                put("ar", "تطبيق مزيف");
            }});
        }

        public static RuleTag createMaliciousContentTag() {
            return new RuleTag("MaliciousContent", AI.Type.MALWARE, new HashMap<String, String>() {{
                put("en", "Malicious Content");
                put("es", "Contenido malicioso");
                put("fa", "محتوای مخرب");
                put("hu", "Rosszindulatú tartalom");
                put("ru", "Вредоносный контент");
                put("sk", "Škodlivý obsah");
                put("sv", "Skadligt innehåll");
                put("fr", "Contenu malveillant");
                put("ar", "محتوى ضار");
            }});
        }

        /**
         * The only factory tag here typed WARNING instead of MALWARE.
         */
        public static RuleTag createUntrustedSourceTag() {
            return new RuleTag("UntrustedSource", AI.Type.WARNING, new HashMap<String, String>() {{
                put("en", "Untrusted Source");
                put("de", "Nicht vertrauenswürdige Quelle");
                put("es", "Fuentes desconfiables");
                put("fa", "منبع غیرقابل اعتماد");
                put("hu", "Nem megbízható forrás");
                put("ru", "Ненадежный источник");
                put("sk", "Nedôveryhodný zdroj");
                put("sv", "Otillförlitlig källa");
                put("fr", "Source non fiable");
                put("ar", "مصدر غير موثوق به");
            }});
        }

        public final String getId() {
            return id;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RuleTag ruleTag = (RuleTag) o;
            return type.risk() == ruleTag.type.risk() && Objects.equals(id, ruleTag.id);
        }

        /**
         * Falls back from the requested language to English and then to the id; for example, "de"
         * on MaliciousContent, which has no German entry, returns "Malicious Content", while on
         * FakeApp it returns "Gefälschte App".
         */
        public final String getLocalizedName(String lang) {
            if (names != null) {
                if (names.containsKey(lang)) {
                    return names.get(lang);
                } else if (names.containsKey("en")) {
                    return names.get("en");
                } else {
                    return id;
                }
            } else {
                return id;
            }
        }

        /**
         * Returns a new empty map when names is null, so callers never receive null.
         */
        public final HashMap getNames() {
            return names == null ? new HashMap<String, String>() : names;
        }

        public final AI.Type getType() {
            return type;
        }

        @Override
        public final int hashCode() {
            return Objects.hash(type.risk(), id);
        }

        @Override
        public final String toString() {
            return id;
        }
    }
}
