package com.renneza.antivirus.modules.permission.appdetail;

import com.renneza.antivirus.modules.permission.PermissionCategory;
import com.renneza.antivirus.modules.permission.PermissionRisk;

import java.util.ArrayList;

/**
 * One permission category of an app with the permissions it requests. expanded is the row's
 * open/closed state.
 */
public class PermissionDetailGroupItem {
    public final PermissionCategory category;
    public final ArrayList<Child> children;
    public boolean expanded = false;

    public PermissionDetailGroupItem(PermissionCategory category, ArrayList<Child> children) {
        this.category = category;
        this.children = children;
    }

    /**
     * One requested permission. granted is the state read from the system (null: unknown, for the
     * special-access permissions); choice starts as granted and follows the user's exclusions.
     */
    public static class Child {
        public final String name;
        public final String permission;
        public final PermissionRisk risk;
        public final Boolean granted;
        public final Boolean grantable;
        public final boolean systemApp;
        public Boolean choice;

        public Child(String name, String permission, PermissionRisk risk, Boolean granted, Boolean grantable, boolean systemApp) {
            this.name = name;
            this.permission = permission;
            this.risk = risk;
            this.granted = granted;
            this.grantable = grantable;
            this.systemApp = systemApp;
            this.choice = granted;
        }

        /**
         * An unknown state counts as granted until the user excludes the permission.
         */
        public boolean isGranted() {
            return choice == null || choice;
        }
    }
}
