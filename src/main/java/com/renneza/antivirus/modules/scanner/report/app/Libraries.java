package com.renneza.antivirus.modules.scanner.report.app;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/*
 * Helper class for shared libraries used by an APK
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Libraries {

    public final ArrayList<String> libraries = new ArrayList<>();
    public String librariesText;

    /*
     * Parse the metadata "ApplicationInfo" for data
     */
    public Libraries(ApplicationInfo applicationInfo) {
        if (applicationInfo.sharedLibraryFiles != null) {
            // The HashSet drops duplicate library paths, so each path appears once, but the list
            // order is not the order in sharedLibraryFiles.
            libraries.addAll(new HashSet<>(Arrays.asList(applicationInfo.sharedLibraryFiles)));
        }
        // librariesText stays null when there are no libraries, and the getter and the search
        // method treat that as empty.
        if (!libraries.isEmpty()) {
            librariesText = TextUtils.join(" ", libraries);
        }
    }

    /*
     * Check for a specific shared library
     */
    public final boolean hasLibrary(String library) {
        return libraries.contains(library);
    }

    /*
     * Check for keywords within the generated library String
     */
    public final boolean containsLibrariesText(String subString, boolean caseInsensitive) {
        if (librariesText == null) {
            return false;
        }
        // The case-insensitive path lower-cases both strings with the default locale before
        // searching.
        return caseInsensitive ? librariesText.toLowerCase().contains(subString.toLowerCase()) : librariesText.contains(subString);
    }

    /*
     * Returns libraries as a String
     */
    public final String getLibrariesText() {
        return (librariesText != null) ? librariesText : "";
    }

    @Override
    public final String toString() {
        return Arrays.toString(libraries.toArray());
    }
}
