/*
 * Classifies MIME type strings as archive or ZIP-container formats and exposes a native close call
 * from the "magic" library, which is loaded when the class initializes. Both checks are static,
 * keep no state beyond the constant set, and compare whole strings exactly.
 */
package com.renneza.mimemagic;

import java.util.Arrays;
import java.util.HashSet;

public class MimeMagic {
    static {
        // Runs once, on first use of the class; if the library cannot be loaded, class
        // initialization fails and even the pure-Java checks below become unusable.
        System.loadLibrary("magic");
    }

    /**
     * Repeated entries such as application/x-rpm collapse into one in the HashSet. Because
     * application/octet-stream is included, a generic binary type also counts as an archive.
     */
    public static final HashSet<String> archiveMimeTypes = new HashSet<>(
            Arrays.asList(
                    "application/zip",
                    "application/x-tar",
                    "application/x-gzip",
                    "application/x-bzip2",
                    "application/x-7z-compressed",
                    "application/x-rar-compressed",
                    "application/x-compress",
                    "application/x-java-pack200",
                    "application/x-lzip",
                    "application/x-lzma",
                    "application/x-lzop",
                    "application/x-xz",
                    "application/x-stuffit",
                    "application/vnd.android.package-archive",
                    "application/x-cpio",
                    "application/x-shar",
                    "application/x-deb",
                    "application/x-rpm",
                    "application/x-tzo",
                    "application/octet-stream",
                    "application/x-lha",
                    "application/java-archive",
                    "application/x-cab-compressed",
                    "application/vnd.ms-cab-compressed",
                    "application/x-ace-compressed",
                    "application/x-arc",
                    "application/x-ndw",
                    "application/x-lzx",
                    "application/x-gca-compressed",
                    "application/x-stuffitx",
                    "application/x-freearc",
                    "application/x-dar",
                    "application/vnd.rar",
                    "application/x-msi",
                    "application/x-iso9660-image",
                    "application/x-nrg",
                    "application/x-b1",
                    "application/vnd.ms-cab-compressed",
                    "application/x-webarchive",
                    "application/x-lzh",
                    "application/x-rpm",
                    "application/x-apple-diskimage",
                    "application/x-gtar",
                    "application/x-rar-compressed"
            )
    );

    /**
     * Bound to the library loaded in the static block, which has already run by the time this can
     * be called.
     */
    public static native int close();

    public static boolean isZipBased(String mimeType) {
        // A null argument throws NullPointerException here. APK and JAR types count as ZIP-based
        // alongside application/zip.
        return mimeType.equals("application/zip") || mimeType.equals("application/java-archive") || mimeType.equals("application/vnd.android.package-archive");
    }

    public static boolean isArchive(String mimeType) {
        // The match is exact and case-sensitive, so "application/zip; charset=binary" returns
        // false. A null argument returns false instead of throwing.
        return archiveMimeTypes.contains(mimeType);
    }
}
