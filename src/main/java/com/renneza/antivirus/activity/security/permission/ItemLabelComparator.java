/*
 * Sorts PermissionAppListItem objects alphabetically by appName, ignoring case, for any mode
 * value.
 */
package com.renneza.antivirus.activity.security.permission;

import com.renneza.antivirus.modules.permission.applist.PermissionAppListItem;

import java.util.Comparator;

public final class ItemLabelComparator implements Comparator {
    public final int mode;

    public ItemLabelComparator(int mode) {
        this.mode = mode;
    }

    public final int compare(Object obj, Object obj2) {
        int i = this.mode;
        // The casts throw ClassCastException if the sorted collection holds anything other than
        // PermissionAppListItem.
        PermissionAppListItem permissionAppListItem = (PermissionAppListItem) obj;
        PermissionAppListItem permissionAppListItem2 = (PermissionAppListItem) obj2;
        // Modes 0, 1 and any other value all reach the same case-insensitive appName comparison,
        // so the stored mode does not change the order.
        switch (i) {
            case 0: {
                return permissionAppListItem.appName.compareToIgnoreCase(permissionAppListItem2.appName);
            }
            case 1: {
                return permissionAppListItem.appName.compareToIgnoreCase(permissionAppListItem2.appName);
            }
            default: {
                return permissionAppListItem.appName.compareToIgnoreCase(permissionAppListItem2.appName);
            }
        }
    }
}
