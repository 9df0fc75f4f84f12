// Stand-in for the com.drweb scan engine: finds the EICAR test string in files and in zip/APK entries.
package com.drweb.engine;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDK {
    private static final Map<String, byte[]> signatures = new LinkedHashMap<>();
    private static String databaseDir;
    private static ScanOptions options = new ScanOptions();

    /** 0 when the database folder can be used, 1 otherwise. */
    public static synchronized int initialize(Context context, String dbDir) {
        File dir = new File(dbDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return 1;
        }
        databaseDir = dir.getAbsolutePath();
        return 0;
    }

    /** Loads the signatures: the built-in EICAR test string. Returns how many are loaded. */
    public static synchronized int loadDatabase() {
        signatures.clear();
        if (databaseDir == null || !new File(databaseDir).isDirectory()) {
            return 0;
        }
        signatures.put("EICAR Test File (NOT a Virus!)",
                ("X5O!P%@AP[4\\PZX54(P^)7CC)7}$" + "EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*").getBytes(StandardCharsets.US_ASCII));
        return signatures.size();
    }

    public static synchronized ScanOptions getScanOptions() {
        ScanOptions copy = new ScanOptions();
        copy.shouldScanArchives = options.shouldScanArchives;
        copy.unpackedFilesTempDir = options.unpackedFilesTempDir;
        return copy;
    }

    public static synchronized void setScanOptions(ScanOptions scanOptions) {
        options = scanOptions;
    }

    /** Null when the engine has no database or the file can't be read. */
    public static ScanResult scanFile(String path) {
        Map<String, byte[]> sigs;
        boolean archives;
        synchronized (SDK.class) {
            if (signatures.isEmpty()) return null;
            sigs = new LinkedHashMap<>(signatures);
            archives = options.shouldScanArchives;
        }
        File file = new File(path);
        ScanResult result = new ScanResult();
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            find(in, sigs, result);
        } catch (IOException e) {
            return null;
        }
        if (archives && result.threats.isEmpty()) {
            try (ZipFile zip = new ZipFile(file)) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements() && result.threats.isEmpty()) {
                    ZipEntry entry = entries.nextElement();
                    if (entry.isDirectory()) continue;
                    try (InputStream in = new BufferedInputStream(zip.getInputStream(entry))) {
                        find(in, sigs, result);
                    }
                }
            } catch (IOException notAnArchive) {
                // not a zip: the plain scan above stands
            }
        }
        if (!result.threats.isEmpty()) result.status = ScanResult.ScanStatus.INFECTED;
        return result;
    }

    private static void find(InputStream in, Map<String, byte[]> sigs, ScanResult result) throws IOException {
        int longest = 0;
        for (byte[] s : sigs.values()) longest = Math.max(longest, s.length);
        byte[] buf = new byte[64 * 1024 + longest];
        int kept = 0, n;
        while ((n = in.read(buf, kept, buf.length - kept)) > 0) {
            int len = kept + n;
            for (Map.Entry<String, byte[]> sig : sigs.entrySet()) {
                if (indexOf(buf, len, sig.getValue()) >= 0) {
                    result.threats.add(new ThreatInfo(sig.getKey(), ThreatInfo.Category.VIRUS));
                    return;
                }
            }
            kept = Math.min(longest - 1, len);
            System.arraycopy(buf, len - kept, buf, 0, kept);
        }
    }

    private static int indexOf(byte[] data, int len, byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= len; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
