/*
 * Picks a recognized extension out of a file name and judges whether the leading bytes of the
 * file's content fit that extension. getKnownExtension maps a name to one lowercase extension from
 * a fixed set, or to null. classifyContent takes that extension together with a byte array and a
 * count of valid bytes. It tests the extension's own signature first, then falls back to
 * hasExecutableOrArchiveSignature to tell executable or archive headers apart from other
 * mismatches. Every member is static, and the only shared state is the constant byte patterns and
 * a per-thread buffer.
 */
package com.renneza.antivirus.modules.scanner.classifier;

import java.nio.charset.StandardCharsets;

/**
 * Checks a sampled file header against the signature expected for the file's extension.
 */
public class BoundedFileClassifier {

    /**
     * The outcomes of classifyContent. The first is returned when the extension's signature
     * matches, the second when it does not but an executable or archive prefix is present, and the
     * third otherwise.
     */
    public enum ClassResult {
        EXPECTED_BENIGN_TYPE,
        EXECUTABLE_OR_ARCHIVE,
        UNKNOWN_OR_MISMATCH
    }

    /**
     * Matches case-insensitively and returns the lowercase canonical form, or null for a null name
     * or an unlisted suffix. For example, "IMG.JPEG" gives ".jpeg", while "lib.so.1" gives null
     * because its last suffix is ".1".
     */
    public static String getKnownExtension(String fileName) {
        if (fileName == null) return null;

        int end = fileName.length();
        // The two-dot suffix is tested before the last dot is searched for, because lastIndexOf
        // would only find ".exo". For "a.v3.exo" (length 8) the comparison starts at index 1.
        if (end >= 7 && fileName.regionMatches(true, end - 7, ".v3.exo", 0, 7)) {
            return ".v3.exo";
        }

        int dot = fileName.lastIndexOf('.');
        // A dot at index 0 means the name is only a suffix, so a file named exactly ".nomedia"
        // gives ".nomedia". A trailing dot leaves nothing to match.
        if (dot < 0 || dot == end - 1) return null;

        // The length includes the dot, so "a.png" (length 5, dot at 1) gives 4. Branching on
        // length means only candidates of exactly that size are compared.
        int suffixLength = end - dot;

        if (suffixLength == 3) {
            if (fileName.regionMatches(true, dot, ".so", 0, 3)) return ".so";
        } else if (suffixLength == 4) {
            if (fileName.regionMatches(true, dot, ".jpg", 0, 4)) return ".jpg";
            if (fileName.regionMatches(true, dot, ".png", 0, 4)) return ".png";
            if (fileName.regionMatches(true, dot, ".xml", 0, 4)) return ".xml";
            if (fileName.regionMatches(true, dot, ".hyb", 0, 4)) return ".hyb";
            if (fileName.regionMatches(true, dot, ".svg", 0, 4)) return ".svg";
            if (fileName.regionMatches(true, dot, ".ttf", 0, 4)) return ".ttf";
            if (fileName.regionMatches(true, dot, ".vim", 0, 4)) return ".vim";
            if (fileName.regionMatches(true, dot, ".m4a", 0, 4)) return ".m4a";
        } else if (suffixLength == 5) {
            if (fileName.regionMatches(true, dot, ".jpeg", 0, 5)) return ".jpeg";
            if (fileName.regionMatches(true, dot, ".epub", 0, 5)) return ".epub";
            if (fileName.regionMatches(true, dot, ".opus", 0, 5)) return ".opus";
            if (fileName.regionMatches(true, dot, ".woff", 0, 5)) return ".woff";
        } else if (suffixLength == 6) {
            if (fileName.regionMatches(true, dot, ".woff2", 0, 6)) return ".woff2";
        } else if (suffixLength == 8) {
            if (fileName.regionMatches(true, dot, ".nomedia", 0, 8)) return ".nomedia";
        }
        return null;
    }

    /**
     * Each thread gets its own 8192-byte array on its first get(), so callers on different threads
     * never share one array.
     */
    public static final ThreadLocal<byte[]> readBuffer = new ThreadLocal<byte[]>() {
        @Override
        public final byte[] initialValue() {
            return new byte[8192];
        }
    };

    public static final byte[] mimetypeBytes = "mimetype".getBytes(StandardCharsets.US_ASCII);
    public static final byte[] epubMimeBytes = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);

    /**
     * A plain substring search over data[0, length). It returns false for an empty target or when
     * length is shorter than the target, and length must not exceed data.length. With length 128
     * and the 8-byte "mimetype" target, the start index runs from 0 to 120.
     */
    public static boolean containsBytes(byte[] data, int length, byte[] target) {
        if (target.length == 0 || length < target.length) return false;
        for (int i = 0; i <= length - target.length; i++) {
            boolean match = true;
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    match = false;
                    break;
                }
            }
            if (match) return true;
        }
        return false;
    }

    /**
     * Classifies the first {@code length} bytes of {@code content} against the signature expected
     * for {@code knownExtension}.
     */
    public static ClassResult classifyContent(byte[] content, int length, String knownExtension) {
        boolean signatureMatches;

        // knownExtension must be non-null, since a switch on a null String throws
        // NullPointerException. Any extension without a case here counts as not matching.
        switch (knownExtension) {
            case ".jpg":
            case ".jpeg":
                // Each fixed-signature check tests length before indexing, so content shorter than
                // the signature, including length 0, fails to match instead of reading past the
                // valid bytes.
                signatureMatches = length >= 3 && content[0] == (byte) 0xFF && content[1] == (byte) 0xD8 && content[2] == (byte) 0xFF;
                break;
            case ".png":
                signatureMatches = length >= 8 && content[0] == (byte) 0x89 && content[1] == 'P' && content[2] == 'N'
                        && content[3] == 'G' && content[4] == '\r' && content[5] == '\n' && content[6] == 0x1A && content[7] == '\n';
                break;
            case ".gif":
                signatureMatches = length >= 6 && content[0] == 'G' && content[1] == 'I' && content[2] == 'F' && content[3] == '8'
                        && (content[4] == '7' || content[4] == '9') && content[5] == 'a';
                break;
            case ".bmp":
                signatureMatches = length >= 2 && content[0] == 'B' && content[1] == 'M';
                break;
            case ".ttf":
                signatureMatches = length >= 4 && ((content[0] == 0x00 && content[1] == 0x01 && content[2] == 0x00 && content[3] == 0x00)
                        || (content[0] == 't' && content[1] == 'r' && content[2] == 'u' && content[3] == 'e'));
                break;
            case ".otf":
                signatureMatches = length >= 4 && content[0] == 'O' && content[1] == 'T' && content[2] == 'T' && content[3] == 'O';
                break;
            case ".woff":
                signatureMatches = length >= 4 && content[0] == 'w' && content[1] == 'O' && content[2] == 'F' && content[3] == 'F';
                break;
            case ".woff2":
                signatureMatches = length >= 4 && content[0] == 'w' && content[1] == 'O' && content[2] == 'F' && content[3] == '2';
                break;
            // A match here means only that no executable or archive prefix is present. So these
            // four extensions come out as EXPECTED_BENIGN_TYPE or EXECUTABLE_OR_ARCHIVE, never as
            // UNKNOWN_OR_MISMATCH.
            case ".hyb":
            case ".vim":
            case ".nomedia":
            case ".v3.exo":
                // Formats without a fixed signature pass unless they look executable or like an archive.
                signatureMatches = !hasExecutableOrArchiveSignature(content, length);
                break;
            case ".opus":
                signatureMatches = length >= 4 && content[0] == 'O' && content[1] == 'g' && content[2] == 'g' && content[3] == 'S';
                break;
            case ".m4a":
                // Only bytes 4 to 7 are compared, so the first four bytes may hold anything, but
                // length must still be at least 8.
                signatureMatches = length >= 8 && content[4] == 'f' && content[5] == 't' && content[6] == 'y' && content[7] == 'p';
                break;
            case ".epub":
                // Both strings must appear within the first 128 bytes, or within length if that is
                // shorter. A file starting "PK" 03 04 that lacks either string fails here and is
                // then reported as EXECUTABLE_OR_ARCHIVE below.
                if (length >= 4 && content[0] == 'P' && content[1] == 'K') {
                    int epubCheckLength = Math.min(length, 128);
                    signatureMatches = containsBytes(content, epubCheckLength, mimetypeBytes)
                            && containsBytes(content, epubCheckLength, epubMimeBytes);
                } else {
                    signatureMatches = false;
                }
                break;
            case ".svg":
            case ".xml":
                // A leading byte-order mark is skipped: three bytes for one form, two for either
                // two-byte form, where only the low byte of each code unit is then read.
                int start = 0;
                int step = 1;
                if (length >= 3 && (content[0] & 0xFF) == 0xEF && (content[1] & 0xFF) == 0xBB && (content[2] & 0xFF) == 0xBF) {
                    start = 3;
                } else if (length >= 2 && (content[0] & 0xFF) == 0xFE && (content[1] & 0xFF) == 0xFF) {
                    start = 3;
                    step = 2;
                } else if (length >= 2 && (content[0] & 0xFF) == 0xFF && (content[1] & 0xFF) == 0xFE) {
                    start = 2;
                    step = 2;
                }
                // Worked case: the bytes EF BB BF, then two spaces, then '<' give start 3. p
                // advances to 5, lands on '<', and the content matches. All-whitespace content
                // leaves p at or past length and fails.
                int p = start;
                signatureMatches = false;
                while (p < length && (content[p] == ' ' || content[p] == '\t' || content[p] == '\r' || content[p] == '\n')) {
                    p += step;
                }
                if (p >= length) {
                    signatureMatches = false;
                } else if (content[p] == '<') {
                    signatureMatches = true;
                }
                break;
            default:
                signatureMatches = false;
        }

        // The extension's own signature is checked first, so a valid epub is reported benign even
        // though its zip header would also pass the executable or archive test.
        if (signatureMatches) return ClassResult.EXPECTED_BENIGN_TYPE;
        if (hasExecutableOrArchiveSignature(content, length)) return ClassResult.EXECUTABLE_OR_ARCHIVE;
        return ClassResult.UNKNOWN_OR_MISMATCH;
    }

    /**
     * The four-byte prefixes are tried only when length is at least 4. Any length of 2 or more
     * then falls through to the two-byte prefixes "MZ" and "#!", so a long file that matches no
     * four-byte form can still hit them. Length below 2 returns false.
     */
    public static boolean hasExecutableOrArchiveSignature(byte[] content, int length) {
        if (length >= 4) {
            if ((content[0] == 0x7F && content[1] == 'E' && content[2] == 'L' && content[3] == 'F') ||
                    (content[0] == 'd' && content[1] == 'e' && content[2] == 'x' && content[3] == '\n') ||
                    (content[0] == 'd' && content[1] == 'e' && content[2] == 'y' && content[3] == '\n') ||
                    (content[0] == 'c' && content[1] == 'd' && content[2] == 'e' && content[3] == 'x') ||
                    (content[0] == 'o' && content[1] == 'a' && content[2] == 't' && content[3] == '\n') ||
                    (content[0] == 'P' && content[1] == 'K' && content[2] == 0x03 && content[3] == 0x04) ||
                    (content[0] == 'P' && content[1] == 'K' && content[2] == 0x05 && content[3] == 0x06) ||
                    (content[0] == 'P' && content[1] == 'K' && content[2] == 0x07 && content[3] == 0x08) ||
                    (content[0] == 'P' && content[1] == 'K' && content[2] == 0x01 && content[3] == 0x02) ||
                    (content[0] == (byte)0xCA && content[1] == (byte)0xFE && content[2] == (byte)0xBA && content[3] == (byte)0xBE) ||
                    (content[0] == (byte)0xFE && content[1] == (byte)0xED && content[2] == (byte)0xFA && content[3] == (byte)0xCE) ||
                    (content[0] == (byte)0xCE && content[1] == (byte)0xFA && content[2] == (byte)0xED && content[3] == (byte)0xFE) ||
                    (content[0] == (byte)0xFE && content[1] == (byte)0xED && content[2] == (byte)0xFA && content[3] == (byte)0xCF) ||
                    (content[0] == (byte)0xCF && content[1] == (byte)0xFA && content[2] == (byte)0xED && content[3] == (byte)0xFE) ||
                    (content[0] == '%' && content[1] == 'P' && content[2] == 'D' && content[3] == 'F') ||
                    (content[0] == 0x00 && content[1] == 'a' && content[2] == 's' && content[3] == 'm')) {
                return true;
            }
        }
        if (length >= 2) {
            return (content[0] == 'M' && content[1] == 'Z') || (content[0] == '#' && content[1] == '!');
        }
        return false;
    }
}
