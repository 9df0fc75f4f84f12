/*
 * Describes one file-scanning rule that Gson builds from JSON, with nested types for its
 * conditions, named strings, metadata and tags. A caller checks isCompatible and then calls match
 * with a FileReport. match first filters by the report's MIME type against the metadata's allow
 * and skip lists. It then evaluates each Condition's Values through ScanUtils.evaluateFileRule
 * together with the rule's strings map, and interpretReverse decides whether all conditions or
 * just one must hold. Rules are equal and hashed by name alone, while tags compare by id and the
 * risk of their type.
 */
package com.renneza.antivirus.modules.scanner.ai.rules;

import com.google.gson.annotations.SerializedName;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.modules.scanner.report.file.FileReport;
import com.renneza.antivirus.modules.scanner.utility.ScanUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;

public class FileRule {

    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private AI.Type type;
    @SerializedName("tags")
    private RuleTag[] tags;
    /**
     * Named string definitions keyed by their JSON key. LinkedHashMap keeps the order they had in
     * the JSON, and the whole map is passed to ScanUtils.evaluateFileRule for every value
     * evaluated.
     */
    @SerializedName("strings")
    private LinkedHashMap<String, Strings> strings;
    @SerializedName("meta")
    private Metadata meta;
    /**
     * Read directly because it is public; a null or empty array makes match return null before any
     * MIME filtering runs.
     */
    @SerializedName("condition")
    public Condition[] condition;
    /**
     * Gson keeps this initializer when the JSON omits the field, so conditions are combined with
     * AND unless a rule sets it.
     */
    @SerializedName("interpretReverse")
    private boolean interpretReverse = false;

    /**
     * A rule is usable only if its metadata is enabled and its engine level is at most 19; for
     * example, engine 19 passes and engine 20 is rejected.
     */
    public final boolean isCompatible() {
        return Metadata.isEnabled(meta) && Metadata.getEngine(meta) <= 19;
    }

    /**
     * Returns the boxed metadata flag unchanged, so the result is null when the JSON omitted it.
     */
    public final Boolean getGov() {
        return Metadata.getGov(meta);
    }

    public final Boolean getPro() {
        return Metadata.getPro(meta);
    }

    /**
     * Returns a FileMatch for this rule, or null when the rule does not apply, fails or throws.
     * The match object is created before the checks so that reverse mode can return it from inside
     * the loop.
     */
    public final FileMatch match(FileReport report) {
        FileMatch match = new FileMatch(this);

        try {
            if (condition == null || condition.length == 0) return null;

            // MIME filtering runs only when the report has a type; an empty type skips both lists.
            // The top-level part before the slash is also tested, so "image/png" is checked both
            // as itself and as "image".
            if (!report.getMimeType().isEmpty()) {
                String type = report.getMimeType();
                int index = type.indexOf('/');
                if (index != -1) type = type.substring(0, index);

                // An empty allow list admits every type. Otherwise the full or top-level type must
                // be listed; for example, ["image"] admits "image/png" but rejects "text/plain".
                if (Metadata.getMimetypes(meta).length > 0) {
                    if (!ScanUtils.arrayContains(report.getMimeType(), Metadata.getMimetypes(meta)) &&
                            !ScanUtils.arrayContains(type, Metadata.getMimetypes(meta))) {
                        return null;
                    }
                }

                // The skip list is applied after the allow list, so a type found here in full or
                // top-level form is rejected even if it was allowed above.
                if (Metadata.getSkiptypes(meta).length > 0) {
                    if (ScanUtils.arrayContains(report.getMimeType(), Metadata.getSkiptypes(meta)) ||
                            ScanUtils.arrayContains(type, Metadata.getSkiptypes(meta))) {
                        return null;
                    }
                }
            }

            // With interpretReverse, the first fulfilled condition yields a match instead of every condition being required
            for (Condition condition : condition) {
                // In an AND condition, every value's evaluation must equal the condition's match
                // flag, so with match=false every value must evaluate false. An empty values array
                // leaves successful true.
                if (condition.isAnd()) {
                    boolean successful = true;

                    for (Values value : condition.getValues()) {
                        if (ScanUtils.evaluateFileRule(value, strings, report) != condition.isMatch()) {
                            successful = false;
                            break;
                        }
                    }

                    // Normal mode rejects the rule at the first failed condition; reverse mode
                    // ignores failures and returns at the first success.
                    if (!successful && !interpretReverse) {
                        return null;
                    } else {
                        if (interpretReverse && successful) {
                            return match;
                        }
                    }
                } else {
                    // In an OR condition, one value whose evaluation equals the match flag is
                    // enough; an empty values array leaves successful false.
                    boolean successful = false;

                    for (Values value : condition.getValues()) {
                        if (ScanUtils.evaluateFileRule(value, strings, report) == condition.isMatch()) {
                            successful = true;
                            break;
                        }
                    }

                    if (!successful && !interpretReverse) {
                        return null;
                    } else {
                        if (interpretReverse && successful) {
                            return match;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
            // Any Throwable from MIME filtering or evaluation is swallowed and reported as no
            // match instead of reaching the caller.
            return null;
        }

        // Reaching this point in normal mode means every condition passed; in reverse mode it
        // means none did, so the result is null. For example, with conditions [fail, pass], normal
        // mode returns null at the first and reverse mode returns the match at the second.
        if (interpretReverse) return null;
        return match;
    }

    public final Metadata getMeta() {
        return meta;
    }

    @Override
    public final boolean equals(Object o) {
        // Equality uses only the name, which keeps it consistent with hashCode; an object of
        // another type falls back to identity and so is unequal unless it is this same object.
        if (o instanceof FileRule) {
            return name.equals(((FileRule) o).name);
        }
        return this == o;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(name);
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
     * One clause of a rule: and chooses AND or OR over the values, and match is the result each
     * value must produce to count as satisfied.
     */
    public static class Condition {
        @SerializedName("values")
        private Values[] values;
        @SerializedName("and")
        private boolean and;
        @SerializedName("match")
        private boolean match;

        public final Values[] getValues() {
            return values;
        }

        public final boolean isAnd() {
            return and;
        }

        public final boolean isMatch() {
            return match;
        }

        @Override
        public final String toString() {
            StringBuilder s = new StringBuilder();
            for (Values value : values) {
                s.append(value.toString());
            }
            return "{\n" +
                    "match=" + match +
                    "\nand=" + and +
                    "\nvalues=" + s +
                    "\n}";
        }
    }

    /**
     * One test handed to ScanUtils.evaluateFileRule. The getters for modifiers, operator and value
     * replace missing JSON fields with an empty array or empty string, while method and variable
     * may be null.
     */
    public static class Values {
        @SerializedName("method")
        private String method;
        @SerializedName("variable")
        private String variable;
        @SerializedName("value")
        private String value;
        @SerializedName("operator")
        private String operator;
        @SerializedName("modifiers")
        private String[] modifiers;

        public final String getMethod() {
            return method;
        }

        public final String[] getModifiers() {
            return modifiers == null ? new String[0] : modifiers;
        }

        public final String getOperator() {
            return operator == null ? "" : operator;
        }

        public final String getValue() {
            return value == null ? "" : value;
        }

        public final String getVariable() {
            return variable;
        }

        /**
         * Values are mutable, so the value can be replaced after deserialization; toString prints
         * the raw field, which may be null.
         */
        public final void setValue(String value) {
            this.value = value;
        }

        @Override
        public final String toString() {
            return "    {" +
                    "    method=" + method +
                    ", " +
                    "    variable=" + variable +
                    ", " +
                    "    value=" + value +
                    ", " +
                    "    operator=" + operator +
                    ", " +
                    "    }";
        }
    }

    /**
     * A named string entry kept in the rule's strings map. Unlike Values, getType and getValue
     * return null when the JSON omits them.
     */
    public static class Strings {
        @SerializedName("value")
        private String value;
        @SerializedName("type")
        private String type;
        @SerializedName("modifiers")
        private String[] modifiers;

        public final String[] getModifiers() {
            return modifiers == null ? new String[0] : modifiers;
        }

        public final String getType() {
            return type;
        }

        public final String getValue() {
            return value;
        }

        @Override
        public final String toString() {
            return "Strings{" +
                    "value='" + value + '\'' +
                    ", type='" + type + '\'' +
                    ", modifiers=" + Arrays.toString(modifiers) +
                    '}';
        }
    }

    /**
     * The static accessors take the instance as an argument and read its fields directly, so
     * passing a null instance throws NullPointerException.
     */
    public static class Metadata {
        @SerializedName("engine")
        private int engine;
        @SerializedName("pro")
        private Boolean pro;
        @SerializedName("gov")
        private Boolean gov;
        @SerializedName("beta")
        private Boolean beta;
        @SerializedName("enabled")
        private boolean enabled;
        /**
         * The allow list that match checks against both the full and the top-level MIME type.
         */
        @SerializedName("mimetypes")
        private String[] mimetypes;
        /**
         * The deny list, applied after mimetypes with the same full-or-top-level check.
         */
        @SerializedName("skiptypes")
        private String[] skiptypes;
        @SerializedName("desc")
        private HashMap<String, String> desc;

        public static boolean isEnabled(Metadata meta) {
            return meta.enabled;
        }

        public static int getEngine(Metadata meta) {
            return meta.engine;
        }

        public static Boolean getGov(Metadata meta) {
            return meta.gov;
        }

        public static String[] getMimetypes(Metadata meta) {
            return meta.mimetypes;
        }

        public static Boolean getPro(Metadata meta) {
            return meta.pro;
        }

        public static String[] getSkiptypes(Metadata meta) {
            return meta.skiptypes;
        }

        /**
         * Returns a new empty map when desc is absent, so callers never receive null, but writes
         * to that empty map are not kept.
         */
        public final HashMap getDesc() {
            return desc == null ? new HashMap<String, String>() : desc;
        }

        @Override
        public final String toString() {
            return "Meta{" +
                    "engine=" + engine +
                    ", pro=" + pro +
                    ", gov=" + gov +
                    ", beta=" + beta +
                    ", enabled=" + enabled +
                    ", mimetypes=" + Arrays.toString(mimetypes) +
                    ", skiptypes=" + Arrays.toString(skiptypes) +
                    ", desc=" + Arrays.toString(getDesc().keySet().toArray()) +
                    '}';
        }
    }

    /**
     * A label on a rule with display names keyed by language code. Equality and hashing use the id
     * plus the risk of its AI.Type, so two tags with the same id and the same risk level are equal
     * even if their types differ.
     */
    public static class RuleTag {

        @SerializedName("id")
        private final String id;
        @SerializedName("type")
        private final AI.Type type;
        @SerializedName("names")
        private final HashMap<String, String> names;

        public RuleTag(String id, AI.Type type) {
            this(id, type, new HashMap<>());
        }

        public RuleTag(String id, AI.Type type, HashMap<String, String> names) {
            this.id = id;
            this.type = type;
            this.names = names;
        }

        /**
         * Builds the MaliciousContent tag of type MALWARE with names in nine languages; each call
         * returns a new instance.
         */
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

        public final String getId() {
            return id;
        }

        /**
         * Looks up the requested language, then English, then falls back to the id; for example,
         * "de" on the MaliciousContent tag has no entry and returns "Malicious Content".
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

        public final AI.Type getType() {
            return type;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RuleTag ruleTag = (RuleTag) o;
            return type.risk() == ruleTag.type.risk() && Objects.equals(id, ruleTag.id);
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
