/*
 * Orders File objects by name, ignoring case; any other type fails the cast.
 */
package com.renneza.antivirus.modules.fileselector;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ((File) obj).getName().compareToIgnoreCase(((File) obj2).getName());
    }
}
