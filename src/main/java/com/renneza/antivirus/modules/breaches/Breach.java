/*
 * Wraps one breach record, a JSON object, together with the email address it was found for, plus
 * two mutable boolean flags. getDataClasses reads the record's "DataClasses" text, splits it into
 * entries, swaps each known English entry for a string resource from the Context, and returns the
 * entries sorted. Identity goes by the record alone: equals and hashCode both use only "Title",
 * "BreachDate" and "PwnCount", so the email and the flags never take part. Missing JSON keys are
 * never thrown to the caller; each getter falls back to an empty list, an empty string or -1.
 */
package com.renneza.antivirus.modules.breaches;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import np.NPFog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances can go into hash-based collections by record content. Two Breach objects built for
 * different emails but holding the same title, breach date and count are equal and hash alike.
 */
public class Breach {
    /**
     * The record is kept as given and is read on demand by every getter, equals and hashCode.
     * Changing its "Title", "BreachDate" or "PwnCount" after the object is in a HashSet or HashMap
     * changes its hash and can hide it from later lookups.
     */
    public final JSONObject json;
    /**
     * The address the record belongs to. It appears in toString but is ignored by equals and
     * hashCode.
     */
    public final String mail;
    /**
     * Both flags start false and can be set freely by callers. Neither affects equality or
     * hashing, so toggling them is harmless for collections.
     */
    public boolean checked = false, hide = false;

    /**
     * Stores both references without checks. A null json does not fail here, but it makes the
     * getters, equals and hashCode throw when they read it.
     */
    public Breach(String email, JSONObject json) {
        this.mail = email;
        this.json = json;
    }

    /**
     * The result is a raw ArrayList whose elements are all Strings. If "DataClasses" is absent,
     * the JSONException path returns a new empty list, so callers never get null.
     */
    public final ArrayList getDataClasses(Context context) {
        try {
            // getString hands back the stored value as text. The stripping below expects it in the
            // form "{values=[A, B, C]}".
            String get = json.getString("DataClasses");
            // replace removes every occurrence, not only a leading one. For example,
            // "{values=[Passwords, Email addresses]}" loses its prefix here and its "]}" on the
            // next line, leaving "Passwords, Email addresses".
            get = get.replace("{values=[", "");
            get = get.replace("]}", "");
            ArrayList<String> list = new ArrayList<>();
            // Splitting on comma-plus-space turns "Passwords, Email addresses" into "Passwords"
            // and "Email addresses". The trim only affects the ends of the whole string, so an
            // entry separated by a bare comma stays joined with its neighbour. An empty remaining
            // string yields one empty entry, which then falls through the switch unchanged.
            for (String s : get.trim().split(", ")) {
                // Known data classes are shown translated, unknown ones as they are
                switch (s) {
                    // Each case matches the exact English text of one entry, including case and
                    // punctuation. An entry spelled even slightly differently skips every case and
                    // is added untranslated. The resource id passed to getString comes from
                    // NPFog.d applied to the constant.
                    case "Salutations":
                        s = context.getString(NPFog.d(2102216321));
                        break;
                    case "Religions":
                        s = context.getString(NPFog.d(2102216429));
                        break;
                    case "Audio recordings":
                        s = context.getString(NPFog.d(2102216068));
                        break;
                    case "Physical addresses":
                        s = context.getString(NPFog.d(2102216385));
                        break;
                    case "School grades (class levels)":
                        s = context.getString(NPFog.d(2102216360));
                        break;
                    case "Usernames":
                        s = context.getString(NPFog.d(2102215110));
                        break;
                    case "Parenting plans":
                        s = context.getString(NPFog.d(2102216535));
                        break;
                    case "Photos":
                        s = context.getString(NPFog.d(2102216390));
                        break;
                    case "Passport numbers":
                        s = context.getString(NPFog.d(2102216540));
                        break;
                    case "Profile photos":
                        s = context.getString(NPFog.d(2102216412));
                        break;
                    case "Car ownership statuses":
                        s = context.getString(NPFog.d(2102216106));
                        break;
                    case "Charitable donations":
                        s = context.getString(NPFog.d(2102216125));
                        break;
                    case "Encrypted keys":
                        s = context.getString(NPFog.d(2102215966));
                        break;
                    case "Browsing histories":
                        s = context.getString(NPFog.d(2102216088));
                        break;
                    case "IMEI numbers":
                        s = context.getString(NPFog.d(2102215911));
                        break;
                    case "Astrological signs":
                        s = context.getString(NPFog.d(2102216069));
                        break;
                    case "Customer feedback":
                        s = context.getString(NPFog.d(2102216027));
                        break;
                    case "Sexual fetishes":
                        s = context.getString(NPFog.d(2102216306));
                        break;
                    case "User website URLs":
                        s = context.getString(NPFog.d(2102215111));
                        break;
                    case "Job applications":
                        s = context.getString(NPFog.d(2102215930));
                        break;
                    case "Cellular network names":
                        s = context.getString(NPFog.d(2102216116));
                        break;
                    case "Eating habits":
                        s = context.getString(NPFog.d(2102215946));
                        break;
                    case "Bank account numbers":
                        s = context.getString(NPFog.d(2102216078));
                        break;
                    case "Political views":
                        s = context.getString(NPFog.d(2102216393));
                        break;
                    case "Mothers maiden names":
                        s = context.getString(NPFog.d(2102215763));
                        break;
                    case "Taxation records":
                        s = context.getString(NPFog.d(2102216211));
                        break;
                    case "Device information":
                        s = context.getString(NPFog.d(2102216058));
                        break;
                    case "Deceased date":
                        s = context.getString(NPFog.d(2102216046));
                        break;
                    case "Health insurance information":
                        s = context.getString(NPFog.d(2102215889));
                        break;
                    case "Payment methods":
                        s = context.getString(NPFog.d(2102216545));
                        break;
                    case "Home loan information":
                        s = context.getString(NPFog.d(2102215902));
                        break;
                    case "Customer interactions":
                        s = context.getString(NPFog.d(2102216026));
                        break;
                    case "Professional skills":
                        s = context.getString(NPFog.d(2102216413));
                        break;
                    case "Relationship statuses":
                        s = context.getString(NPFog.d(2102216418));
                        break;
                    case "Personal descriptions":
                        s = context.getString(NPFog.d(2102216506));
                        break;
                    case "Mnemonic phrases":
                        s = context.getString(NPFog.d(2102215761));
                        break;
                    case "Chat logs":
                        s = context.getString(NPFog.d(2102216124));
                        break;
                    case "Vehicle details":
                        s = context.getString(NPFog.d(2102215113));
                        break;
                    case "Drinking habits":
                        s = context.getString(NPFog.d(2102215944));
                        break;
                    case "Social media profiles":
                        s = context.getString(NPFog.d(2102216198));
                        break;
                    case "Website activity":
                        s = context.getString(NPFog.d(2102215126));
                        break;
                    case "Personal interests":
                        s = context.getString(NPFog.d(2102216388));
                        break;
                    case "Apps installed on devices":
                        s = context.getString(NPFog.d(2102216184));
                        break;
                    case "Device usage tracking data":
                        s = context.getString(NPFog.d(2102215939));
                        break;
                    case "Sexual orientations":
                        s = context.getString(NPFog.d(2102216317));
                        break;
                    case "Email messages":
                        s = context.getString(NPFog.d(2102215953));
                        break;
                    case "SMS messages":
                        s = context.getString(NPFog.d(2102216197));
                        break;
                    case "Family structure":
                        s = context.getString(NPFog.d(2102215984));
                        break;
                    case "Living costs":
                        s = context.getString(NPFog.d(2102215810));
                        break;
                    case "Utility bills":
                        s = context.getString(NPFog.d(2102215105));
                        break;
                    case "Recovery email addresses":
                        s = context.getString(NPFog.d(2102216419));
                        break;
                    case "Nationalities":
                        s = context.getString(NPFog.d(2102216621));
                        break;
                    case "Spoken languages":
                        s = context.getString(NPFog.d(2102216195));
                        break;
                    case "Biometric data":
                        s = context.getString(NPFog.d(2102216072));
                        break;
                    case "Nicknames":
                        s = context.getString(NPFog.d(2102216629));
                        break;
                    case "IMSI numbers":
                        s = context.getString(NPFog.d(2102215904));
                        break;
                    case "Age groups":
                        s = context.getString(NPFog.d(2102216166));
                        break;
                    case "Survey results":
                        s = context.getString(NPFog.d(2102216215));
                        break;
                    case "Ages":
                        s = context.getString(NPFog.d(2102216161));
                        break;
                    case "Bios":
                        s = context.getString(NPFog.d(2102216075));
                        break;
                    case "PINs":
                        s = context.getString(NPFog.d(2102216397));
                        break;
                    case "Address book contacts":
                        s = context.getString(NPFog.d(2102216164));
                        break;
                    case "User statuses":
                        s = context.getString(NPFog.d(2102215108));
                        break;
                    case "Names":
                        s = context.getString(NPFog.d(2102216610));
                        break;
                    case "Races":
                        s = context.getString(NPFog.d(2102216421));
                        break;
                    case "Partial credit card data":
                        s = context.getString(NPFog.d(2102216534));
                        break;
                    case "Occupations":
                        s = context.getString(NPFog.d(2102216521));
                        break;
                    case "Purchases":
                        s = context.getString(NPFog.d(2102216409));
                        break;
                    case "Fitness levels":
                        s = context.getString(NPFog.d(2102215877));
                        break;
                    case "Account balances":
                        s = context.getString(NPFog.d(2102216153));
                        break;
                    case "Ethnicities":
                        s = context.getString(NPFog.d(2102215982));
                        break;
                    case "Job titles":
                        s = context.getString(NPFog.d(2102215813));
                        break;
                    case "Employers":
                        s = context.getString(NPFog.d(2102215952));
                        break;
                    case "Places of birth":
                        s = context.getString(NPFog.d(2102216396));
                        break;
                    case "Security questions and answers":
                        s = context.getString(NPFog.d(2102216379));
                        break;
                    case "Historical passwords":
                        s = context.getString(NPFog.d(2102215903));
                        break;
                    case "Years of professional experience":
                        s = context.getString(NPFog.d(2102215135));
                        break;
                    case "Marital statuses":
                        s = context.getString(NPFog.d(2102215858));
                        break;
                    case "Physical attributes":
                        s = context.getString(NPFog.d(2102216384));
                        break;
                    case "Deceased statuses":
                        s = context.getString(NPFog.d(2102216041));
                        break;
                    case "Social security numbers":
                        s = context.getString(NPFog.d(2102216193));
                        break;
                    case "Payment histories":
                        s = context.getString(NPFog.d(2102216550));
                        break;
                    case "Career levels":
                        s = context.getString(NPFog.d(2102216117));
                        break;
                    case "Financial investments":
                        s = context.getString(NPFog.d(2102215995));
                        break;
                    case "Password strengths":
                        s = context.getString(NPFog.d(2102216542));
                        break;
                    case "Financial transactions":
                        s = context.getString(NPFog.d(2102215994));
                        break;
                    case "Partial dates of birth":
                        s = context.getString(NPFog.d(2102216529));
                        break;
                    case "Family members' names":
                        s = context.getString(NPFog.d(2102215990));
                        break;
                    case "Phone numbers":
                        s = context.getString(NPFog.d(2102216391));
                        break;
                    case "Drug habits":
                        s = context.getString(NPFog.d(2102215947));
                        break;
                    case "Education levels":
                        s = context.getString(NPFog.d(2102215959));
                        break;
                    case "Dates of birth":
                        s = context.getString(NPFog.d(2102216044));
                        break;
                    case "Avatars":
                        s = context.getString(NPFog.d(2102216077));
                        break;
                    case "Auth tokens":
                        s = context.getString(NPFog.d(2102216066));
                        break;
                    case "Passwords":
                        s = context.getString(NPFog.d(2102216536));
                        break;
                    case "Geographic locations":
                        s = context.getString(NPFog.d(2102215893));
                        break;
                    case "Political donations":
                        s = context.getString(NPFog.d(2102216398));
                        break;
                    case "Private messages":
                        s = context.getString(NPFog.d(2102216402));
                        break;
                    case "Support tickets":
                        s = context.getString(NPFog.d(2102216212));
                        break;
                    case "Beauty ratings":
                        s = context.getString(NPFog.d(2102216073));
                        break;
                    case "Income levels":
                        s = context.getString(NPFog.d(2102215933));
                        break;
                    case "Work habits":
                        s = context.getString(NPFog.d(2102215132));
                        break;
                    case "Password hints":
                        s = context.getString(NPFog.d(2102216543));
                        break;
                    case "Credit status information":
                        s = context.getString(NPFog.d(2102216025));
                        break;
                    case "Time zones":
                        s = context.getString(NPFog.d(2102216228));
                        break;
                    case "Travel habits":
                        s = context.getString(NPFog.d(2102216224));
                        break;
                    case "Social connections":
                        s = context.getString(NPFog.d(2102216196));
                        break;
                    case "Genders":
                        s = context.getString(NPFog.d(2102215881));
                        break;
                    case "Smoking habits":
                        s = context.getString(NPFog.d(2102216314));
                        break;
                    case "Browser user agent details":
                        s = context.getString(NPFog.d(2102216089));
                        break;
                    case "Homepage URLs":
                        s = context.getString(NPFog.d(2102215896));
                        break;
                    case "Purchasing habits":
                        s = context.getString(NPFog.d(2102216408));
                        break;
                    case "Home ownership statuses":
                        s = context.getString(NPFog.d(2102215897));
                        break;
                    case "Employment statuses":
                        s = context.getString(NPFog.d(2102215955));
                        break;
                    case "MAC addresses":
                        s = context.getString(NPFog.d(2102215861));
                        break;
                    case "Family plans":
                        s = context.getString(NPFog.d(2102215985));
                        break;
                    case "Government issued IDs":
                        s = context.getString(NPFog.d(2102215892));
                        break;
                    case "Personal health data":
                        s = context.getString(NPFog.d(2102216389));
                        break;
                    case "Credit cards":
                        s = context.getString(NPFog.d(2102216030));
                        break;
                    case "Net worths":
                        s = context.getString(NPFog.d(2102216622));
                        break;
                    case "Reward program balances":
                        s = context.getString(NPFog.d(2102216445));
                        break;
                    case "Buying preferences":
                        s = context.getString(NPFog.d(2102216100));
                        break;
                    case "IP addresses":
                        s = context.getString(NPFog.d(2102215929));
                        break;
                    case "Instant messenger identities":
                        s = context.getString(NPFog.d(2102215934));
                        break;
                    case "Email addresses":
                        s = context.getString(NPFog.d(2102215958));
                        break;
                    case "Spouses names":
                        s = context.getString(NPFog.d(2102216194));
                        break;
                    case "Credit card CVV":
                        s = context.getString(NPFog.d(2102216031));
                        break;
                }
                // Each entry is added exactly once per occurrence, so a duplicate entry in the
                // input produces a duplicate in the list.
                list.add(s);
            }
            // Sorting runs after translation, so the order follows the localized text, not the
            // English keys. String natural ordering is used, which is case-sensitive and compares
            // by char value, so it may differ from alphabetical order in some languages.
            Collections.sort(list);
            return list;
        } catch (JSONException e) {
            // This path is reached only when "DataClasses" is missing or unreadable. The caller
            // sees the same result as for a breach with no data classes at all.
            return new ArrayList<>();
        }
    }

    /**
     * The date comes back exactly as stored, with no parsing or reformatting. Both equals and
     * hashCode call this, so it must stay free of side effects.
     */
    public final String getBreachDate() {
        try {
            return json.getString("BreachDate");
        } catch (JSONException e) {
            // A missing "BreachDate" becomes the empty string, not null. This lets equals and
            // hashCode call equals and hashCode on the result without null checks, and two records
            // that both lack a date compare equal on this field.
            return "";
        }
    }

    @Override
    public final boolean equals(Object o) {
        boolean equals;
        if (this == o) return true;
        // The exact-class test, rather than instanceof, keeps equals symmetric. A subclass
        // instance is never equal to a plain Breach, even when their records match.
        if (o == null || getClass() != o.getClass()) return false;

        Breach breach = (Breach) o;
        JSONObject o1 = breach.json;

        String title1, title2;
        try {
            // A missing "Title" on either side becomes "", so two records that both lack a title
            // pass this part of the check.
            title1 = o1.getString("Title");
        } catch (JSONException e) {
            title1 = "";
        }

        try {
            title2 = json.getString("Title");
        } catch (JSONException e) {
            title2 = "";
        }

        // The title result is held back rather than returned at once. The date and count checks
        // below can still reject the pair first, and it is returned only after both have passed.
        equals = title1.equals(title2);
        // The date is compared through getBreachDate on both objects, so missing dates on both
        // sides count as a match.
        if (!breach.getBreachDate().equals(getBreachDate())) return false;

        int count1, count2;
        try {
            // The -1 fallback stands for a missing "PwnCount". Two records that both lack it
            // compare equal on this field, and a record whose count is actually -1 would match one
            // with no count.
            count1 = o1.getInt("PwnCount");
        } catch (JSONException e) {
            count1 = -1;
        }

        try {
            count2 = json.getInt("PwnCount");
        } catch (JSONException e) {
            count2 = -1;
        }

        // At this point the dates already match. The result now depends on the title comparison
        // made above.
        if (count1 != count2) return false;

        return equals;
    }

    @Override
    public final int hashCode() {
        String title;
        try {
            title = json.getString("Title");
        } catch (JSONException e) {
            title = "";
        }

        int count;
        try {
            count = json.getInt("PwnCount");
        } catch (JSONException e) {
            count = -1;
        }

        // The title and date hashes are folded with the usual factor of 31, and the count is added
        // last. For example, with a missing title, date and count the result is 31 * (31 * 0 + 0)
        // + (-1) = -1. Large string hashes overflow and wrap around in int arithmetic, which is
        // harmless because only consistency with equals matters.
        return 31 * (31 * title.hashCode() + getBreachDate().hashCode()) + count;
    }


    @Override
    public final String toString() {
        return "Breach{" +
                "mail='" + mail + '\'' +
                ", jsonObject=" + json +
                '}';
    }
}
