/*
 * Holds one entry of the screen protector app list: either a header with only its text, or an app
 * row with a display name, package info and a system flag. The type is fixed by which constructor
 * is used. isFirst and isLast are set by the adapter's search to mark the rows at each end of a
 * group.
 */
package com.renneza.antivirus.modules.screenprotector;

import android.content.pm.PackageInfo;

public class ScreenProtectorItem {

    public final Type type;
    public String name;
    public String header;
    public PackageInfo packageInfo;
    public boolean system;
    public boolean isFirst = false, isLast = false;

    public ScreenProtectorItem(String header) {
        this.type = Type.Header;
        this.header = header;
    }

    public ScreenProtectorItem(String name, PackageInfo packageInfo, boolean system) {
        this.type = Type.Row;
        // A null name falls back to the package name, so every row has text to show and to match.
        this.name = name == null ? packageInfo.packageName : name;
        this.packageInfo = packageInfo;
        this.system = system;
    }

    public enum Type {
        Header(0), Row(1);
        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }
}
