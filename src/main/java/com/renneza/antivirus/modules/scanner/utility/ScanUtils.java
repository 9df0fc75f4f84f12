/*
 * Hashing helpers and two rule evaluators for the scanner. The hash methods feed data in 8192-byte
 * blocks to one MessageDigest per supported algorithm and return lowercase hex digests keyed by
 * algorithm name. computeReportHashes can also keep a file's bytes on its FileReport for later
 * reuse. evaluateAppRule and evaluateFileRule read a dotted method string from a rule's values,
 * substitute placeholders into the rule value, and test one property of an AppReport or
 * FileReport. They compute digests, sizes and serial numbers lazily and cache them on the report
 * objects, while PackageUtils compares an app's install time with a reference date kept in a
 * static field.
 */
package com.renneza.antivirus.modules.scanner.utility;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.renneza.antivirus.modules.scanner.ai.rules.FileRule;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.modules.scanner.report.app.Activity;
import com.renneza.antivirus.modules.scanner.report.app.AppReport;
import com.renneza.antivirus.modules.scanner.report.app.Certificate;
import com.renneza.antivirus.modules.scanner.report.app.Permission;
import com.renneza.antivirus.modules.scanner.report.file.FileReport;
import com.renneza.antivirus.utility.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Hex;

import unnamed.SharedHelper;
import unnamed.ValueHelper;

/**
 * Its methods write no static field except PackageUtils.referenceDate; the rule evaluators instead
 * store cached results on the report and values objects they are given.
 */
public class ScanUtils {

    /**
     * Linear membership test using equals, so the comparison is exact and case-sensitive; a null
     * element or a null array yields false rather than an exception. The evaluators use it to look
     * for the "nocase" flag in a modifiers array, e.g. arrayContains("nocase", new
     * String[]{"wide", "nocase"}) returns true on the second entry.
     */
    public static boolean arrayContains(String element, String[] array) {
        if (array != null && element != null) {
            for (String str : array) {
                if (element.equals(str)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Lookup table for toHex, indexed by a nibble value 0 to 15; its letters are lowercase, and
     * the rule checks compare hashes with equalsIgnoreCase, so a rule may give a digest in either
     * case.
     */
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Hashes the remaining content of an already opened stream in a single pass, once for every
     * algorithm name that MessageDigest accepts. The stream is read to its end but not closed
     * here, so the caller keeps ownership of it. Unsupported names are dropped silently, so the
     * returned map can have fewer keys than requested, and an IOException yields an empty map
     * instead of a partial result.
     */
    public static HashMap computeStreamHashes(String[] algorithms, BufferedInputStream stream) {
        MessageDigest digest;

        ArrayList<MessageDigest> messageDigests = new ArrayList<>();
        for (String algorithm : algorithms) {
            try {
                digest = MessageDigest.getInstance(algorithm);
                messageDigests.add(digest);
            } catch (NoSuchAlgorithmException ignored) {
            }
        }
        // With no usable algorithm there is nothing to compute, so the stream is left unread and
        // an empty map is returned.
        if (messageDigests.isEmpty()) {
            return new HashMap();
        }

        HashMap hashMap = new HashMap<>();
        byte[] buffer = new byte[8192];
        try {
            int read;
            // The loop ends when read returns -1 at end of stream, and also on a return of 0. Each
            // block goes to every digest with its actual length, because the last block is usually
            // shorter than the buffer and the stale bytes after it must not be hashed.
            while ((read = stream.read(buffer)) > 0) {
                for (MessageDigest md : messageDigests) {
                    md.update(buffer, 0, read);
                }
            }

            // digest() finishes each hash and resets that MessageDigest; keys come from
            // getAlgorithm(), which gives the name the digest was requested with, so a caller
            // asking for "SHA-1" finds the result under "SHA-1".
            for (MessageDigest md : messageDigests) {
                hashMap.put(md.getAlgorithm(), toHex(md.digest()));
            }
            return hashMap;
        } catch (IOException e) {
            return new HashMap();
        } catch (Throwable th) {
            // Other throwables, including runtime exceptions and errors, propagate unchanged to
            // the caller.
            throw th;
        }
    }

    /**
     * File counterpart of computeStreamHashes: it opens the file itself. Unlike the stream
     * version, any exception, including a missing or unreadable file, is printed and turned into
     * an empty map, so a caller cannot tell a failed read from an empty algorithm list.
     */
    public static HashMap computeFileHashes(String[] algorithms, File file) {
        ArrayList<MessageDigest> messageDigests = new ArrayList<>();
        for (String algorithm : algorithms) {
            try {
                messageDigests.add(MessageDigest.getInstance(algorithm));
            } catch (NoSuchAlgorithmException unused) {
            }
        }
        if (messageDigests.isEmpty()) {
            return new HashMap();
        }

        // try-with-resources closes the file on every exit, including the normal return from
        // inside the loop.
        try (InputStream fileInputStream = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read > 0) {
                    for (MessageDigest messageDigest : messageDigests) {
                        messageDigest.update(buffer, 0, read);
                    }
                } else {
                    // A non-positive read means the whole file has been fed; the initial map
                    // capacity of 6 only sizes the map and places no limit on the number of
                    // algorithms.
                    HashMap hashMap = new HashMap(6);
                    for (MessageDigest messageDigest2 : messageDigests) {
                        hashMap.put(messageDigest2.getAlgorithm(), toHex(messageDigest2.digest()));
                    }
                    return hashMap;
                }
            }
        } catch (Exception e) {
            // Any failure is printed and yields an empty map, never a partial set of digests.
            e.printStackTrace();
            return new HashMap();
        }
    }

    /**
     * Hashes a FileReport's content, preferring bytes already cached in fileReport.chunks over
     * another read of fileReport.file. When it does read the file, it may fill that cache as a
     * side effect, so a later call for another algorithm, such as the file.sha1 and file.sha512
     * checks in evaluateFileRule make, can hash from memory. Read failures and interruption both
     * return an empty map, which those callers turn into an empty stored hash.
     */
    public static HashMap<String, String> computeReportHashes(String[] algorithms, FileReport fileReport) {
        if (fileReport.chunks != null) {
            // Content is already held in memory, hash the cached chunks
            ArrayList chunks = fileReport.getChunks();
            // The cached path performs no I/O and no interrupt check; unsupported algorithm names
            // are dropped here as in the other helpers.
            ArrayList<MessageDigest> messageDigests = new ArrayList<>();
            for (String algorithm : algorithms) {
                try {
                    messageDigests.add(MessageDigest.getInstance(algorithm));
                } catch (NoSuchAlgorithmException unused) {
                }
            }
            HashMap hashMap;
            if (messageDigests.isEmpty()) {
                hashMap = new HashMap();
            } else {
                // Chunks are replayed in list order; when the list was filled by the read loop
                // below, that is file order, so the digest equals that of the file read in one
                // pass.
                for (Object chunk : chunks) {
                    byte[] bytes = (byte[]) chunk;
                    for (MessageDigest messageDigest : messageDigests) {
                        messageDigest.update(bytes, 0, bytes.length);
                    }
                }
                hashMap = new HashMap(6);
                for (MessageDigest messageDigest : messageDigests) {
                    hashMap.put(messageDigest.getAlgorithm(), toHex(messageDigest.digest()));
                }
            }
            return hashMap;
        }

        ArrayList<MessageDigest> messageDigests = new ArrayList<>();
        for (String algorithm : algorithms) {
            try {
                messageDigests.add(MessageDigest.getInstance(algorithm));
            } catch (NoSuchAlgorithmException unused) {
            }
        }
        if (messageDigests.isEmpty()) {
            return new HashMap();
        }

        // Collects copies of each block read; they are attached to the report only after the whole
        // file has been read.
        ArrayList<byte[]> chunks = new ArrayList<>();
        // Files below 20 MB keep their read content for later use
        boolean keepChunks = fileReport.verbose && fileReport.getFileSize() < 20000000L;
        // The stream is closed by try-with-resources on each return path, including the early
        // return on interruption.
        try (InputStream inputStream = new FileInputStream(fileReport.file)) {
            byte[] buffer = new byte[8192];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    // The cache is attached only on a complete read, so an interrupted or failed
                    // read never leaves a truncated chunk list on the report. The size limit above
                    // is decimal, so a verbose 19,999,999-byte file keeps its chunks while a
                    // 20,000,000-byte one does not.
                    if (keepChunks) {
                        fileReport.chunks = chunks;
                    }
                    HashMap hashMap = new HashMap(6);
                    for (MessageDigest messageDigest : messageDigests) {
                        hashMap.put(messageDigest.getAlgorithm(), toHex(messageDigest.digest()));
                    }
                    return hashMap;
                }
                // Interruption is checked once per block so a cancelled scan stops a long read
                // between blocks; isInterrupted leaves the thread's interrupted flag set for the
                // caller, and the empty map returned carries no partial digest.
                if (Thread.currentThread().isInterrupted()) {
                    return new HashMap();
                }
                for (MessageDigest messageDigest : messageDigests) {
                    messageDigest.update(buffer, 0, read);
                }
                if (keepChunks) {
                    // The buffer is reused by the next read, so each block is copied into an array
                    // of exactly read bytes; e.g. a 20,000-byte file read in full blocks gives
                    // chunks of 8192, 8192 and 3616 bytes.
                    byte[] chunk = new byte[read];
                    System.arraycopy(buffer, 0, chunk, 0, read);
                    chunks.add(chunk);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap();
        }
    }

    /**
     * Encodes each byte as two lowercase hex characters, so the result is twice the array length
     * and an empty array gives a zero-length result.
     */
    public static String toHex(byte[] data) {
        char[] chars = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking with 255 turns Java's signed byte into 0 to 255; without it a negative byte
            // would keep its sign bits through the shift and index outside HEX_DIGITS.
            int value = data[i] & 255;
            int index = i * 2;
            char[] digits = HEX_DIGITS;
            // The high nibble comes first; e.g. byte -1 masks to 255 and yields 'f','f', and byte
            // 10 yields '0','a'.
            chars[index] = digits[value >>> 4];
            chars[index + 1] = digits[value & 15];
        }
        return new String(chars);
    }

    // Splits the set into batches of at most 1500 entries
    public static ArrayList partition(Set collection) {
        // Batches follow the set's iteration order; an empty set gives an empty list, and e.g.
        // 3200 entries give batches of 1500, 1500 and 200.
        Iterator iterator = collection.iterator();
        ArrayList arrayList = new ArrayList();
        // Math.ceil of this constant is 2000; as the initial HashSet capacity it keeps a batch of
        // 1500 entries below the default 0.75 load-factor threshold, so filling a batch causes no
        // rehash.
        int ceil = (int) Math.ceil(2000.0d);
        while (iterator.hasNext()) {
            HashSet hashSet = new HashSet(ceil);
            // The inner loop stops at 1500 entries or when the iterator runs dry, and the outer
            // loop starts a new batch only while entries remain, so no empty batch is added.
            for (int i = 0; i < 1500 && iterator.hasNext(); i++) {
                hashSet.add(iterator.next());
            }
            arrayList.add(hashSet);
        }
        return arrayList;
    }

    /**
     * Multimap insert: values are grouped per key in a HashSet created on first use. A null or
     * empty key is ignored, and a value equal to one already stored under the key, by OnlineHash's
     * equals and hashCode, is not added twice.
     */
    public static void addHash(HashMap<String, HashSet<OnlineHash>> map, String key, OnlineHash value) {
        if (key == null || key.isEmpty()) return;
        map.computeIfAbsent(key, kk -> new HashSet<>()).add(value);
    }

    /**
     * Evaluates one app rule condition against an AppReport by dispatching on the method string,
     * first on its prefix and then on the exact name. A prefix with an unknown sub-method or an
     * unknown operator falls through to the "method not found" report at the end. Numeric rule
     * values are parsed with parseInt or parseLong, so a non-numeric value throws
     * NumberFormatException.
     */
    public static boolean evaluateAppRule(LifeRule.Values values, LinkedHashMap stringsMap, AppReport appReport, String applicationId) {
        String method = values.getMethod();

        // The substitution is written back into values, so it persists on the rule object: once a
        // placeholder has been replaced with a package name, later evaluations of the same values
        // see the replaced text.
        values.setValue(values.getValue().replace("AppReport.APPLICATION_ID", appReport.getPackageName()));
        values.setValue(values.getValue().replace("BuildConfig.APPLICATION_ID", applicationId));

        // The result depends only on the rule value after substitution, not on any AppReport
        // property: it holds when the value equals either of the two literal words ignoring case,
        // or contains both of them. A value holding only the first word plus other text is false.
        if (method.startsWith("build.") && method.equals("build.target")) {
            return values.getValue().toLowerCase().contains("Google".toLowerCase()) &&
                    (values.getValue().equalsIgnoreCase("Google") ||
                    values.getValue().toLowerCase().contains("antivirus")) ||
                    values.getValue().equalsIgnoreCase("antivirus");
        } else if (method.startsWith("strings.")) {
            // The prefix is the method with "strings." and every '*' removed; e.g. "strings.$a*"
            // gives "$a", while "strings.*" gives an empty prefix.
            String prefix = method.replace("strings.", "").replace("*", "");

            ArrayList<String> patterns = new ArrayList<>();
            if (!prefix.isEmpty()) {
                boolean found = false;

                // Matching keys are expected to be adjacent, stop after the first block
                for (Map.Entry entry : (Set<Map.Entry>) stringsMap.entrySet()) {
                    // Because iteration stops at the first non-matching key after a match, only
                    // the first contiguous run of prefixed keys in the LinkedHashMap's insertion
                    // order is used; a matching key placed after an unrelated one is skipped.
                    if (((String) entry.getKey()).startsWith(prefix)) {
                        patterns.add((String) entry.getValue());
                        found = true;
                    } else if (found) {
                        break;
                    }
                }
            } else {
                // An empty prefix uses every value in the map, in insertion order.
                patterns = new ArrayList(stringsMap.values());
            }

            // required is the total number of occurrences, summed over all selected patterns and
            // across several component texts, needed for the check to pass; a value of 0 or less
            // always passes.
            int required = Integer.parseInt(values.getValue());
            boolean noCase = values.getModifier().equalsIgnoreCase("nocase");
            String text = appReport.getActivity().joinedNames;
            int count = 0;
            if (text != null) {
                // The counting happens in the for-update clause and the loop body is empty. Each
                // pattern's non-overlapping occurrences in the joined activity names are added to
                // count, with both sides lowercased when the modifier is nocase; a null text adds
                // nothing.
                for (Iterator<String> iterator = patterns.iterator(); iterator.hasNext(); count += noCase ? StringUtility.countOccurrences(iterator
                        .next().toLowerCase(), text.toLowerCase()) : StringUtility.countOccurrences(iterator.next(), text)) ;
            }

            // Further texts are searched only while the running total is short, in the fixed order
            // services, permissions, receivers, providers; e.g. with required 3, one hit in
            // activity names and two in services make the total 3 and return true before
            // permissions are read.
            if (count < required) {
                text = appReport.getService().servicesText;
                int partialCount = 0;
                if (text != null) {
                    for (Iterator<String> iterator = patterns.iterator(); iterator.hasNext(); partialCount += noCase ? StringUtility
                            .countOccurrences(iterator.next().toLowerCase(), text.toLowerCase()) : StringUtility.countOccurrences(iterator.next(), text)) ;
                }
                // partialCount holds the running total after services, count takes it over after
                // permissions, and receivers and providers are first counted into a cleared
                // partialCount and then added to count.
                partialCount += count;

                if (partialCount < required) {
                    text = appReport.getPermission().permissionsText;
                    count = 0;
                    if (text != null) {
                        for (Iterator<String> iterator = patterns.iterator(); iterator
                                .hasNext(); count += noCase ? StringUtility.countOccurrences(iterator.next().toLowerCase(), text.toLowerCase()) : StringUtility.countOccurrences(iterator.next(), text)) ;
                    }
                    count += partialCount;

                    if (count < required) {
                        partialCount = 0;
                        text = appReport.getReceiver().receiversText;
                        if (text != null) {
                            for (Iterator<String> iterator = patterns.iterator(); iterator
                                    .hasNext(); partialCount += noCase ? StringUtility.countOccurrences(iterator.next().toLowerCase(), text.toLowerCase()) : StringUtility.countOccurrences(iterator.next(), text)) ;
                        }
                        count += partialCount;

                        if (count < required) {
                            partialCount = 0;
                            text = appReport.getProvider().providersText;
                            if (text != null) {
                                for (Iterator<String> iterator = patterns.iterator(); iterator
                                        .hasNext(); partialCount += noCase ? StringUtility.countOccurrences(iterator.next().toLowerCase(), text.toLowerCase()) : StringUtility.countOccurrences(iterator.next(), text)) ;
                            }
                            count += partialCount;

                            if (count < required) {
                                return false;
                            }
                        }
                    }
                }
            }
            // Reached whenever the total met required at some stage, since the only shortfall exit
            // is the false return after providers.
            return true;
        } else if (method.startsWith("appName.")) {
            // appName checks compare the report's label; the modifier must equal "nocase" ignoring
            // case to switch to case-insensitive comparison, so a modifier carrying extra words
            // keeps the comparison case-sensitive.
            if (method.equals("appName.equals")) {
                return values.getModifier().equalsIgnoreCase("nocase") ? appReport.getLabel().equalsIgnoreCase(values
                        .getValue()) : appReport.getLabel().equals(values.getValue());
            }

            if (method.equals("appName.contains")) {
                return values.getModifier().equalsIgnoreCase("nocase") ? appReport.getLabel().toLowerCase().contains(values.getValue()
                        .toLowerCase()) : appReport.getLabel().contains(values.getValue());
            }

            if (method.equals("appName.startsWith")) {
                return values.getModifier().equalsIgnoreCase("nocase") ? appReport.getLabel().toLowerCase().startsWith(values
                        .getValue().toLowerCase()) : appReport.getLabel().startsWith(values.getValue());
            }

            if (method.equals("appName.endsWith")) {
                return values.getModifier().equalsIgnoreCase("nocase") ? appReport.getLabel().toLowerCase().endsWith(values
                        .getValue().toLowerCase()) : appReport.getLabel().endsWith(values.getValue());
            }

            if (method.equals("appName.matches")) {
                // Doubled backslashes in the rule text are collapsed to single ones before use as
                // a regex, e.g. a stored value \\d+ becomes \d+; String.matches requires the whole
                // label to match, not a substring.
                return appReport.getLabel().matches(values.getValue().replace("\\\\", "\\"));
            }
        } else if (method.startsWith("packageName.")) {
            // packageName checks mirror the appName ones on getPackageName(), with the same
            // exact-"nocase" modifier rule and whole-string regex matching.
            if (method.equals("packageName.equals")) {
                return values.getModifier().equalsIgnoreCase("nocase") ? appReport.getPackageName().equalsIgnoreCase(values
                        .getValue()) : appReport.getPackageName().equals(values.getValue());
            }

            if (method.equals("packageName.contains")) {
                return values.getModifier().equalsIgnoreCase("nocase") ? appReport.getPackageName().toLowerCase().contains(values
                        .getValue().toLowerCase()) : appReport.getPackageName().contains(values.getValue());
            }

            if (method.equals("packageName.startsWith")) {
                return values.getModifier().equalsIgnoreCase("nocase") ? appReport.getPackageName().toLowerCase().startsWith(values
                        .getValue().toLowerCase()) : appReport.getPackageName().startsWith(values.getValue());
            }

            if (method.equals("packageName.endsWith")) {
                return values.getModifier().equalsIgnoreCase("nocase") ? appReport.getPackageName().toLowerCase().endsWith(values
                        .getValue().toLowerCase()) : appReport.getPackageName().endsWith(values.getValue());
            }

            if (method.equals("packageName.matches")) {
                return appReport.getPackageName().matches(values.getValue().replace("\\\\", "\\"));
            }
        } else if (method.startsWith("installer.")) {
            // installer checks use the installer package name and support equals, contains and
            // startsWith only; any other installer sub-method reaches the "method not found"
            // report.
            if (method.equals("installer.equals")) {
                return values.getModifier().equalsIgnoreCase("nocase") ? appReport.getInstallerPackageName().equalsIgnoreCase(values
                        .getValue()) : appReport.getInstallerPackageName().equals(values.getValue());
            }

            if (method.equals("installer.contains")) {
                return values.getModifier().equalsIgnoreCase("nocase") ? appReport.getInstallerPackageName().toLowerCase().contains(values
                        .getValue().toLowerCase()) : appReport.getInstallerPackageName().contains(values.getValue());
            }

            if (method.equals("installer.startsWith")) {
                return values.getModifier().equalsIgnoreCase("nocase") ? appReport.getInstallerPackageName().toLowerCase().startsWith(values
                        .getValue().toLowerCase()) : appReport.getInstallerPackageName().startsWith(values.getValue());
            }
        } else if (method.startsWith("file.")) {
            // When appReport.sha1 is still null, the digest is computed through
            // appReport.computeHashes and stored on the report, so later rules reuse it; a missing
            // result is stored as an empty string and likewise not recomputed.
            if (method.equals("file.sha1.equals")) {
                String hash = appReport.sha1;
                if (hash == null) {
                    hash = appReport.computeHashes(new String[]{"SHA-1"}).getOrDefault("SHA-1", "");
                    appReport.sha1 = hash;
                }
                return hash.equalsIgnoreCase(values.getValue());
            }

            // SHA-256 and MD5 come from the report's getters instead of the field cache used here
            // for SHA-1 and SHA-512.
            if (method.equals("file.sha256.equals")) {
                return appReport.getSha256().equalsIgnoreCase(values.getValue());
            }

            if (method.equals("file.sha512.equals")) {
                String hash = appReport.sha512;
                if (hash == null) {
                    hash = appReport.computeHashes(new String[]{"SHA-512"}).getOrDefault("SHA-512", "");
                    appReport.sha512 = hash;
                }
                return hash.equalsIgnoreCase(values.getValue());
            }

            if (method.equals("file.md5.equals")) {
                return appReport.getMd5().equalsIgnoreCase(values.getValue());
            }

            // startsWith lets one branch serve file.size and its .kb, .mb and .gb variants, with
            // the value giving the expected size in the unit the suffix names; an unrecognised
            // suffix leaves the size in bytes.
            if (method.startsWith("file.size")) {
                long expected = Long.parseLong(values.getValue());
                long size = appReport.fileSize;
                // -1 marks an unknown size. For an installed app it is read from
                // applicationInfo.publicSourceDir and cached, with 0 cached if that fails; for a
                // FILE report it is taken from the FileReport each time without caching; any other
                // type leaves size at -1.
                if (size == -1L) {
                    AppReport.Type type = appReport.type;
                    if (type == AppReport.Type.INSTALLED) {
                        try {
                            size = (new File(appReport.applicationInfo.publicSourceDir)).length();
                            appReport.fileSize = size;
                        } catch (Exception e) {
                            size = 0L;
                            appReport.fileSize = 0L;
                        }
                    } else if (type == AppReport.Type.FILE) {
                        size = appReport.fileReport.getFileSize();
                    }
                }

                // Units are binary and divided with integer truncation; e.g. 1,500,000 bytes is
                // 1464 for .kb and 1 for .mb, so a .mb rule with == 1 matches files from 1,048,576
                // to 2,097,151 bytes.
                String unit = method.replace("file.size", "");
                if (unit.equalsIgnoreCase(".kb")) {
                    size /= 1024L;
                } else if (unit.equalsIgnoreCase(".mb")) {
                    size /= 1024L * 1024L;
                } else if (unit.equalsIgnoreCase(".gb")) {
                    size /= 1024L * 1024L * 1024L;
                }

                // The comparison operator comes from the modifier here, whereas evaluateFileRule
                // reads it from getOperator(); an unrecognised operator leaves the branch and ends
                // in the "method not found" report.
                String operator = values.getModifier();
                if (operator.equals("==")) {
                    return size == expected;
                }

                if (operator.equals(">=")) {
                    return size >= expected;
                }

                if (operator.equals("<=")) {
                    return size <= expected;
                }

                if (operator.equals(">")) {
                    return size > expected;
                }

                if (operator.equals("<")) {
                    return size < expected;
                }
            }
        } else if (method.startsWith("certificate.")) {
            // Certificate digests are computed on first use with getHexDigest and cached in the
            // Certificate object, so a repeated check on the same report reads the stored value.
            if (method.equals("certificate.sha1.equals")) {
                Certificate certificate = appReport.getCertificate();
                String hash = certificate.sha1;
                if (hash == null) {
                    hash = certificate.getHexDigest("SHA-1");
                    certificate.sha1 = hash;
                }
                return hash.equalsIgnoreCase(values.getValue());
            }

            if (method.equals("certificate.sha256.equals")) {
                Certificate certificate = appReport.getCertificate();
                String hash = certificate.sha256;
                if (hash == null) {
                    hash = certificate.getHexDigest("SHA-256");
                    certificate.sha256 = hash;
                }
                return hash.equalsIgnoreCase(values.getValue());
            }

            if (method.equals("certificate.sha512.equals")) {
                Certificate certificate = appReport.getCertificate();
                String hash = certificate.sha512;
                if (hash == null) {
                    hash = certificate.getHexDigest("SHA-512");
                    certificate.sha512 = hash;
                }
                return hash.equalsIgnoreCase(values.getValue());
            }

            if (method.equals("certificate.md5.equals")) {
                Certificate certificate = appReport.getCertificate();
                String hash = certificate.md5;
                if (hash == null) {
                    hash = certificate.getHexDigest("MD5");
                    certificate.md5 = hash;
                }
                return hash.equalsIgnoreCase(values.getValue());
            }

            // The serial is cached as a hex string; any failure in reading it caches an empty
            // string, so the lookup is not retried.
            if (method.equals("certificate.serial.equals")) {
                Certificate certificate = appReport.getCertificate();
                String serial = certificate.serialNumber;
                if (serial == null) {
                    try {
                        // BigInteger.toString(16) gives lowercase hex without leading zeros, e.g.
                        // serial 255 gives "ff", so a rule value written as "0ff" does not match;
                        // case is ignored in the comparison.
                        serial = certificate.x509Certificate.getSerialNumber().toString(16);
                        certificate.serialNumber = serial;
                    } catch (Exception e) {
                        certificate.serialNumber = "";
                        serial = "";
                    }
                }
                return serial.equalsIgnoreCase(values.getValue());
            }

            // Issuer checks read two flags from the modifier by substring: containing
            // "with_spaces" passes false to getIssuer, otherwise true, and containing "nocase"
            // makes contains and equals case-insensitive. A modifier such as "nocase with_spaces"
            // sets both, and matches ignores the nocase flag.
            if (method.startsWith("certificate.issuer.")) {
                if (method.equals("certificate.issuer.contains")) {
                    boolean withoutSpaces = !values.getModifier().toLowerCase().contains("with_spaces".toLowerCase());
                    return values.getModifier().toLowerCase().contains("nocase") ? appReport
                            .getCertificate().getIssuer(withoutSpaces).toLowerCase().contains(values.getValue().toLowerCase()) : appReport
                            .getCertificate().getIssuer(withoutSpaces).contains(values.getValue());
                }

                if (method.equals("certificate.issuer.matches")) {
                    boolean withoutSpaces = !values.getModifier().toLowerCase().contains("with_spaces".toLowerCase());
                    return appReport.getCertificate().getIssuer(withoutSpaces).matches(values.getValue().replace("\\\\", "\\"));
                }

                if (method.equals("certificate.issuer.equals")) {
                    boolean withoutSpaces = !values.getModifier().toLowerCase().contains("with_spaces".toLowerCase());
                    return values.getModifier().toLowerCase().contains("nocase") ? appReport
                            .getCertificate().getIssuer(withoutSpaces).equalsIgnoreCase(values.getValue()) : appReport
                            .getCertificate().getIssuer(withoutSpaces).equals(values.getValue());
                }
            }

            // Subject checks follow the same modifier flags and regex rules as the issuer checks,
            // using getSubject.
            if (method.startsWith("certificate.subject.")) {
                if (method.equals("certificate.subject.contains")) {
                    boolean withoutSpaces = !values.getModifier().toLowerCase().contains("with_spaces".toLowerCase());
                    return values.getModifier().toLowerCase().contains("nocase") ? appReport
                            .getCertificate().getSubject(withoutSpaces).toLowerCase().contains(values.getValue().toLowerCase()) : appReport
                            .getCertificate().getSubject(withoutSpaces).contains(values.getValue());
                }

                if (method.equals("certificate.subject.matches")) {
                    boolean withoutSpaces = !values.getModifier().toLowerCase().contains("with_spaces".toLowerCase());
                    return appReport.getCertificate().getSubject(withoutSpaces).matches(values.getValue().replace("\\\\", "\\"));
                }

                if (method.equals("certificate.subject.equals")) {
                    boolean withoutSpaces = !values.getModifier().toLowerCase().contains("with_spaces".toLowerCase());
                    return values.getModifier().toLowerCase().contains("nocase") ? appReport
                            .getCertificate().getSubject(withoutSpaces).equalsIgnoreCase(values.getValue()) : appReport
                            .getCertificate().getSubject(withoutSpaces).equals(values.getValue());
                }
            }

            // Validity dates are compared as Date.toString() text, which depends on the device's
            // default time zone, and every variant here ignores case regardless of the modifier.
            if (method.startsWith("certificate.notBefore.")) {
                if (method.equals("certificate.notBefore.equals")) {
                    return appReport.getCertificate().getValidFromDate().toString().equalsIgnoreCase(values.getValue());
                }

                if (method.equals("certificate.notBefore.contains")) {
                    return appReport.getCertificate().getValidFromDate().toString().toLowerCase().contains(values.getValue()
                            .toLowerCase());
                }

                if (method.equals("certificate.notBefore.startsWith")) {
                    return appReport.getCertificate().getValidFromDate().toString().toLowerCase().startsWith(values.getValue()
                            .toLowerCase());
                }

                if (method.equals("certificate.notBefore.endsWith")) {
                    return appReport.getCertificate().getValidFromDate().toString().toLowerCase().endsWith(values.getValue()
                            .toLowerCase());
                }
            }

            // The expiry checks match the notBefore ones, using getExpiryDate.
            if (method.startsWith("certificate.notAfter.")) {
                if (method.equals("certificate.notAfter.equals")) {
                    return appReport.getCertificate().getExpiryDate().toString().equalsIgnoreCase(values.getValue());
                }

                if (method.equals("certificate.notAfter.contains")) {
                    return appReport.getCertificate().getExpiryDate().toString().toLowerCase().contains(values.getValue()
                            .toLowerCase());
                }

                if (method.equals("certificate.notAfter.startsWith")) {
                    return appReport.getCertificate().getExpiryDate().toString().toLowerCase().startsWith(values.getValue()
                            .toLowerCase());
                }

                if (method.equals("certificate.notAfter.endsWith")) {
                    return appReport.getCertificate().getExpiryDate().toString().toLowerCase().endsWith(values.getValue()
                            .toLowerCase());
                }
            }
        } else if (method.startsWith("permission.")) {
            // Membership test through the permissions collection's contains, with the rule value
            // used unchanged.
            if (method.equals("permission.contains")) {
                Permission permission = appReport.getPermission();
                String value = values.getValue();
                return permission.permissions.contains(value);
            }

            // Plain substring test on the joined permissionsText, case-insensitive only when the
            // modifier equals "nocase"; a report with no joined text fails the check.
            if (method.equals("permission.containsRegex")) {
                Permission permission = appReport.getPermission();
                String value = values.getValue();
                boolean noCase = values.getModifier().equalsIgnoreCase("nocase");
                String text = permission.permissionsText;
                if (text == null) {
                    return false;
                }
                return noCase ? text.toLowerCase().contains(value.toLowerCase()) : text.contains(value);
            }

            // Compares the number of entries in permissions with the parsed value using the
            // operator held in the modifier; startsWith accepts any method beginning with
            // permission.num.
            if (method.startsWith("permission.num")) {
                String operator = values.getModifier();
                int number = Integer.parseInt(values.getValue());
                if (operator.equals("==")) {
                    return appReport.getPermission().permissions.size() == number;
                }

                if (operator.equals(">=")) {
                    return appReport.getPermission().permissions.size() >= number;
                }

                if (operator.equals("<=")) {
                    return appReport.getPermission().permissions.size() <= number;
                }

                if (operator.equals(">")) {
                    return appReport.getPermission().permissions.size() > number;
                }

                if (operator.equals("<")) {
                    return appReport.getPermission().permissions.size() < number;
                }
            }
        } else if (method.startsWith("activity.")) {
            // activity.contains tests activityNames membership; containsRegex below does a
            // substring test on the joinedNames field and fails when that field is null.
            if (method.equals("activity.contains")) {
                Activity activity = appReport.getActivity();
                String value = values.getValue();
                return activity.activityNames.contains(value);
            }

            if (method.equals("activity.containsRegex")) {
                Activity activity = appReport.getActivity();
                String value = values.getValue();
                boolean noCase = values.getModifier().equalsIgnoreCase("nocase");
                String text = activity.joinedNames;
                if (text == null) {
                    return false;
                }
                return noCase ? text.toLowerCase().contains(value.toLowerCase()) : text.contains(value);
            }

            // This variant reads joined names through getJoinedNames() rather than the field, and
            // requires the whole text to match the collapsed regex.
            if (method.equals("activity.matchesRegex")) {
                return appReport.getActivity().getJoinedNames().matches(values.getValue().replace("\\\\", "\\"));
            }

            // Count checks on activityNames follow the same operator-in-modifier scheme as
            // permission.num.
            if (method.startsWith("activity.num")) {
                String operator = values.getModifier();
                int number = Integer.parseInt(values.getValue());
                if (operator.equals("==")) {
                    return appReport.getActivity().activityNames.size() == number;
                }

                if (operator.equals(">=")) {
                    return appReport.getActivity().activityNames.size() >= number;
                }

                if (operator.equals("<=")) {
                    return appReport.getActivity().activityNames.size() <= number;
                }

                if (operator.equals(">")) {
                    return appReport.getActivity().activityNames.size() > number;
                }

                if (operator.equals("<")) {
                    return appReport.getActivity().activityNames.size() < number;
                }
            }
        } else if (method.startsWith("mainActivity.")) {
            // Compares the launcher class name with the same exact-"nocase" modifier rule as
            // appName; only equals and contains are recognised.
            if (method.equals("mainActivity.equals")) {
                return values.getModifier().equalsIgnoreCase("nocase") ? appReport.getLauncherClassName().equalsIgnoreCase(values
                        .getValue()) : appReport.getLauncherClassName().equals(values.getValue());
            }

            if (method.equals("mainActivity.contains")) {
                return values.getModifier().equalsIgnoreCase("nocase") ? appReport.getLauncherClassName().toLowerCase().contains(values
                        .getValue().toLowerCase()) : appReport.getLauncherClassName().contains(values.getValue());
            }
        } else if (method.startsWith("service.")) {
            // The service, receiver, feature, provider and libraries checks delegate contains and
            // containsRegex to the report component, passing the nocase flag as a boolean, and
            // apply matchesRegex to the component's joined text after collapsing doubled
            // backslashes.
            if (method.equals("service.contains")) {
                return appReport.getService().hasService(values.getValue());
            }

            if (method.equals("service.containsRegex")) {
                return appReport.getService().containsServicesText(values.getValue(), values.getModifier().equalsIgnoreCase("nocase"));
            }

            if (method.equals("service.matchesRegex")) {
                return appReport.getService().getServicesText().matches(values.getValue().replace("\\\\", "\\"));
            }

            // The count compares services.size() with the modifier's operator; the
            // service.permission checks after it go through the component's service permission
            // accessors instead of the service names.
            if (method.startsWith("service.num")) {
                String operator = values.getModifier();
                int number = Integer.parseInt(values.getValue());
                if (operator.equals("==")) {
                    return appReport.getService().services.size() == number;
                }

                if (operator.equals(">=")) {
                    return appReport.getService().services.size() >= number;
                }

                if (operator.equals("<=")) {
                    return appReport.getService().services.size() <= number;
                }

                if (operator.equals(">")) {
                    return appReport.getService().services.size() > number;
                }

                if (operator.equals("<")) {
                    return appReport.getService().services.size() < number;
                }
            }

            if (method.equals("service.permission.contains")) {
                return appReport.getService().hasServicePermission(values.getValue());
            }

            if (method.equals("service.permission.containsRegex")) {
                return appReport.getService().containsServicePermissionsText(values.getValue(), values.getModifier().equalsIgnoreCase("nocase"));
            }

            if (method.equals("service.permission.matchesRegex")) {
                return appReport.getService().getServicePermissionsText().matches(values.getValue().replace("\\\\", "\\"));
            }
        } else if (method.startsWith("receiver.")) {
            // Receiver checks mirror the service ones, including the receiver.permission forms, on
            // the receivers component.
            if (method.equals("receiver.contains")) {
                return appReport.getReceiver().hasReceiver(values.getValue());
            }

            if (method.equals("receiver.containsRegex")) {
                return appReport.getReceiver().containsReceiversText(values.getValue(), values.getModifier().equalsIgnoreCase("nocase"));
            }

            if (method.equals("receiver.matchesRegex")) {
                return appReport.getReceiver().getReceiversText().matches(values.getValue().replace("\\\\", "\\"));
            }

            if (method.startsWith("receiver.num")) {
                String operator = values.getModifier();
                int number = Integer.parseInt(values.getValue());
                if (operator.equals("==")) {
                    return appReport.getReceiver().receivers.size() == number;
                }

                if (operator.equals(">=")) {
                    return appReport.getReceiver().receivers.size() >= number;
                }

                if (operator.equals("<=")) {
                    return appReport.getReceiver().receivers.size() <= number;
                }

                if (operator.equals(">")) {
                    return appReport.getReceiver().receivers.size() > number;
                }

                if (operator.equals("<")) {
                    return appReport.getReceiver().receivers.size() < number;
                }
            }

            if (method.equals("receiver.permission.contains")) {
                return appReport.getReceiver().hasReceiverPermission(values.getValue());
            }

            if (method.equals("receiver.permission.containsRegex")) {
                return appReport.getReceiver().containsReceiverPermissionsText(values.getValue(), values.getModifier().equalsIgnoreCase("nocase"));
            }

            if (method.equals("receiver.permission.matchesRegex")) {
                return appReport.getReceiver().getReceiverPermissionsText().matches(values.getValue().replace("\\\\", "\\"));
            }
        } else if (method.startsWith("feature.")) {
            // Feature checks follow the same pattern; the count uses featureNames and regex
            // matching uses getJoinedFeatures().
            if (method.equals("feature.contains")) {
                return appReport.getFeatures().hasFeature(values.getValue());
            }

            if (method.equals("feature.containsRegex")) {
                return appReport.getFeatures().containsFeature(values.getValue(), values.getModifier().equalsIgnoreCase("nocase"));
            }

            if (method.equals("feature.matchesRegex")) {
                return appReport.getFeatures().getJoinedFeatures().matches(values.getValue().replace("\\\\", "\\"));
            }

            if (method.startsWith("feature.num")) {
                String operator = values.getModifier();
                int number = Integer.parseInt(values.getValue());
                if (operator.equals("==")) {
                    return appReport.getFeatures().featureNames.size() == number;
                }

                if (operator.equals(">=")) {
                    return appReport.getFeatures().featureNames.size() >= number;
                }

                if (operator.equals("<=")) {
                    return appReport.getFeatures().featureNames.size() <= number;
                }

                if (operator.equals(">")) {
                    return appReport.getFeatures().featureNames.size() > number;
                }

                if (operator.equals("<")) {
                    return appReport.getFeatures().featureNames.size() < number;
                }
            }
        } else if (method.startsWith("provider.")) {
            // Provider checks follow the same pattern on the providers component.
            if (method.equals("provider.contains")) {
                return appReport.getProvider().hasProvider(values.getValue());
            }

            if (method.equals("provider.containsRegex")) {
                return appReport.getProvider().containsProvidersText(values.getValue(), values.getModifier().equalsIgnoreCase("nocase"));
            }

            if (method.equals("provider.matchesRegex")) {
                return appReport.getProvider().getProvidersText().matches(values.getValue().replace("\\\\", "\\"));
            }

            if (method.startsWith("provider.num")) {
                String operator = values.getModifier();
                int number = Integer.parseInt(values.getValue());
                if (operator.equals("==")) {
                    return appReport.getProvider().providers.size() == number;
                }

                if (operator.equals(">=")) {
                    return appReport.getProvider().providers.size() >= number;
                }

                if (operator.equals("<=")) {
                    return appReport.getProvider().providers.size() <= number;
                }

                if (operator.equals(">")) {
                    return appReport.getProvider().providers.size() > number;
                }

                if (operator.equals("<")) {
                    return appReport.getProvider().providers.size() < number;
                }
            }
        } else if (method.startsWith("libraries.")) {
            // Library checks follow the same pattern on the libraries component.
            if (method.equals("libraries.contains")) {
                return appReport.getLibraries().hasLibrary(values.getValue());
            }

            if (method.equals("libraries.containsRegex")) {
                return appReport.getLibraries().containsLibrariesText(values.getValue(), values.getModifier().equalsIgnoreCase("nocase"));
            }

            if (method.equals("libraries.matchesRegex")) {
                return appReport.getLibraries().getLibrariesText().matches(values.getValue().replace("\\\\", "\\"));
            }

            if (method.startsWith("libraries.num")) {
                String operator = values.getModifier();
                int number = Integer.parseInt(values.getValue());
                if (operator.equals("==")) {
                    return appReport.getLibraries().libraries.size() == number;
                }

                if (operator.equals(">=")) {
                    return appReport.getLibraries().libraries.size() >= number;
                }

                if (operator.equals("<=")) {
                    return appReport.getLibraries().libraries.size() <= number;
                }

                if (operator.equals(">")) {
                    return appReport.getLibraries().libraries.size() > number;
                }

                if (operator.equals("<")) {
                    return appReport.getLibraries().libraries.size() < number;
                }
            }
        } else if (method.startsWith("versionName.")) {
            // versionName checks follow the appName modifier rule; matches applies the collapsed
            // regex to the whole version name.
            if (method.equals("versionName.equals")) {
                return values.getModifier().equalsIgnoreCase("nocase") ? appReport.getVersionName().equalsIgnoreCase(values
                        .getValue().toLowerCase()) : appReport.getVersionName().equals(values.getValue());
            }

            if (method.equals("versionName.contains")) {
                return values.getModifier().equalsIgnoreCase("nocase") ? appReport.getVersionName().toLowerCase().contains(values
                        .getValue().toLowerCase()) : appReport.getVersionName().contains(values.getValue());
            }

            if (method.equals("versionName.startsWith")) {
                return values.getModifier().equalsIgnoreCase("nocase") ? appReport.getVersionName().toLowerCase().startsWith(values
                        .getValue().toLowerCase()) : appReport.getVersionName().startsWith(values.getValue());
            }

            if (method.equals("versionName.matches")) {
                return appReport.getVersionName().matches(values.getValue().replace("\\\\", "\\"));
            }
        } else if (method.startsWith("versionCode.")) {
            // The version code is compared as a long, so the rule value is parsed with parseLong;
            // only the exact name versionCode.num is recognised.
            if (method.equals("versionCode.num")) {
                String operator = values.getModifier();
                long number = Long.parseLong(values.getValue());
                if (operator.equals("==")) {
                    return appReport.getVersionCode() == number;
                }

                if (operator.equals(">=")) {
                    return appReport.getVersionCode() >= number;
                }

                if (operator.equals("<=")) {
                    return appReport.getVersionCode() <= number;
                }

                if (operator.equals(">")) {
                    return appReport.getVersionCode() > number;
                }

                if (operator.equals("<")) {
                    return appReport.getVersionCode() < number;
                }
            }
        } else if (method.startsWith("sdk.")) {
            // sdk.min.num and sdk.target.num compare the minimum and target SDK levels with the
            // modifier's operator; both are matched by startsWith.
            if (method.startsWith("sdk.min.num")) {
                String operator = values.getModifier();
                int number = Integer.parseInt(values.getValue());
                if (operator.equals("==")) {
                    return appReport.getMinSdkVersion() == number;
                }

                if (operator.equals(">=")) {
                    return appReport.getMinSdkVersion() >= number;
                }

                if (operator.equals("<=")) {
                    return appReport.getMinSdkVersion() <= number;
                }

                if (operator.equals(">")) {
                    return appReport.getMinSdkVersion() > number;
                }

                if (operator.equals("<")) {
                    return appReport.getMinSdkVersion() < number;
                }
            }

            if (method.startsWith("sdk.target.num")) {
                String operator = values.getModifier();
                int number = Integer.parseInt(values.getValue());
                if (operator.equals("==")) {
                    return appReport.getTargetSdkVersion() == number;
                }

                if (operator.equals(">=")) {
                    return appReport.getTargetSdkVersion() >= number;
                }

                if (operator.equals("<=")) {
                    return appReport.getTargetSdkVersion() <= number;
                }

                if (operator.equals(">")) {
                    return appReport.getTargetSdkVersion() > number;
                }

                if (operator.equals("<")) {
                    return appReport.getTargetSdkVersion() < number;
                }
            }
        } else {
            // The last branch covers methods without a recognised prefix, including build.* names
            // other than build.target; isSystemApp is the only bare name accepted, and any other
            // method is reported through SharedHelper.throwIllegalArgument, with false returned
            // should that call return.
            if (!method.equals("isSystemApp")) {
                SharedHelper.throwIllegalArgument("method not found: " + method);
                return false;
            }

            // Boolean.parseBoolean yields true only for "true" in any case, so any other rule
            // value means the app must not be a system app.
            if (appReport.isSystemApp != Boolean.parseBoolean(values.getValue())) {
                return false;
            }
            return true;
        }

        // Reached when a known prefix has no matching sub-method or operator, e.g. appName.regex
        // or a file.size rule with modifier "!=".
        SharedHelper.throwIllegalArgument("method not found: " + method);
        return false;
    }

    /**
     * Helpers that compare an app's first install time with a reference date taken from the first
     * install time of a platform package.
     */
    public static class PackageUtils {

        /**
         * Shared by all callers and filled lazily by isOlderThanReference; once set it is not
         * refreshed here, and because it is public, other code can replace it.
         */
        public static Date referenceDate;

        /**
         * Returns true for system apps and for apps whose normalised first install time is on or
         * before the reference date, false otherwise. Two hard-coded package names return false
         * before any other test, and any exception while reading package info, such as
         * NameNotFoundException for an uninstalled package, also returns false.
         */
        public static boolean isOlderThanReference(PackageManager pm, ApplicationInfo applicationInfo) {
            if (applicationInfo.packageName.equals("com.spotify.music") || applicationInfo.packageName.equals("com.netflix.mediaclient"))
                return false;
            // FLAG_UPDATED_SYSTEM_APP or FLAG_SYSTEM is enough, and this test needs no
            // PackageManager lookup because it runs before the date is read.
            if ((applicationInfo.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) != 0)
                return true;

            try {
                // The reference date is computed on first need and kept in the static field; since
                // getReferenceDate falls back to the current time, that fallback is cached too.
                if (referenceDate == null) {
                    referenceDate = getReferenceDate(pm);
                }

                // Both the app's time and the reference date go through getTomorrowMidnight, so
                // they are compared after the same normalisation; compareTo <= 0 counts an equal
                // date as older.
                Date date = Utility.DateUtility.getTomorrowMidnight(pm.getPackageInfo(applicationInfo.packageName, 0).firstInstallTime);
                if (date.compareTo(referenceDate) <= 0) {
                    return true;
                }
            } catch (Exception ignored) {
            }

            return false;
        }

        /**
         * Tries six platform packages in a fixed order and uses the first one installed; only
         * NameNotFoundException is caught, so each missing package moves on to the next candidate.
         */
        public static Date getReferenceDate(PackageManager pm) {
            try {
                return Utility.DateUtility.getTomorrowMidnight(pm.getPackageInfo("com.android.settings", 0).firstInstallTime);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            try {
                return Utility.DateUtility.getTomorrowMidnight(pm.getPackageInfo("com.android.systemui", 0).firstInstallTime);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            try {
                return Utility.DateUtility.getTomorrowMidnight(pm.getPackageInfo("com.android.bluetooth", 0).firstInstallTime);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            try {
                return Utility.DateUtility.getTomorrowMidnight(pm.getPackageInfo("com.android.mtp", 0).firstInstallTime);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            try {
                return Utility.DateUtility.getTomorrowMidnight(pm.getPackageInfo("com.android.shell", 0).firstInstallTime);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            try {
                return Utility.DateUtility.getTomorrowMidnight(pm.getPackageInfo("com.android.phone", 0).firstInstallTime);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            // If none of the packages is found, the current time is returned without the
            // getTomorrowMidnight normalisation applied to the other results.
            return new Date();
        }
    }

    /**
     * String helpers used by the strings check in evaluateAppRule.
     */
    public static class StringUtility {

        /**
         * Counts non-overlapping occurrences of subString in string; note the argument order,
         * pattern first. The guard returns 0 for null or empty input, which also prevents an
         * endless loop, since an empty pattern is found at every index without advancing.
         */
        public static int countOccurrences(String subString, CharSequence string) {
            if (string == null || string.length() == 0 || subString == null || subString.length() == 0)
                return 0;

            int count = 0;
            int lastIndex = 0;

            while (true) {
                lastIndex = string.toString().indexOf(subString.toString(), lastIndex);
                if (lastIndex != -1) {
                    count++;
                    // Skipping past the whole match makes counts non-overlapping; e.g. "aa" in
                    // "aaaa" is found at 0 and 2 and gives 2, not 3.
                    lastIndex += subString.length();
                } else {
                    return count;
                }
            }
        }
    }

    /**
     * Evaluates one file rule condition against a FileReport. strings.match, strings.count and
     * strings.position look up named string definitions in stringsArray, and file.* methods test
     * digests, name, path and size. Unknown methods, variables, operators, and string types in
     * count and position are reported through SharedHelper, with false returned if that call
     * returns.
     */
    public static boolean evaluateFileRule(FileRule.Values values, LinkedHashMap<String, FileRule.Strings> stringsArray, FileReport fileReport) {
        // The report owns these maps, and strings.count passes them to
        // FileReport.countOccurrences: indexCache and offsetCache with the UTF-8 text,
        // patternCache and countCache with getText().
        HashMap countCache = fileReport.countCache;
        HashMap patternCache = fileReport.patternCache;
        HashMap offsetCache = fileReport.offsetCache;
        HashMap indexCache = fileReport.indexCache;

        String method = values.getMethod();

        // Placeholders are substituted and written back into values, so the change persists on the
        // rule; e.g. for a 1,048,576-byte file a value of FileReport.FILESIZE becomes "1048576"
        // and can then be parsed by the file.size check.
        values.setValue(values.getValue().replace("FileReport.NAME", fileReport.getFileName()));
        values.setValue(values.getValue().replace("FileReport.FILESIZE", String.valueOf(fileReport.getFileSize())));

        if (method.startsWith("strings.")) {
            if (method.equals("strings.match")) {
                // Collect all variables that need to be compared
                String variable = values.getVariable();
                ArrayList<FileRule.Strings> candidates = new ArrayList<>();

                // A trailing '*' selects every definition whose key starts with the rest, scanning
                // all keys in insertion order rather than stopping after the first run as the app
                // rule does; a bare "*" selects all definitions.
                if (variable.endsWith("*")) {
                    variable = variable.substring(0, variable.length() - 1);

                    for (String key : stringsArray.keySet()) {
                        if (variable.isEmpty() || key.startsWith(variable)) {
                            FileRule.Strings strings = stringsArray.get(key);
                            if (strings != null) candidates.add(strings);
                        }
                    }
                } else {
                    // "all" and "them" select every definition; any other name must be an exact
                    // key, and a missing key leaves no candidates.
                    if (variable.equalsIgnoreCase("all") || variable.equalsIgnoreCase("them")) {
                        candidates.addAll(stringsArray.values());
                    } else {
                        FileRule.Strings strings = stringsArray.get(variable);
                        if (strings != null) candidates.add(strings);
                    }
                }

                if (!candidates.isEmpty()) {
                    int matchRequirement;

                    // The rule value sets how many candidates must match: empty or "any" means 1,
                    // "all" means every candidate, otherwise a number; e.g. value "2" with three
                    // candidates passes as soon as a second one matches.
                    if (values.getValue().isEmpty() || values.getValue().equalsIgnoreCase("any")) {
                        matchRequirement = 1;
                    } else {
                        if (values.getValue().equalsIgnoreCase("all")) {
                            matchRequirement = candidates.size();
                        } else {
                            matchRequirement = Integer.parseInt(values.getValue());
                        }
                    }
                    // A requirement above the candidate count can never be met, so it fails before
                    // any content is searched; a requirement of 0 or less always passes.
                    if (matchRequirement > candidates.size()) {
                        return false;
                    } else {
                        int matches = 0;
                        // Candidates are tried in order and the loop returns as soon as the
                        // requirement is reached. The continue statements in the string case skip
                        // both the increment and this check for a candidate that does not match,
                        // and a type not listed in the switch counts as no match.
                        for (FileRule.Strings str : candidates) {
                            switch (str.getType()) {
                                case "string" -> {
                                    // The nocase form searches the UTF-8 text; a missing text or
                                    // pattern counts as no match.
                                    if (arrayContains("nocase", str.getModifiers())) {
                                        String text = fileReport.getUtf8Text();
                                        String pattern = str.getValue();
                                        if (text == null || pattern == null) {
                                            continue;
                                        }
                                        int length = pattern.length();
                                        // A zero-length nocase pattern skips the search and counts
                                        // as a match.
                                        if (length != 0) {
                                            // Case-insensitive search, only comparing regions whose first character fits
                                            char lowerFirst = Character.toLowerCase(pattern.charAt(0));
                                            char upperFirst = Character.toUpperCase(pattern.charAt(0));
                                            // lastStart is the last index where the pattern still
                                            // fits; when the pattern is longer than the text it is
                                            // negative and the search loop does not run.
                                            int lastStart = text.length() - length;
                                            boolean found = false;
                                            for (int start = 0; start <= lastStart; start++) {
                                                char current = text.charAt(start);
                                                // Checking the first character against its lower and
                                                // upper case forms is a cheap filter before the full
                                                // regionMatches call, which compares the rest
                                                // ignoring case; e.g. pattern "Ab" in "xaB" passes
                                                // the filter at index 1 and matches.
                                                if ((current == lowerFirst || current == upperFirst)
                                                        && text.regionMatches(true, start, pattern, 0, length)) {
                                                    found = true;
                                                    break;
                                                }
                                            }
                                            if (!found) {
                                                continue;
                                            }
                                        }
                                    } else if (!fileReport.containsBytes(str.getValue().getBytes())) {
                                        continue;
                                    }
                                    // Reached only when the string case did not continue;
                                    // case-sensitive strings are converted with getBytes() in the
                                    // platform default charset and searched as raw bytes by
                                    // containsBytes.
                                    matches++;
                                }
                                case "hex" -> {
                                    // Hex definitions may contain spaces, which are removed before
                                    // each pair of digits becomes one byte; e.g. "4D 5A" becomes
                                    // "4D5A" and then bytes 0x4D and 0x5A.
                                    String hex = str.getValue().replace(" ", "");
                                    int length = hex.length();
                                    byte[] bytes = new byte[length / 2];
                                    for (int i = 0; i < length; i += 2) {
                                        // Character.digit accepts both cases of a to f, so "4d"
                                        // and "4D" give the same byte.
                                        int high = Character.digit(hex.charAt(i), 16) << 4;
                                        bytes[i / 2] = (byte) (Character.digit(hex.charAt(i + 1), 16) + high);
                                    }
                                    if (fileReport.containsBytes(bytes)) {
                                        matches++;
                                    }
                                }
                                case "regex_hex" -> {
                                    // regex_hex matches the whole of getText(), the same text that
                                    // strings.count searches with hex-encoded keys, after
                                    // collapsing doubled backslashes.
                                    if (fileReport.getText().matches(str.getValue().replace("\\\\", "\\")))
                                        matches++;
                                }
                                case "regex_string" -> {
                                    // String.matches anchors at both ends, so a regex_string
                                    // pattern has to describe the entire UTF-8 text.
                                    if (fileReport.getUtf8Text().matches(str.getValue().replace("\\\\", "\\")))
                                        matches++;
                                }
                            }
                            if (matches >= matchRequirement) {
                                return true;
                            }
                        }
                        // Reached when the loop ends without an early return; it is true only for
                        // a requirement of 0 or less.
                        return matches >= matchRequirement;
                    }
                } else {
                    // An empty candidate list, from a missing key or a prefix matching nothing, is
                    // reported as an unknown variable, with any trailing '*' already stripped from
                    // the name.
                    SharedHelper.throwIllegalArgument("variable not found: " + variable);
                    return false;
                }
            } else {
                int expected, matches = 0;
                // strings.count counts occurrences of one named definition, without prefix or
                // "all" forms, and compares the count with the rule value using getOperator().
                if (method.equals("strings.count")) {
                    String variable = values.getVariable();
                    FileRule.Strings strings = stringsArray.get(variable);
                    if (strings != null) {
                        switch (strings.getType()) {
                            case "string" -> {
                                if (arrayContains("nocase", strings.getModifiers())) {
                                    String key = strings.getValue();
                                    // Case-insensitive plain strings are counted in the UTF-8 text
                                    // using indexCache and offsetCache, with the nocase flag set.
                                    matches = FileReport.countOccurrences(fileReport.getUtf8Text(), indexCache, offsetCache, key, true);
                                } else {
                                    // Case-sensitive strings are hex-encoded from their
                                    // default-charset bytes so they can be counted in getText();
                                    // e.g. "MZ" becomes "4d5a", since Hex.encodeHexString emits
                                    // lowercase digits.
                                    String key = Hex.encodeHexString(strings.getValue().getBytes());
                                    matches = FileReport.countOccurrences(fileReport.getText(), patternCache, countCache, key, false);
                                }
                            }
                            case "regex_string" -> {
                                String key = strings.getValue();
                                boolean nocase = arrayContains("nocase", strings.getModifiers());
                                // Regex strings share the UTF-8 path and caches, passing the
                                // definition's own nocase modifier.
                                matches = FileReport.countOccurrences(fileReport.getUtf8Text(), indexCache, offsetCache, key, nocase);
                            }
                            case "hex", "regex_hex" -> {
                                // hex and regex_hex definitions are counted in getText() with
                                // spaces removed, and their nocase modifier is passed through as
                                // well.
                                String key = strings.getValue().replace(" ", "");
                                boolean nocase = arrayContains("nocase", strings.getModifiers());
                                matches = FileReport.countOccurrences(fileReport.getText(), patternCache, countCache, key, nocase);
                            }
                            default -> {
                                SharedHelper.throwIllegalArgumentWithValue(strings.getType(), "strings type not found: ");
                                return false;
                            }
                        }
                        // The expected count is parsed only after counting, so a non-numeric value
                        // throws after the text has been searched.
                        expected = Integer.parseInt(values.getValue());

                        String operator = values.getOperator();
                        if (operator.equals("==")) {
                            return matches == expected;
                        }

                        if (operator.equals(">=")) {
                            return matches >= expected;
                        }

                        if (operator.equals("<=")) {
                            return matches <= expected;
                        }

                        if (operator.equals(">")) {
                            return matches > expected;
                        }

                        if (operator.equals("<")) {
                            return matches < expected;
                        }

                        // An unknown operator such as "!=" is reported here instead of falling
                        // through to the method check.
                        SharedHelper.throwIllegalArgument("operator not found: " + operator);
                        return false;
                    } else {
                        SharedHelper.throwIllegalArgument(ValueHelper.concatStrings("variable not found: ", variable));
                        return false;
                    }
                } else if (method.equals("strings.position")) {
                    // strings.position tests whether one named definition appears at a given
                    // character offset in the text its type is searched in.
                    String variable = values.getVariable();
                    FileRule.Strings strings = stringsArray.get(variable);
                    if (strings != null) {
                        // check if searched String found on specified position
                        int position = Integer.parseInt(values.getValue());
                        // Each case checks that the pattern fits before comparing, returning false
                        // when position plus the pattern length runs past the text.
                        switch (strings.getType()) {
                            case "string" -> {
                                // nocase strings are compared at the position in the UTF-8 text,
                                // ignoring case.
                                if (arrayContains("nocase", strings.getModifiers())) {
                                    if (position + strings.getValue().length() > fileReport.getUtf8Text().length())
                                        return false;
                                    return fileReport.getUtf8Text().regionMatches(true, position, strings.getValue(), 0, strings.getValue().length());
                                } else {
                                    // Case-sensitive strings are hex-encoded and compared at
                                    // position in getText(), so position and the fit check count
                                    // characters of that text, and the encoded key is twice as
                                    // long as its byte form, e.g. "MZ" occupies 4 characters;
                                    // ignoreCase true makes hex digit case irrelevant.
                                    String key = Hex.encodeHexString(strings.getValue().getBytes());
                                    if (position + key.length() > fileReport.getText().length()) return false;
                                    return fileReport.getText().regionMatches(true, position, key, 0, key.length());
                                }
                            }
                            // hex definitions, with spaces removed, are compared the same way.
                            case "hex" -> {
                                String key = strings.getValue().replace(" ", "");
                                if (position + key.length() > fileReport.getText().length()) return false;
                                return fileReport.getText().regionMatches(true, position, key, 0, key.length());
                            }
                            // For regex_string a window as long as the pattern's source text is
                            // cut at position and must match it entirely; e.g. pattern "a.c" takes
                            // 3 characters and matches "abc".
                            case "regex_string" -> {
                                if (position + strings.getValue().length() > fileReport.getUtf8Text().length())
                                    return false;
                                return fileReport.getUtf8Text().substring(position, position + strings.getValue().length()).matches(strings.getValue());
                            }
                            // regex_hex uses the same fixed-width window on getText().
                            case "regex_hex" -> {
                                if (position + strings.getValue().length() > fileReport.getText().length()) return false;
                                return fileReport.getText().substring(position, position + strings.getValue().length()).matches(strings.getValue());
                            }
                            default -> {
                                SharedHelper.throwIllegalArgumentWithValue(strings.getType(), "strings type not found: ");
                                return false;
                            }
                        }
                    } else {
                        SharedHelper.throwIllegalArgument(ValueHelper.concatStrings("variable not found: ", variable));
                        return false;
                    }
                }
            }
        } else if (method.startsWith("file.")) {
            // Digests use computeReportHashes and are stored on the report; on a verbose report
            // below the size limit this also fills fileReport.chunks, so a second digest check
            // reads from memory. A failed or interrupted read stores an empty string, which is
            // then kept.
            if (method.equals("file.sha1.equals")) {
                String hash = fileReport.sha1;
                if (hash == null) {
                    hash = computeReportHashes(new String[]{"SHA-1"}, fileReport).getOrDefault("SHA-1", "");
                    fileReport.sha1 = hash;
                }
                return hash.equalsIgnoreCase(values.getValue());
            }

            if (method.equals("file.sha256.equals")) {
                return fileReport.getSha256().equalsIgnoreCase(values.getValue());
            }

            if (method.equals("file.sha512.equals")) {
                String hash = fileReport.sha512;
                if (hash == null) {
                    hash = computeReportHashes(new String[]{"SHA-512"}, fileReport).getOrDefault("SHA-512", "");
                    fileReport.sha512 = hash;
                }
                return hash.equalsIgnoreCase(values.getValue());
            }

            if (method.equals("file.md5.equals")) {
                return fileReport.getMd5().equalsIgnoreCase(values.getValue());
            }

            // Name checks read the nocase flag from the modifiers array via arrayContains, unlike
            // the single modifier string of evaluateAppRule; matches applies the collapsed regex
            // to the whole name.
            if (method.startsWith("file.name")) {
                if (method.equals("file.name.equals")) {
                    if (arrayContains("nocase", values.getModifiers())) {
                        return fileReport.getFileName().equalsIgnoreCase(values.getValue());
                    } else {
                        return fileReport.getFileName().equals(values.getValue());
                    }
                }
                if (method.equals("file.name.contains")) {
                    if (arrayContains("nocase", values.getModifiers())) {
                        return fileReport.getFileName().toLowerCase().contains(values.getValue().toLowerCase());
                    } else {
                        return fileReport.getFileName().contains(values.getValue());
                    }
                }
                if (method.equals("file.name.startsWith")) {
                    if (arrayContains("nocase", values.getModifiers())) {
                        return fileReport.getFileName().toLowerCase().startsWith(values.getValue().toLowerCase());
                    } else {
                        return fileReport.getFileName().startsWith(values.getValue());
                    }
                }
                if (method.equals("file.name.matches")) {
                    return fileReport.getFileName().matches(values.getValue().replace("\\\\", "\\"));
                }
            }

            // Path checks mirror the name checks on getFilePath().
            if (method.startsWith("file.path")) {
                if (method.equals("file.path.equals")) {
                    if (arrayContains("nocase", values.getModifiers())) {
                        return fileReport.getFilePath().equalsIgnoreCase(values.getValue());
                    } else {
                        return fileReport.getFilePath().equals(values.getValue());
                    }
                }
                if (method.equals("file.path.contains")) {
                    if (arrayContains("nocase", values.getModifiers())) {
                        return fileReport.getFilePath().toLowerCase().contains(values.getValue().toLowerCase());
                    } else {
                        return fileReport.getFilePath().contains(values.getValue());
                    }
                }
                if (method.equals("file.path.startsWith")) {
                    if (arrayContains("nocase", values.getModifiers())) {
                        return fileReport.getFilePath().toLowerCase().startsWith(values.getValue().toLowerCase());
                    } else {
                        return fileReport.getFilePath().startsWith(values.getValue());
                    }
                }
                if (method.equals("file.path.matches")) {
                    return fileReport.getFilePath().matches(values.getValue().replace("\\\\", "\\"));
                }
            }

            // Size is taken from the report with no unknown-size handling and scaled by the same
            // binary units as the app rule, e.g. 3,000,000 bytes is 2 in .mb.
            if (method.startsWith("file.size")) {
                long expected = Long.parseLong(values.getValue());
                long size = fileReport.getFileSize();

                String unit = method.replace("file.size", "");
                if (unit.equalsIgnoreCase(".kb")) {
                    size /= 1024L;
                } else if (unit.equalsIgnoreCase(".mb")) {
                    size /= 1024L * 1024L;
                } else if (unit.equalsIgnoreCase(".gb")) {
                    size /= 1024L * 1024L * 1024L;
                }

                // The operator comes from getOperator() here; an unrecognised one leaves the
                // branch and reaches the "method not found" report.
                String operator = values.getOperator();
                if (operator.equals("==")) {
                    return size == expected;
                }

                if (operator.equals(">=")) {
                    return size >= expected;
                }

                if (operator.equals("<=")) {
                    return size <= expected;
                }

                if (operator.equals(">")) {
                    return size > expected;
                }

                if (operator.equals("<")) {
                    return size < expected;
                }
            }
        }

        // Reached by any unknown method and by known methods whose sub-form or operator is not
        // recognised, such as strings.other or a file.size rule with operator "!=".
        SharedHelper.throwIllegalArgument("method not found: " + method);
        return false;
    }
}
