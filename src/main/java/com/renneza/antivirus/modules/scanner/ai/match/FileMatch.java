/*
 * Records one scanned file's verdict and moves that file into and out of quarantine. Rule hits
 * arrive through the FileRule constructor, addTag and raiseType, and several results for the same
 * file are folded together by mergeFileMatch, mergeAppMatch and mergePaths, where only a higher
 * risk type replaces the name and description. quarantine encrypts the file at fPath with AES into
 * a randomly named file under the device's Quarantine folder, sets qPath and encodeEngine, then
 * overwrites and deletes the original. restoreTo reads qPath back in the way encodeEngine names
 * and deletes the quarantined copy only after a non-empty write.
 */
package com.renneza.antivirus.modules.scanner.ai.match;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.google.gson.annotations.SerializedName;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.rules.FileRule;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.modules.scanner.utility.Engine;
import com.renneza.antivirus.modules.scanner.utility.FileHelper;
import com.renneza.antivirus.modules.scanner.utility.Storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.SwitchingCallback;

public class FileMatch {
    /**
     * Fixed IV that we use for encryption - used for quarantined files
     */
    public static final byte[] zeroIv = {
            0x0, 0x0, 0x0, 0x0,
            0x0, 0x0, 0x0, 0x0,
            0x0, 0x0, 0x0, 0x0,
            0x0, 0x0, 0x0, 0x0
    };
    /**
     * Sixteen bytes, so encrypt and decrypt run AES with a 128-bit key, always paired with zeroIv.
     * Any change here leaves every file already quarantined with encodeEngine 1 unreadable by
     * decrypt.
     */
    public static final byte[] aesKey = {
            'P', 'L', 'A', 'C',
            'E', 'H', 'O', 'L',
            'D', 'E', 'R', '_',
            'K', 'E', 'Y', '!'
    };
    @SerializedName("fName")
    private String fName;
    @SerializedName("pName")
    private String pName;

    @SerializedName("cert_sha1")
    private String cert_sha1;

    @SerializedName("fPath")
    private String fPath;
    @SerializedName("qPath")
    private String qPath;

    @SerializedName("malwareName")
    private String malwareName;

    /**
     * Maps a language code to description text; getDescription reads it, and only a higher-risk
     * merge replaces it.
     */
    @SerializedName("desc")
    private HashMap<String, String> desc;

    /**
     * Starts at NONE and is only moved upward by raiseType, so the stored verdict is the highest
     * risk seen so far.
     */
    @SerializedName("type")
    private AI.Type type = AI.Type.NONE;
    /**
     * Rule names in first-seen order; the constructor and both merge methods check contains before
     * adding, so each name appears once.
     */
    @SerializedName("detected_rules")
    private ArrayList<String> detected_rules = new ArrayList<>();

    /*
     * Seperated rule tags into different lists
     */
    @SerializedName("tags_I_rule")
    private LinkedHashSet<FileRule.RuleTag> tags_I_rule = new LinkedHashSet<>();
    @SerializedName("tags_W_rule")
    private LinkedHashSet<FileRule.RuleTag> tags_W_rule = new LinkedHashSet<>();
    @SerializedName("tags_S_rule")
    private LinkedHashSet<FileRule.RuleTag> tags_S_rule = new LinkedHashSet<>();
    @SerializedName("tags_M_rule")
    private LinkedHashSet<FileRule.RuleTag> tags_M_rule = new LinkedHashSet<>();

    @SerializedName("md5")
    private String md5;
    @SerializedName("sha256")
    private String sha256;
    @SerializedName("sha1")
    private String sha1;

    @SerializedName("nestedFiles")
    private HashSet<AppMatch.NestedFile> nestedFiles = new HashSet<>();
    /**
     * Keyed by a file string, each holding the set of Engine values reported for it; it may be
     * null after loading, so code reaches it through getEngines.
     */
    @SerializedName("engines")
    private HashMap<String, HashSet<Engine>> engines;
    /**
     * Value 1 means quarantine wrote qPath with encrypt, and restoreTo then uses decrypt. Null is
     * read as 0, and any value other than 1 sends restoreTo down the chunked callback path.
     */
    @SerializedName("encodeEngine")
    private Integer encodeEngine;

    /**
     * Builds a match from a single rule hit. raiseType lifts the type above the NONE default only
     * when the rule's risk is higher, and tags are sorted into their per-type sets by addTag.
     */
    public FileMatch(FileRule fileRule) {
        raiseType(fileRule.getType());

        String identifier = fileRule.getName();
        if (!detected_rules.contains(identifier))
            detected_rules.add(identifier);

        if (fileRule.getTags() != null)
            for (FileRule.RuleTag rt : fileRule.getTags())
                addTag(rt);

        desc = fileRule.getMeta().getDesc();
    }

    /**
     * Holds only the name and absolute path; type stays NONE and hashes stay null until the
     * setters or merges fill them.
     */
    public FileMatch(File file) {
        fName = file.getName();
        fPath = file.getAbsolutePath();
    }

    public enum ERROR_RESTORE {
        SUCCESS, GENERAL, MISSING_ROOT, WRITE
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
     * Restores to the original path with the storage-root check turned on.
     */
    public final ERROR_RESTORE restore(Context context) {
        return restoreTo(context, fPath, true);
    }

    /**
     * Passing true for isAllowed requires the destination to sit under a known storage root, and
     * false skips that check. Results: MISSING_ROOT if no root matches, WRITE if copying fails or
     * leaves an empty file, GENERAL if any other exception reaches the outer catch, SUCCESS
     * otherwise.
     */
    public final ERROR_RESTORE restoreTo(Context context, String fileDestrination, boolean isAllowed) {
        File qFile = new File(qPath);

        /*
         * Carefully restoring the file - if requested, only into a known storage root
         */
        File dFile;
        try {
            dFile = new File(fileDestrination);
            // The flag is inverted so that from here on it means "already allowed". A caller's
            // true becomes false and must be earned by the root loop below.
            isAllowed = !isAllowed;
            if (!isAllowed) {
                // Validate file root
                for (Storage storage : Storage.listStorages(context))
                    if (dFile.getAbsolutePath().toLowerCase().startsWith(storage.path.toLowerCase())) {
                        isAllowed = true;
                        break;
                    }
            }

            if (isAllowed) {
                try {
                    // A failure to create parent folders is only logged. A missing folder then
                    // makes the file creation below throw, and restoreTo returns GENERAL.
                    File parentDir = dFile.getParentFile();
                    if (parentDir != null)
                        parentDir.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!dFile.exists())
                    //noinspection ResultOfMethodCallIgnored
                    dFile.createNewFile();

                if (encodeEngine == null) encodeEngine = 0;
                if (encodeEngine != 1) {
                    /*
                     * Copy the quarantined file back in chunks through the callback
                     */
                    try (FileOutputStream outputStream = new FileOutputStream(dFile)) {
                        // Records without encodeEngine 1 are copied back by reading the
                        // quarantined file in 8208-byte pieces through SwitchingCallback into the
                        // output stream.
                        FileHelper.readInChunks(qFile, 8208, new SwitchingCallback(8, outputStream));
                    } catch (Exception e) {
                        e.printStackTrace();
                        dFile.delete();
                        return ERROR_RESTORE.WRITE;
                    }
                } else {
                    try (FileInputStream inputStream = new FileInputStream(qFile);
                         FileOutputStream outputStream = new FileOutputStream(dFile)) {
                        decrypt(inputStream, outputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dFile.delete();
                        return ERROR_RESTORE.WRITE;
                    }
                }

                // The quarantined copy is removed only once the destination exists with content,
                // so a failed or empty restore keeps the file in quarantine.
                if (dFile.exists() && dFile.length() > 0) {
                    qFile.delete();
                    return ERROR_RESTORE.SUCCESS;
                } else {
                    dFile.delete();
                    return ERROR_RESTORE.WRITE;
                }
            } else return ERROR_RESTORE.MISSING_ROOT;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ERROR_RESTORE.GENERAL;
    }

    /*
     * Setter & Getter
     */

    public final void setCertSha1(String cert_sha1) {
        this.cert_sha1 = cert_sha1;
    }

    public final void setFPath(String fPath) {
        this.fPath = fPath;
    }

    public final void setMalwareName(String malwareName) {
        // Rejects null, empty and the literal text "null", so merges never wipe a known name with
        // a blank value.
        if (malwareName != null && !malwareName.equals("null") && !malwareName.isEmpty())
            this.malwareName = malwareName;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final void setPName(String pName) {
        // Null or empty names are ignored, which lets every merge call this without losing a
        // package name already set.
        if (pName != null && !pName.isEmpty())
            this.pName = pName;
    }

    public final void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    /**
     * These getters store "" back into the field on first use, so later reads and toString see an
     * empty string instead of null.
     */
    public final String getCertSha1() {
        if (cert_sha1 == null) cert_sha1 = "";
        return cert_sha1;
    }

    public final HashMap<String, HashSet<Engine>> getEngines() {
        if (engines == null) engines = new HashMap<>();
        return engines;
    }

    public final String getFPath() {
        return fPath;
    }

    public final String getMalwareName() {
        // Both a missing value and the literal text "null" come back as "".
        if (malwareName == null || malwareName.equals("null")) malwareName = "";
        return malwareName;
    }

    public final String getMd5() {
        if (md5 == null) md5 = "";
        return md5;
    }

    public final String getFName() {
        return fName;
    }

    public final HashSet<AppMatch.NestedFile> getNestedFiles() {
        if (nestedFiles == null) nestedFiles = new HashSet<>();
        return nestedFiles;
    }

    public final String getPName() {
        return pName == null ? "" : pName;
    }

    public final String getSha256() {
        if (sha256 == null) sha256 = "";
        return sha256;
    }

    public final AI.Type getType() {
        return type;
    }

    /**
     * Returns null while the file has never been quarantined or its quarantine failed.
     */
    public final File getQFile() {
        return qPath != null ? new File(qPath) : null;
    }

    /*
     * Seperated rule tags into different lists
     */
    public final LinkedHashSet<FileRule.RuleTag> getTags() {
        // The combined set is built in MALWARE, SUSPICIOUS, WARNING, INFORMATIVE order;
        // LinkedHashSet keeps that order and drops a tag present in more than one set. Null sets,
        // as after loading a record lacking them, are replaced with empty ones first.
        LinkedHashSet<FileRule.RuleTag> sortedTags = new LinkedHashSet<>();
        if (tags_M_rule == null) tags_M_rule = new LinkedHashSet<>();
        sortedTags.addAll(tags_M_rule);
        if (tags_S_rule == null) tags_S_rule = new LinkedHashSet<>();
        sortedTags.addAll(tags_S_rule);
        if (tags_W_rule == null) tags_W_rule = new LinkedHashSet<>();
        sortedTags.addAll(tags_W_rule);
        if (tags_I_rule == null) tags_I_rule = new LinkedHashSet<>();
        sortedTags.addAll(tags_I_rule);

        return sortedTags;
    }

    public final ArrayList<String> getDetectedRules() {
        // Null can appear on records loaded without this field, and an empty list is stored so
        // callers may add to the result.
        if (detected_rules == null) {
            detected_rules = new ArrayList<>();
        }
        return detected_rules;
    }

    @Override
    public final String toString() {
        return "FileMatch{" +
                "fName='" + fName + '\'' +
                ", pName='" + pName + '\'' +
                ", cert_sha1='" + cert_sha1 + '\'' +
                ", fPath='" + fPath + '\'' +
                ", qPath='" + qPath + '\'' +
                ", malwareName='" + malwareName + '\'' +
                ", type=" + type +
                ", detected_rules=" + Arrays.toString(getDetectedRules().toArray()) +
                ", tags=" + Arrays.toString(getTags().toArray()) +
                ", md5='" + md5 + '\'' +
                ", sha256='" + sha256 + '\'' +
                ", nestedFiles=" + Arrays.toString(getNestedFiles().toArray()) +
                ", engines=" + engines +
                ", encodeEngine=" + encodeEngine +
                '}';
    }

    /*
     * Helper functions
     */

    public final void raiseType(AI.Type type) {
        // Only raises, never lowers. With type at WARNING, a call with INFORMATIVE is ignored when
        // INFORMATIVE has the smaller risk value.
        if (this.type.risk() < type.risk()) this.type = type;
    }

    public final void addEngine(String file, Engine language) {
        // Creates the set for a new key on first use; adding the same Engine twice leaves one
        // entry.
        if (!getEngines().containsKey(file)) getEngines().put(file, new HashSet<Engine>());
        HashSet<Engine> s = getEngines().get(file);
        if (s != null) s.add(language);
    }

    /*
     * Seperated rule tags into different lists
     */
    public final void addTag(FileRule.RuleTag tag) {
        // Tags of any type other than these four, such as NONE, are silently dropped.
        if (tag.getType() == AI.Type.INFORMATIVE)
            tags_I_rule.add(tag);
        else if (tag.getType() == AI.Type.WARNING)
            tags_W_rule.add(tag);
        else if (tag.getType() == AI.Type.SUSPICIOUS)
            tags_S_rule.add(tag);
        else if (tag.getType() == AI.Type.MALWARE)
            tags_M_rule.add(tag);
    }

    /**
     * Takes a raw set because callers pass tags of two kinds. A LifeRule tag is copied into a new
     * FileRule tag with the same id, type and names; objects of any other class are skipped.
     */
    public final void addTags(LinkedHashSet rT) {
        for (Object tag : rT) {
            if (tag instanceof FileRule.RuleTag)
                addTag((FileRule.RuleTag) tag);
            else if (tag instanceof LifeRule.RuleTag) {
                LifeRule.RuleTag tag2 = (LifeRule.RuleTag) tag;
                addTag(new FileRule.RuleTag(tag2.getId(), tag2.getType(), tag2.getNames()));
            }
        }
    }

    /**
     * Merges app match into this FileMatch.
     */
    public final void mergeAppMatch(AppMatch appMatch) {
        if (appMatch != null) {
            // Name and description come from the app match only when its risk is strictly higher,
            // so on equal risk the existing values stay.
            if (type.risk() < appMatch.getType().risk()) {
                setMalwareName(appMatch.getMalwareName());
                desc = appMatch.getDesc();
                raiseType((appMatch.getType()));
            }

            setPName(appMatch.getPkgName());

            // Each entry is cast to String, so a non-String rule name makes the merge throw
            // ClassCastException.
            for (Object ruleName : appMatch.getDetectedRules())
                if (!detected_rules.contains(ruleName))
                    detected_rules.add((String) ruleName);

            addTags(appMatch.getTags());
        }
    }

    /**
     * Folds a second result for the same file into this one: higher-risk verdict data, package
     * name, nested files, rule names, tags, engines per key, and finally the quarantine paths.
     */
    public final void mergeFileMatch(FileMatch fileMatch) {
        if (fileMatch != null) {
            if (type.risk() < fileMatch.type.risk()) {
                setMalwareName(fileMatch.getMalwareName());
                // A null description on the other match becomes an empty map here, so
                // getDescription returns "" rather than keeping the older, lower-risk text.
                desc = fileMatch.desc == null ? new HashMap<String, String>() : fileMatch.desc;
                raiseType(fileMatch.type);
            }

            setPName(fileMatch.getPName());

            HashSet oNF = fileMatch.getNestedFiles();
            getNestedFiles().addAll(oNF);

            for (Object ruleName : fileMatch.getDetectedRules())
                if (!detected_rules.contains(ruleName))
                    detected_rules.add((String) ruleName);

            addTags(fileMatch.getTags());

            HashMap<String, HashSet<Engine>> eng = fileMatch.getEngines();
            for (String k : eng.keySet()) {
                HashSet<Engine> s = eng.get(k);
                // Empty engine sets are not copied. Non-empty ones are unioned with any set
                // already stored under the same key.
                if (s != null && !s.isEmpty()) {
                    HashSet<Engine> use = getEngines().get(k);
                    if (use == null) use = new HashSet<>();
                    use.addAll(s);
                    getEngines().put(k, use);
                }
            }

            mergePaths(fileMatch);
        }
    }

    @Override
    public final boolean equals(Object o) {
        // Identity is path plus MD5; getMd5 turns a null hash into "", so a match without a hash
        // equals one whose hash is empty.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileMatch fileMatch = (FileMatch) o;
        return Objects.equals(fPath, fileMatch.fPath)
                && Objects.equals(getMd5(), fileMatch.getMd5());
    }

    @Override
    public final int hashCode() {
        // Uses the same two values as equals, so equal matches always hash the same.
        return Objects.hash(fPath, getMd5());
    }

    /**
     * Sums the hashes of the verdict's contents, so it shifts when tags, rules, engines, nested
     * files, package, hash or risk change, which equals and hashCode ignore. A null type adds -1
     * in place of a risk value.
     */
    public final int contentHash() {
        int result = getMd5().hashCode();
        result += getPName().hashCode();
        result += (type != null ? type.risk() : -1);
        result += getTags().hashCode();
        result += getDetectedRules().hashCode();
        result += getEngines().hashCode();
        result += getNestedFiles().hashCode();
        return result;
    }

    public final void mergePaths(FileMatch toMerge) {
        if (toMerge != null) {
            // With no quarantine copy yet, the other match's encodeEngine is adopted (null becomes
            // 0, also on the other object) even when its qPath turns out to be null or empty.
            if (qPath == null) {
                if (toMerge.encodeEngine == null) toMerge.encodeEngine = 0;
                encodeEngine = toMerge.encodeEngine;

                if (toMerge.qPath != null)
                    if (!toMerge.qPath.isEmpty())
                        qPath = toMerge.qPath;
            } else if (toMerge.qPath != null)
                if (!qPath.equalsIgnoreCase(toMerge.qPath)) {
                    File qFile = toMerge.getQFile();
                    if (qFile != null)
                        if (qFile.exists())
                            qFile.delete();
                }
        }
    }

    public final void quarantine(Device device) {
        // Runs once per match: an existing qPath means the file is already quarantined, and the
        // call does nothing.
        if (qPath == null) {
            File currentFile = new File(fPath);
            File qFile = new File(device.getFilesDir(), "Quarantine");
            if (!qFile.exists())
                qFile.mkdir();

            /*
             * Create encrypted file
             */
            File destination;
            // Draws random names until one is free, so an existing quarantine file is never
            // overwritten.
            do {
                String fileName = UUID.randomUUID().toString();
                destination = new File(qFile, fileName);
            } while (destination.exists());

            /*
             * Encrypt the file into quarantine, then shred the original
             */
            try {
                if (!destination.exists())
                    //noinspection ResultOfMethodCallIgnored
                    destination.createNewFile();
                qPath = destination.getAbsolutePath();

                // Set before writing, so a successful quarantine always records that restoreTo
                // must decrypt.
                encodeEngine = 1;
                try (FileInputStream inputStream = new FileInputStream(currentFile);
                     FileOutputStream outputStream = new FileOutputStream(destination)) {
                    encrypt(inputStream, outputStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
                //noinspection ResultOfMethodCallIgnored
                destination.delete();
                qPath = null;
                return;
            }
            // Shredding only runs after encryption finished without an exception.
            shred();
        }
    }

    /**
     * Overwrites the file at fPath with 0xFF in up to 8 kB chunks before deleting it. An empty
     * file is deleted without writing. An IOException returns early and leaves the file in place.
     */
    public final void shred() {
        File f = new File(fPath);
        if (f.exists()) {
            long length = f.length();
            if (length > 0) {
                try (ParcelFileDescriptor fileDescriptor =
                             ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_WRITE)) {
                    try (FileOutputStream fos = new FileOutputStream(fileDescriptor.getFileDescriptor())) {
                        // For 20000 bytes: chunkSize 8192 and chunks ceil(20000 / 8192) = 3,
                        // written at positions 0, 8192 and 16384. For 5000 bytes there is one
                        // chunk of 5000.
                        int chunkSize = (int) Math.min(length, 8192);
                        int chunks = (int) Math.ceil((double) length / (double) chunkSize);
                        byte[] chunk = new byte[chunkSize];

                        SecureRandom random = new SecureRandom();
                        for (int i = 0; i < chunks; i++) {
                            long pos = (long) i * chunkSize;

                            // Only the last of several chunks is shortened, so the file is not
                            // grown. In the 20000-byte case the last chunk becomes 20000 - 16384 =
                            // 3616 bytes.
                            if (i > 0 && i == chunks - 1) {
                                chunkSize = (int) (length - (chunkSize * i));
                                chunk = new byte[chunkSize];
                            }

                            // Overwrite the chunk with 0xFF bytes
                            Arrays.fill(chunk, (byte) -1);

                            FileChannel channel = fos.getChannel();
                            channel.position(pos);
                            ByteBuffer buffer = ByteBuffer.wrap(chunk);
                            channel.write(buffer);

                            // Forces the written data and metadata to the storage device once,
                            // after the final chunk; a failure there is ignored.
                            if (i == chunks - 1) {
                                try {
                                    channel.force(true);
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            f.delete();
        }
    }

    /**
     * Encrypts one File to the other.
     *
     * @param inputStream  File to be read
     * @param outputStream File to write to
     */
    public static void encrypt(FileInputStream inputStream, FileOutputStream outputStream)
            throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // PKCS5 padding always adds 1 to 16 bytes, so the output is the next multiple of 16 above
        // the input: 20000 bytes become 20016.
        Cipher encoder = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
        IvParameterSpec iv = new IvParameterSpec(zeroIv);
        encoder.init(Cipher.ENCRYPT_MODE, key, iv);

        // Closing the CipherOutputStream writes the final padded block and also closes
        // outputStream; without the close the last block would be lost.
        try (CipherOutputStream cOut = new CipherOutputStream(outputStream, encoder)) {
            byte[] buffer = new byte[8192 /* 8 kB */];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                cOut.write(buffer, 0, count);
            }
            cOut.flush();
        }
    }

    /**
     * Decrypts one File to the other.
     *
     * @param inputStream  File to be read
     * @param outputStream File to write to
     */
    public static void decrypt(FileInputStream inputStream, FileOutputStream outputStream)
            throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // Must match encrypt exactly in mode, padding, key and IV, or the padding check of the
        // last block fails.
        Cipher encoder = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
        IvParameterSpec iv = new IvParameterSpec(zeroIv);
        encoder.init(Cipher.DECRYPT_MODE, key, iv);

        try (CipherInputStream cIn = new CipherInputStream(inputStream, encoder)) {
            int count;
            byte[] buffer = new byte[8192 /* 8 kB */];

            // Reads plaintext from CipherInputStream, which strips the padding, so the output has
            // the original length.
            while ((count = cIn.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            outputStream.flush();
        }
    }

    /**
     * Looks up the requested language, then falls back to "en", then to "". For example, with only
     * "en" present, "de" yields the English text.
     */
    public final String getDescription(String lang) {
        if (desc != null)
            return desc.containsKey(lang) ? desc.get(lang) : desc.containsKey("en") ? desc.get("en") : "";
        return "";
    }
}
