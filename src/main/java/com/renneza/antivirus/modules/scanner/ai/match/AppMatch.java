/*
 * Holds the verdict for one package: risk level, malware name, localized descriptions, fired rule
 * names, tags bucketed by risk, hashes, nested files and engine hits. A match starts empty for a
 * package or from one fired rule, then grows through merge and addEngine; merge keeps the highest
 * risk seen and unions the collections. Getters replace null fields with empty values, so a match
 * read back from JSON with absent keys still works. Equality and hashCode use only the package
 * name, while computeHash sums the content.
 */
package com.renneza.antivirus.modules.scanner.ai.match;

import com.google.gson.annotations.SerializedName;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule.RuleTag;
import com.renneza.antivirus.modules.scanner.utility.Engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public class AppMatch {
    // Package Name
    @SerializedName("pkgName")
    private String pkgName;

    // Match Type
    @SerializedName("malwareName")
    private String malwareName;

    /**
     * Starts at NONE so escalateType can only raise it from there.
     */
    @SerializedName("type")
    private AI.Type type = AI.Type.NONE;

    // Descriptions
    @SerializedName("desc")
    private HashMap<String, String> desc;

    // Rules
    @SerializedName("detected_rules")
    private ArrayList<String> detected_rules = new ArrayList<>();

    /**
     * One insertion-ordered set per risk level lets getTags list tags most severe first.
     */
    @SerializedName("tags_I_rule")
    private LinkedHashSet<RuleTag> tags_I_rule = new LinkedHashSet<>();

    @SerializedName("tags_W_rule")
    private LinkedHashSet<RuleTag> tags_W_rule = new LinkedHashSet<>();

    @SerializedName("tags_S_rule")
    private LinkedHashSet<RuleTag> tags_S_rule = new LinkedHashSet<>();

    @SerializedName("tags_M_rule")
    private LinkedHashSet<RuleTag> tags_M_rule = new LinkedHashSet<>();

    // Hashes or other connected Files
    @SerializedName("md5")
    private String md5;

    @SerializedName("sha256")
    private String sha256;

    @SerializedName("cert_sha1")
    private String cert_sha1;

    /**
     * Membership follows NestedFile.equals, which ignores sha256.
     */
    @SerializedName("nestedFiles")
    private HashSet<NestedFile> nestedFiles = new HashSet<>();

    /**
     * Keyed by sub-engine name, each key holding the engines that reported; created on demand by
     * getEngines.
     */
    @SerializedName("engines")
    private HashMap<String, HashSet<Engine>> engines;

    public AppMatch(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * Leaves pkgName null, which getPkgName reports as an empty string; the description map is
     * taken from the rule metadata as is.
     */
    public AppMatch(LifeRule rule) {
        escalateType(rule.getType());

        String detectedRuleTag = rule.getName();
        if (!detected_rules.contains(detectedRuleTag))
            detected_rules.add(detectedRuleTag);

        RuleTag[] ruleTagArray = rule.getTags();
        if (ruleTagArray != null) {
            for (RuleTag tag : ruleTagArray) {
                addTag(tag);
            }
        }

        LifeRule.Metadata meta = rule.getMeta();
        this.desc = meta.getDesc();
    }

    /**
     * Only a strictly higher risk takes over malware name, description and type, so an equal-risk
     * match keeps the current ones: SUSPICIOUS merged into WARNING switches to the incoming name,
     * WARNING into SUSPICIOUS does not. A blank incoming name is ignored by setMalwareName. Nested
     * files, rule names, tags and engine hits are unioned either way.
     */
    public final void merge(AppMatch appMatch) {
        if (appMatch != null) {
            if (type.risk() < appMatch.type.risk()) {
                setMalwareName(appMatch.getMalwareName());
                desc = appMatch.getDesc();
                escalateType(appMatch.type);
            }

            HashSet<NestedFile> nestedFileList = appMatch.getNestedFiles();
            getNestedFiles().addAll(nestedFileList);

            ArrayList<String> detectedRules = appMatch.getDetectedRules();
            for (String detectedRule : detectedRules) {
                // The contains check keeps rule names unique while preserving first-seen order.
                if (!detected_rules.contains(detectedRule))
                    detected_rules.add(detectedRule);
            }

            for (RuleTag tag : appMatch.getTags()) {
                addTag(tag);
            }

            HashMap<String, HashSet<Engine>> engines = appMatch.getEngines();
            Set<String> enginesKeys = engines.keySet();
            for (String enginesKey : enginesKeys) {
                HashSet<Engine> subEngines = engines.get(enginesKey);
                // Empty engine groups are skipped so a merge never adds an empty key.
                if (subEngines == null || subEngines.isEmpty()) continue;

                HashSet<Engine> currentSubEngines = getEngines().get(enginesKey);
                if (currentSubEngines == null) currentSubEngines = new HashSet<>();
                currentSubEngines.addAll(subEngines);
                getEngines().put(enginesKey, currentSubEngines);
            }
        }
    }

    public final void addEngine(String subEngineName, Engine engine) {
        // A new subEngineName gets an empty set first, so the engine always has a group to join.
        if (!getEngines().containsKey(subEngineName)) getEngines().put(subEngineName, new HashSet<>());
        HashSet<Engine> subEngine = getEngines().get(subEngineName);
        if (subEngine != null) {
            subEngine.add(engine);
        }
    }

    /**
     * Falls back from the requested language to "en", then to an empty string when neither key
     * exists or no map is set.
     */
    public final String getDescription(String language) {
        if (desc != null) {
            if (desc.containsKey(language)) return desc.get(language);
            else if (desc.containsKey("en")) return desc.get("en");
        }
        return "";
    }
    
    /**
     * Sums content parts so matches for the same package can be told apart by what they found; int
     * addition wraps on overflow, and a null type adds NONE's -1.
     */
    public final int computeHash() {
        int result = 0;
        result += getMd5().hashCode();
        result += type != null ? type.risk() : AI.Type.NONE.risk();
        result += getTags().hashCode();
        result += getDetectedRules().hashCode();
        result += getNestedFiles().hashCode();
        result += getEngines().hashCode();
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        // Any object that is not an AppMatch is unequal, since it cannot be this instance.
        if (o instanceof AppMatch) {
            return getPkgName().equals(((AppMatch) o).getPkgName());
        }
        return this == o;
    }

    @Override
    public final int hashCode() {
        return getPkgName().hashCode();
    }

    public final HashMap<String, HashSet<Engine>> getEngines() {
        if (engines == null) {
            engines = new HashMap<>();
        }
        return engines;
    }

    public final String getCertSha1() {
        if (cert_sha1 == null) {
            cert_sha1 = "";
        }
        return cert_sha1;
    }

    public final void setCertSha1(String cert_sha1) {
        this.cert_sha1 = cert_sha1;
    }

    /**
     * A fresh empty map is returned when none is set, so writing to it does not change this match.
     */
    public final HashMap getDesc() {
        if (desc == null) {
            return new HashMap();
        }
        return desc;
    }

    public final String getMalwareName() {
        // The literal text "null" is treated as no name.
        if (malwareName == null || malwareName.equals("null")) {
            malwareName = "";
        }
        return malwareName;
    }

    public final String getMd5() {
        if (md5 == null) {
            md5 = "";
        }
        return md5;
    }

    public final HashSet<NestedFile> getNestedFiles() {
        if (nestedFiles == null) {
            nestedFiles = new HashSet<>();
        }
        return nestedFiles;
    }

    public final String getPkgName() {
        if (pkgName == null) {
            pkgName = "";
        }
        return pkgName;
    }

    public final ArrayList<String> getDetectedRules() {
        if (detected_rules == null) {
            detected_rules = new ArrayList<>();
        }
        return detected_rules;
    }

    public final String getSha256() {
        if (sha256 == null) {
            sha256 = "";
        }
        return sha256;
    }

    /**
     * Builds a new set on each call in MALWARE, SUSPICIOUS, WARNING, INFORMATIVE order, creating
     * null buckets along the way; changing the result does not touch the stored tags.
     */
    public final LinkedHashSet<RuleTag> getTags() {
        LinkedHashSet<RuleTag> result = new LinkedHashSet<>();

        if (tags_M_rule == null) {
            tags_M_rule = new LinkedHashSet<>();
        }
        result.addAll(tags_M_rule);

        if (tags_S_rule == null) {
            tags_S_rule = new LinkedHashSet<>();
        }
        result.addAll(tags_S_rule);

        if (tags_W_rule == null) {
            tags_W_rule = new LinkedHashSet<>();
        }
        result.addAll(tags_W_rule);

        if (tags_I_rule == null) {
            tags_I_rule = new LinkedHashSet<>();
        }
        result.addAll(tags_I_rule);

        return result;
    }

    public final AI.Type getType() {
        return type;
    }

    public final boolean isMalware() {
        return type == AI.Type.MALWARE;
    }

    public final boolean isSuspicious() {
        return type == AI.Type.SUSPICIOUS;
    }

    public final boolean isWarning() {
        return type == AI.Type.WARNING;
    }

    /**
     * Null, empty and "null" are ignored, leaving any existing name in place.
     */
    public final void setMalwareName(String malwareName) {
        if (malwareName != null && !malwareName.equals("null") && !malwareName.isEmpty()) {
            this.malwareName = malwareName;
        }
    }

    public final void setPName(String pkgName) {
        if (pkgName != null && !pkgName.isEmpty())
            this.pkgName = pkgName;
    }

    /**
     * Clears what earlier scans found, so a clean or whitelisted app goes back to NONE.
     */
    public final void reset() {
        // Package name, md5, sha256 and certificate hash stay as they are; malwareName and desc
        // return to null, which their getters report as empty.
        type = AI.Type.NONE;
        malwareName = null;
        desc = null;
        getDetectedRules().clear();
        // getTags creates any tag set that a stored match lacks
        getTags();
        tags_I_rule.clear();
        tags_W_rule.clear();
        tags_S_rule.clear();
        tags_M_rule.clear();
        getNestedFiles().clear();
        getEngines().clear();
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    @Override
    public final String toString() {
        // engines is printed from the field, so an unset map shows as null.
        return "AppMatch{" +
                "pkgName='" + pkgName + '\'' +
                ", malwareName='" + malwareName + '\'' +
                ", type=" + type +
                ", detected_rules=" + Arrays.toString(getDetectedRules().toArray()) +
                ", tags=" + Arrays.toString(getTags().toArray()) +
                ", md5='" + md5 + '\'' +
                ", sha256='" + sha256 + '\'' +
                ", cert_sha1='" + cert_sha1 + '\'' +
                ", nestedFiles=" + Arrays.toString(getNestedFiles().toArray()) +
                ", engines=" + engines +
                '}';
    }

    /**
     * Only raises the level: WARNING then SUSPICIOUS gives SUSPICIOUS, and a later WARNING leaves
     * it there.
     */
    public final void escalateType(AI.Type type) {
        if (this.type.risk() < type.risk()) {
            this.type = type;
        }
    }

    /**
     * A tag typed NONE or null matches no bucket and is dropped.
     */
    public final void addTag(LifeRule.RuleTag tag) {
        if (tag.getType() == AI.Type.INFORMATIVE) {
            tags_I_rule.add(tag);
        } else if (tag.getType() == AI.Type.WARNING) {
            tags_W_rule.add(tag);
        } else if (tag.getType() == AI.Type.SUSPICIOUS) {
            tags_S_rule.add(tag);
        } else if (tag.getType() == AI.Type.MALWARE) {
            tags_M_rule.add(tag);
        }
    }

    /**
     * A file found inside the package, identified by its path and hashes.
     */
    public static class NestedFile {

        @SerializedName("path")
        private final String path;

        @SerializedName("sha256")
        private final String sha256;

        @SerializedName("md5")
        private final String md5;

        public NestedFile(String path, String sha256, String md5) {
            this.path = path;
            this.sha256 = sha256;
            this.md5 = md5;
        }

        public final String getPath() {
            return path;
        }

        public final String getSha256() {
            return sha256;
        }

        public final String getMd5() {
            return md5;
        }

        /**
         * Identity is path plus md5; two entries differing only in sha256 are equal and collapse
         * into one in a HashSet.
         */
        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            NestedFile that = (NestedFile) o;
            return Objects.equals(path, that.path) && Objects.equals(md5, that.md5);
        }

        @Override
        public final int hashCode() {
            return Objects.hash(path, md5);
        }

        @Override
        public final String toString() {
            return "NestedFile{" +
                    "path='" + path + '\'' +
                    ", sha256='" + sha256 + '\'' +
                    ", md5='" + md5 + '\'' +
                    '}';
        }
    }
}
