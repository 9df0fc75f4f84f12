/*
 * Describes one scanned file and derives data from it lazily: size, SHA-256 and MD5 hashes, MIME
 * type, an in-memory list of 8192-byte chunks, and hex and UTF-8 text views of those chunks. Most
 * getters compute on first call and cache the result in a public field, so later calls reuse it
 * until clear() drops the chunks, text views and string caches. The MIME type is set only by
 * detectMimeType; before that, getMimeType returns an empty string, which lets every file pass the
 * type filters in containsBytes, getText and getUtf8Text, so detection should run first.
 */
package com.renneza.antivirus.modules.scanner.report.file;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.renneza.antivirus.modules.scanner.utility.FileHelper;
import com.renneza.antivirus.modules.scanner.utility.ScanUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.tika.Tika;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;

/*
 * Base class providing file data:
 * 		Various properties of the file
 */
@SuppressWarnings({"unused"})
public class FileReport {
	public final File file;
	// For the cached getters null means not computed yet, while an empty string means computed but
	// unavailable.
	public String mimeType,
			probedType,
			detectedType,
			sha256,
			sha1,
			sha512,
			md5,
			fileName,
			filePath,
			text,
			utf8Text;

	// Matched against the part of the MIME type before '/', so "image/png" counts as media through
	// "image".
	public static final String[] mediaTypePrefixes = new String[]{"video", "audio", "image", "model"};
	//List of common mpeg4 types
	public static final String[] mp4Types = new String[]{"application/mp4"};
	//List of common executable type
	public static final String[] executableTypes = new String[]{"application/vnd.android.package-archive", "application/mp4"};
	//List of common archive types
	public static final String[] archiveTypes = new String[]{"application/zip", "application/vnd.android.package-archive", "application/mp4"};

	//Cache for some String methods
	public final HashMap<String,Pattern> patternCache = new HashMap<>();
	// These caches and patternCache are keyed by search string and are all emptied by clear().
	public final HashMap<String,Integer> countCache = new HashMap<>();
	public final HashMap<String,Integer> indexCache = new HashMap<>();
	public final HashMap<String,Integer> offsetCache = new HashMap<>();

    //The total file size
	public long fileSize = -1L;

	//Each chunk contains typically 8kb/8192 bytes, may contain less though.
	public ArrayList<byte[]> chunks;
	public final boolean verbose;

	/*
	 * Constructor. Also computes a few hashes for Strings.
	 */
    public FileReport(File file, boolean deepscan) {
	    this.verbose = deepscan;
	    this.file = file;
	    String[] hashesToCheck = new String[]{"SHA-256", "MD5"};
        HashMap<String, String> h = ScanUtils.computeReportHashes(hashesToCheck, this);
	    // A hash missing from the result map becomes an empty string, which is non-null, so
	    // getSha256 and getMd5 will not recompute it.
	    this.sha256 = h.getOrDefault("SHA-256", "");
        this.md5 = h.getOrDefault("MD5", "");
    }

    /*
	 * Counts the occurrences of sub in self, caching the result per sub string.
	 */
    public static int countOccurrences(String self, HashMap<String,Integer> whole, HashMap<String,Integer> ignoringCase, String sub, boolean ignoreCase){
        // An empty text returns 0 without storing anything in either cache.
        if (self.isEmpty()) {
            return 0;
        }
        // Counts are cached by sub alone, not by self, so the two maps must belong to a single
        // text; reusing them with another self would return that text's counts.
        if(ignoreCase){
            if(ignoringCase.containsKey(sub)){
                Integer val = ignoringCase.get(sub);
                if(val != null) {
                    return val;
                }
            }
            int ret = 0;
            // A null or empty sub counts as 0, and that 0 is cached too; the check also keeps
            // charAt(0) below from failing.
            if(sub != null && !self.isEmpty() && !sub.isEmpty()) {
                int idx = 0;
                int slen = sub.length();
                // limit is the last start index where sub still fits, e.g. a 10-character self and
                // a 3-character sub give limit 7.
                int limit = self.length() - slen;
                // Comparing the first character in both cases is a cheap filter before the full
                // case-insensitive regionMatches.
                char lowerFirst = Character.toLowerCase(sub.charAt(0));
                char upperFirst = Character.toUpperCase(sub.charAt(0));
                while (idx <= limit) {
                    char current = self.charAt(idx);
                    if (current == lowerFirst || current == upperFirst) {
                        if (self.regionMatches(true, idx, sub, 0, slen)) {
                            ret++;
                            // Jumping past a match means overlaps are not counted: "aaaa" with
                            // "aa" matches at 0, then at 2, giving 2 rather than 3.
                            idx += slen;
                            continue;
                        }
                    }
                    idx++;
                }
            }
            ignoringCase.put(sub, ret);
            return ret;
        } else {
            if(whole.containsKey(sub)){
                Integer val = whole.get(sub);
                if(val != null) {
                    return val;
                }
            }
            // Case-sensitive counting is delegated to ScanUtils, with sub passed before self.
            int ret = ScanUtils.StringUtility.countOccurrences(sub, self);
            whole.put(sub, ret);
            return ret;
        }
    }

	/*
	 * Read data from the file into memory.<br>
	 */
	public final ArrayList<byte[]> getChunks(){
		// On first call the whole file is read into memory whatever its size; only the callers
		// below apply a size limit.
		if(chunks == null) {
			chunks = new ArrayList<>();
			// A file of size 0, or one whose size could not be read, leaves an empty list, and
			// that empty list is cached.
			if(getFileSize()>0){
				//Collect each chunk read from the file
				FileHelper.readInChunks(file, 8192, chunk -> chunks.add(chunk));
			}
		}
		// Returns the cached list itself, so callers see the same instance until clear().
		return chunks;
	}

    /*
     * Checks the raw bytes of the file for a value, skipping large, media, mp4 and font files.
     */
    public final boolean containsBytes(byte[] value){
        String type = getMimeType();
        // Keeps only the part before '/', e.g. "video/mp4" becomes "video"; a type without a slash
        // is used whole.
        int index = type.indexOf('/');
        if (index != -1) {
            type = type.substring(0, index);
        }
        //Make sure the file is not too large or a media or font type
        if (getFileSize() < 10 * 1024 * 1024
                && !(!getMimeType().isEmpty()
                && (ScanUtils.arrayContains(type, mediaTypePrefixes)
                || ScanUtils.arrayContains(getMimeType(), mp4Types)
                || getMimeType().contains("/x-font-")))) {
            // Reached only for files under 10 MiB whose type is not video, audio, image, model,
            // application/mp4 or an /x-font- type; an empty MIME type passes.
            try {
                ArrayList<byte[]> chunkList = getChunks();
                // A null or empty value returns false.
                if (!chunkList.isEmpty() && value != null && value.length != 0) {
                    int firstLength = chunkList.get(0).length;
                    // A value longer than the first chunk returns false, so values over 8192 bytes
                    // or longer than a short file are never found.
                    if (firstLength != 0 && firstLength >= value.length) {
                        // previous starts empty, so the first window is the first chunk alone.
                        byte[] previous = new byte[0];
                        for (byte[] current : chunkList) {
                            // Interruption returns false, the same result as not found.
                            if (Thread.currentThread().isInterrupted()) {
                                return false;
                            }
                            //Join with the previous chunk so values spanning two chunks are found
                            byte[] joined = new byte[previous.length + current.length];
                            // Each window is previous plus current, so a value split across two
                            // chunks is still found, e.g. a 4-byte value with 2 bytes at the end
                            // of one chunk and 2 at the start of the next.
                            System.arraycopy(previous, 0, joined, 0, previous.length);
                            System.arraycopy(current, 0, joined, previous.length, current.length);
                            int found = -1;
                            // A plain byte-by-byte search; the labelled continue moves to the next
                            // start at the first mismatching byte.
                            search:
                            for (int start = 0; start < joined.length - value.length + 1; start++) {
                                for (int offset = 0; offset < value.length; offset++) {
                                    if (joined[start + offset] != value[offset]) {
                                        continue search;
                                    }
                                }
                                found = start;
                                break;
                            }
                            if (found >= 0) {
                                return true;
                            }
                            // Each chunk is searched twice, once as current and once as previous
                            // in the next window.
                            previous = current;
                        }
                        return false;
                    }
                }
            } catch (Throwable error){
                // Any error while reading or searching is printed and the method falls through to
                // return false.
                error.printStackTrace();
            }
        }
        return false;
    }

    /*
     * Decodes chunks into a hex string.
     */
    public final String getText(){
        // The empty placeholder is cached, so files rejected by the checks below are not retried
        // until clear().
        if (text == null) {
            text = "";
            if (getFileSize() < 10 * 1024 * 1024) {
                // Unlike containsBytes, this filter also excludes APKs through executableTypes; an
                // empty MIME type still passes.
                String type = getMimeType();
                int index = type.indexOf('/');
                if (index != -1) {
                    type = type.substring(0, index);
                }
                //Make sure the file is not a media, executable or font type
                if (!(!getMimeType().isEmpty()
                        && (ScanUtils.arrayContains(type, mediaTypePrefixes)
                        || ScanUtils.arrayContains(getMimeType(), executableTypes)
                        || getMimeType().contains("/x-font-")))) {
                    // The capacity of 16384 per chunk is two characters for each byte of a full
                    // 8192-byte chunk.
                    StringBuilder builder = new StringBuilder(getChunks().size() * 16384);
                    for (byte[] chunk : getChunks()) {
                        // On interruption the partial hex text built so far becomes the cached
                        // value.
                        if (Thread.currentThread().isInterrupted()) {
                            break;
                        }
                        builder.append(ScanUtils.toHex(chunk));
                    }
                    text = builder.toString();
                }
            }
        }
        return text;
    }

    /*
     * Decodes chunks as UTF-8 text.
     */
    public final String getUtf8Text(){
        if (utf8Text == null) {
            utf8Text = "";
            if (getFileSize() < 10 * 1024 * 1024) {
                // This filter excludes zip, APK and application/mp4 through archiveTypes instead
                // of executableTypes.
                String type = getMimeType();
                int index = type.indexOf('/');
                if (index != -1) {
                    type = type.substring(0, index);
                }
                //Make sure the file is not a media, archive or font type
                if (!(!getMimeType().isEmpty()
                        && (ScanUtils.arrayContains(type, mediaTypePrefixes)
                        || ScanUtils.arrayContains(getMimeType(), archiveTypes)
                        || getMimeType().contains("/x-font-")))) {
                    StringBuilder builder = new StringBuilder(getChunks().size() * 8192);
                    for (byte[] chunk : getChunks()) {
                        if (Thread.currentThread().isInterrupted()) {
                            break;
                        }
                        // Each chunk is decoded on its own, so a multi-byte UTF-8 character split
                        // across two chunks decodes as replacement characters.
                        builder.append(new String(chunk, StandardCharsets.UTF_8));
                    }
                    utf8Text = builder.toString();
                }
            }
        }
        return utf8Text;
    }

    /*
	 * Returns the file size, cached after the first call; 0 if it cannot be read.
	 */
	public final long getFileSize() {
		// -1 marks a size not yet read; File.length gives 0 for a missing file, and that 0 is
		// cached.
		if(fileSize == -1L){
			try {
				fileSize = file.length();
			} catch (Exception e) {
				// A size of 0 makes getChunks skip reading and the size-limited methods treat the
				// file as empty.
				fileSize = 0;
			}
		}
		return fileSize;
	}

	/*
	 * compares and verifies against another object
	 */
	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass means a subclass instance never equals a plain FileReport.
		if (o == null || getClass() != o.getClass()) return false;
		FileReport report = (FileReport) o;

		// Two reports are equal only with the same SHA-256 and the same absolute path, so
		// identical content at two paths differs.
		if (!Objects.equals(getSha256(), report.getSha256())) return false;
		return Objects.equals(getFilePath(), report.getFilePath());
	}

	/*
	 * Returns the MD5 hash of the file
	 */
	public final String getMd5() {
		if (md5 == null) {
			// Recomputes only when the field is null; a constructor result of "" is kept.
			md5 = ScanUtils.computeReportHashes(new String[]{"MD5"}, this).getOrDefault("MD5", "");
		}
		return md5;
	}

	/*
	 * Returns the mimetype of the file
	 */
	public final String getMimeType() {
		return (mimeType != null) ? mimeType : "";
	}

    /*
     * Detects the mimetype with Tika, then the file system, then the file extension.
     */
    public final void detectMimeType(Tika tika){
        // Detection runs once; later calls, even with another Tika, change nothing.
        if(mimeType == null) {
            File file = this.file;
            if (tika != null) {
                try {
                    Metadata metadata = new Metadata();
                    // The name and length let Tika's detector weigh the file name alongside the
                    // content bytes.
                    metadata.set("resourceName", file.getName());
                    metadata.set("Content-Length", Long.toString(file.length()));
                    String detected;
                    // Automatically closes TikaInputStream
                    try (TikaInputStream is = TikaInputStream.get(file)) {
                        detected = tika.getDetector().detect(is, metadata).toString();
                    }
                    // Any failure in Tika detection is ignored so the next fallback runs.
                    mimeType = detected;
                } catch (Throwable ignored) {
                }
            }
            if (mimeType == null) {
                try {
                    // probeContentType may return null, which leads to the extension lookup.
                    mimeType = Files.probeContentType(file.toPath());
                } catch (Throwable error) {
                    error.printStackTrace();
                }
            }
            if (mimeType == null) {
                try {
                    String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                    if (extension != null) {
                        if (extension.isEmpty() == false) {
                            // Lowercasing with Locale.ROOT keeps the lookup independent of letter
                            // case and of the device locale.
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
                        }
                    }
                } catch (Throwable error) {
                    error.printStackTrace();
                }
            }
            //Empty string if unknown
            if (mimeType == null) {
                // The empty string marks detection as done, so later calls do not retry it.
                mimeType = "";
            }
        }
    }

	/*
	 * Returns a String representation of the stored filename.
	 */
    public final String getFileName() {
        if(fileName == null) {
	        fileName = file.getName();
        }
        return fileName;
    }

	/*
	 * Returns a String representation of the absolute filename.
	 */
	public final String getFilePath() {
        if(filePath == null) {
	        filePath = file.getAbsolutePath();
        }
        return filePath;
	}

	/*
	 * hashCode
	 */
	@Override
	public final int hashCode() {
		// Uses the same two values as equals, keeping hashCode consistent with it.
		return Objects.hash(getSha256(), getFilePath());
	}

	/*
	 * Clean up
	 */
	public final void clear(){
		// Frees memory tied to file content; hashes, size, MIME type and names are kept.
		patternCache.clear();
		countCache.clear();
        indexCache.clear();
        offsetCache.clear();
		// Setting chunks to null, not just emptying it, makes the next getChunks read the file
		// again.
		if(chunks != null) {
			chunks.clear();
			chunks = null;
		}
		// Nulled text views are rebuilt on their next getter call.
		text = null;
		utf8Text = null;
	}

	/*
	 * Returns the SHA-256 hash of the file
	 */
	public final String getSha256(){
		// equals and hashCode call this, so comparing a report whose sha256 is null triggers
		// hashing.
		if (sha256 == null) {
			sha256 = ScanUtils.computeReportHashes(new String[]{"SHA-256"}, this).getOrDefault("SHA-256", "");
		}
		return sha256;
	}

}
