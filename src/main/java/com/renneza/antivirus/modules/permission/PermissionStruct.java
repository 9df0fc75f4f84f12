/*
 * Maps Android permission names to a category, a risk level and a grantable flag. It also finds
 * display text for a permission or a permission category, reports whether an installed package
 * holds a permission, and opens the matching system settings screen. The static permissions map is
 * filled once, when the class loads, and its keys depend on the running SDK level.
 * isPermissionGranted produces the tri-state granted value that showPermissionDialog expects.
 * showPermissionDialog fills a bottom sheet using getPermissionLabel and its own description and
 * hint chains, and reads the map again to colour its exclude button. Marks stored in TinyDB under
 * the key permission_ plus the package name override the state of three special-access
 * permissions.
 */
package com.renneza.antivirus.modules.permission;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.notification.NotificationHelper;
import com.renneza.antivirus.utility.view.MainButton;
import com.renneza.module.myps.utils.ToastUtility;

import java.util.HashMap;
import java.util.List;

import np.NPFog;

import unnamed.AdapterClickListener;
import unnamed.DelayedActionRunnable;
import unnamed.PermissionToggleClickListener;
import unnamed.BottomSheetShowListener;
import unnamed.MultiClickListener;

/**
 * All members are static, and the only state shared between calls is the permissions map.
 */
public class PermissionStruct {
    /**
     * Built as an anonymous HashMap subclass whose instance initializer runs the put calls once,
     * at class load. Because SDK_INT is checked inside it, the key set differs by device. For
     * example, permissions.get("android.permission.READ_EXTERNAL_STORAGE") returns null on API 33
     * and above. Callers must handle a null Holder for any permission that is not listed.
     */
    public static final HashMap<String, Holder> permissions = new HashMap<String, Holder>() {{
        // Background location is listed only from API 29; on older levels the key is absent.
        if (Build.VERSION.SDK_INT >= 29)
            put("android.permission.ACCESS_BACKGROUND_LOCATION", new Holder(PermissionCategory.LOCATION, PermissionRisk.HIGH, true));
        put("android.permission.ACCESS_COARSE_LOCATION", new Holder(PermissionCategory.LOCATION, PermissionRisk.MEDIUM, true));
        put("android.permission.ACCESS_FINE_LOCATION", new Holder(PermissionCategory.LOCATION, PermissionRisk.MEDIUM, true));
        // Risk varies inside one category: WRITE_CONTACTS is HIGH, READ_CONTACTS is MEDIUM and
        // GET_ACCOUNTS is LOW.
        put("android.permission.WRITE_CONTACTS", new Holder(PermissionCategory.CONTACT, PermissionRisk.HIGH, true));
        put("android.permission.READ_CONTACTS", new Holder(PermissionCategory.CONTACT, PermissionRisk.MEDIUM, true));
        put("android.permission.GET_ACCOUNTS", new Holder(PermissionCategory.CONTACT, PermissionRisk.LOW, true));
        // An explicit false for grantable, which is a different state from the null left by the
        // two-argument constructor.
        put("android.permission.GET_ACCOUNTS_PRIVILEGED", new Holder(PermissionCategory.CONTACT, PermissionRisk.LOW, false));
        put("android.permission.CALL_PHONE", new Holder(PermissionCategory.PHONE, PermissionRisk.HIGH, true));
        put("android.permission.READ_PHONE_STATE", new Holder(PermissionCategory.PHONE, PermissionRisk.MEDIUM, true));
        // The two-argument Holder leaves grantable null for this entry. The same applies to
        // READ_BASIC_PHONE_STATE, the three voicemail entries and BODY_SENSORS_BACKGROUND.
        put("android.permission.PROCESS_OUTGOING_CALLS", new Holder(PermissionCategory.PHONE, PermissionRisk.HIGH));
        put("android.permission.ANSWER_PHONE_CALLS", new Holder(PermissionCategory.PHONE, PermissionRisk.MEDIUM, true));
        put("android.permission.READ_PHONE_NUMBERS", new Holder(PermissionCategory.PHONE, PermissionRisk.MEDIUM, true));
        if (Build.VERSION.SDK_INT >= 33)
            put("android.permission.READ_BASIC_PHONE_STATE", new Holder(PermissionCategory.PHONE, PermissionRisk.NO));
        put("android.permission.READ_CALL_LOG", new Holder(PermissionCategory.CALLLOGS, PermissionRisk.MEDIUM, true));
        put("android.permission.WRITE_CALL_LOG", new Holder(PermissionCategory.CALLLOGS, PermissionRisk.MEDIUM, true));
        put("com.android.voicemail.permission.READ_VOICEMAIL", new Holder(PermissionCategory.CALLLOGS, PermissionRisk.MEDIUM));
        put("com.android.voicemail.permission.WRITE_VOICEMAIL", new Holder(PermissionCategory.CALLLOGS, PermissionRisk.MEDIUM));
        put("com.android.voicemail.permission.ADD_VOICEMAIL", new Holder(PermissionCategory.CALLLOGS, PermissionRisk.MEDIUM));
        put("android.permission.SEND_SMS", new Holder(PermissionCategory.MESSAGES, PermissionRisk.HIGH, true));
        put("android.permission.RECEIVE_SMS", new Holder(PermissionCategory.MESSAGES, PermissionRisk.MEDIUM, true));
        put("android.permission.RECEIVE_MMS", new Holder(PermissionCategory.MESSAGES, PermissionRisk.MEDIUM, true));
        put("android.permission.READ_SMS", new Holder(PermissionCategory.MESSAGES, PermissionRisk.MEDIUM, true));
        put("android.permission.RECEIVE_WAP_PUSH", new Holder(PermissionCategory.MESSAGES, PermissionRisk.LOW, true));
        put("android.permission.CAMERA", new Holder(PermissionCategory.CAMERA, PermissionRisk.MEDIUM, true));
        put("android.permission.RECORD_AUDIO", new Holder(PermissionCategory.MICROPHONE, PermissionRisk.MEDIUM, true));
        // The conditions below 33 and at 33 or above are complementary, so each device gets
        // exactly one storage group: either the legacy read/write pair or the three READ_MEDIA
        // permissions.
        if (Build.VERSION.SDK_INT < 33) {
            put("android.permission.READ_EXTERNAL_STORAGE", new Holder(PermissionCategory.STORAGE, PermissionRisk.MEDIUM, true));
            put("android.permission.WRITE_EXTERNAL_STORAGE", new Holder(PermissionCategory.STORAGE, PermissionRisk.MEDIUM, true));
        }
        if (Build.VERSION.SDK_INT >= 33) {
            put("android.permission.READ_MEDIA_IMAGES", new Holder(PermissionCategory.STORAGE, PermissionRisk.LOW, true));
            put("android.permission.READ_MEDIA_VIDEO", new Holder(PermissionCategory.STORAGE, PermissionRisk.LOW, true));
            put("android.permission.READ_MEDIA_AUDIO", new Holder(PermissionCategory.STORAGE, PermissionRisk.LOW, true));
        }
        // All-files access is listed from API 30 and sits alongside whichever storage group was
        // added above.
        if (Build.VERSION.SDK_INT >= 30)
            put("android.permission.MANAGE_EXTERNAL_STORAGE", new Holder(PermissionCategory.STORAGE, PermissionRisk.MEDIUM, true));
        put("android.permission.READ_CALENDAR", new Holder(PermissionCategory.CALENDAR, PermissionRisk.LOW, true));
        put("android.permission.WRITE_CALENDAR", new Holder(PermissionCategory.CALENDAR, PermissionRisk.LOW, true));
        put("android.permission.BODY_SENSORS", new Holder(PermissionCategory.ACTIVITY, PermissionRisk.HIGH, true));
        if (Build.VERSION.SDK_INT >= 29)
            put("android.permission.ACTIVITY_RECOGNITION", new Holder(PermissionCategory.ACTIVITY, PermissionRisk.HIGH, true));
        if (Build.VERSION.SDK_INT >= 33)
            put("android.permission.BODY_SENSORS_BACKGROUND", new Holder(PermissionCategory.ACTIVITY, PermissionRisk.HIGH));
        // These NO-risk entries are never grantable, yet a lookup still returns a category and
        // risk for them.
        put("android.permission.RECEIVE_BOOT_COMPLETED", new Holder(PermissionCategory.OTHER, PermissionRisk.NO, false));
        // Listed as grantable true. isPermissionGranted does not read this permission from package
        // flags, only from the TinyDB mark.
        put("android.permission.SYSTEM_ALERT_WINDOW", new Holder(PermissionCategory.OTHER, PermissionRisk.MEDIUM, true));
        if (Build.VERSION.SDK_INT >= 28)
            put("android.permission.USE_BIOMETRIC", new Holder(PermissionCategory.OTHER, PermissionRisk.NO, false));
        put("android.permission.USE_FINGERPRINT", new Holder(PermissionCategory.OTHER, PermissionRisk.NO, false));
        // The notification-posting permission is present only from API 33, with NO risk.
        if (Build.VERSION.SDK_INT >= 33)
            put("android.permission.POST_NOTIFICATIONS", new Holder(PermissionCategory.OTHER, PermissionRisk.NO, true));
    }};

    /**
     * Value type of the permissions map. category and risk are fixed once constructed. grantable
     * is a mutable Boolean with three states: true, false, or null when built with the
     * two-argument constructor.
     */
    public static class Holder {
        public final PermissionCategory category;
        public final PermissionRisk risk;
        /**
         * Boxed so that it can hold null; unboxing it directly would throw NullPointerException
         * for entries built with two arguments.
         */
        public Boolean grantable;

        /**
         * Used for entries whose grantable flag is known; the primitive argument is autoboxed into
         * the field.
         */
        public Holder(PermissionCategory category, PermissionRisk risk, boolean grantable) {
            this.category = category;
            this.risk = risk;
            this.grantable = grantable;
        }

        /**
         * Leaves grantable null, which is the third state of that field.
         */
        public Holder(PermissionCategory category, PermissionRisk risk) {
            this.category = category;
            this.risk = risk;
            this.grantable = null;
        }
    }

    /**
     * Accepts either a PermissionCategory name or a full permission string, and never returns
     * null. Category names are compared ignoring case against each category's toString(), and they
     * are tested first. Next comes a fixed set of permission strings, some matched exactly and
     * some ignoring case. Anything else falls back to the PackageManager. An unknown or
     * unresolvable permission yields an empty string, which showPermissionDialog uses to hide the
     * label row.
     */
    public static String getPermissionLabel(Context context, String permission) {
        // permission must be non-null. A null throws NullPointerException here, outside the try
        // below, which wraps only the PackageManager fallback. Branch order matters, because a
        // category branch wins over any later string branch that would also match.
        if (permission.equalsIgnoreCase(PermissionCategory.ACTIVITY.toString()))
            return context.getString(NPFog.d(2102216558));
        else if (permission.equalsIgnoreCase(PermissionCategory.LOCATION.toString()))
            return context.getString(NPFog.d(2102216467));
        else if (permission.equalsIgnoreCase(PermissionCategory.CONTACT.toString()))
            return context.getString(NPFog.d(2102216457));
        else if (permission.equalsIgnoreCase(PermissionCategory.PHONE.toString()))
            return context.getString(NPFog.d(2102216494));
        else if (permission.equalsIgnoreCase(PermissionCategory.CALLLOGS.toString()))
            return context.getString(NPFog.d(2102216455));
        else if (permission.equalsIgnoreCase(PermissionCategory.MESSAGES.toString()))
            return context.getString(NPFog.d(2102216478));
        else if (permission.equalsIgnoreCase(PermissionCategory.CAMERA.toString()))
            return context.getString(R.string.perm_camera);
        else if (permission.equalsIgnoreCase(PermissionCategory.MICROPHONE.toString()))
            return context.getString(R.string.perm_microphone);
        else if (permission.equalsIgnoreCase(PermissionCategory.AUDIO.toString()))
            return context.getString(NPFog.d(2102216562));
        else if (permission.equalsIgnoreCase(PermissionCategory.STORAGE.toString()))
            return context.getString(R.string.perm_storage);
        else if (permission.equalsIgnoreCase(PermissionCategory.CALENDAR.toString()))
            return context.getString(NPFog.d(2102216571));
        else if (permission.equalsIgnoreCase(PermissionCategory.CONNECTIVITY.toString()))
            return context.getString(NPFog.d(2102216463));
        else if (permission.equalsIgnoreCase(PermissionCategory.APPS.toString()))
            return context.getString(NPFog.d(2102216566));
        else if (permission.equalsIgnoreCase(PermissionCategory.OTHER.toString()))
            return context.getString(NPFog.d(2102216492));

        else if (permission.equalsIgnoreCase(PermissionCategory.ADMIN.toString()))
            return context.getString(R.string.perm_admin);
        else if (permission.equalsIgnoreCase(PermissionCategory.READ_NOTIFICATIONS.toString()))
            return context.getString(R.string.perm_notifications);
        else if (permission.equalsIgnoreCase(PermissionCategory.ACCESSIBILITY.toString()))
            return context.getString(R.string.perm_accessibility_services);
        else if (permission.equalsIgnoreCase(PermissionCategory.IGNORE_BATTERY.toString()))
            return context.getString(R.string.perm_battery);

        else if (permission.equalsIgnoreCase("android.permission.CAMERA"))
            return context.getString(R.string.perm_camera);
        else if (permission.equals("android.permission.RECORD_AUDIO"))
            return context.getString(R.string.perm_microphone);
        else if (permission.equals("android.permission.READ_EXTERNAL_STORAGE"))
            return context.getString(NPFog.d(2102216503));
        else if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE"))
            return context.getString(R.string.perm_storage);
        else if (permission.equals("android.permission.MANAGE_EXTERNAL_STORAGE"))
            return context.getString(R.string.perm_storage);

        else if (permission.equalsIgnoreCase("com.android.voicemail.permission.READ_VOICEMAIL"))
            return context.getString(NPFog.d(2102216491));
        else if (permission.equalsIgnoreCase("com.android.voicemail.permission.WRITE_VOICEMAIL"))
            return context.getString(NPFog.d(2102216511));

        else if (permission.equalsIgnoreCase("android.permission.BIND_DEVICE_ADMIN"))
            return context.getString(R.string.perm_admin);
        else if (permission.equals("android.permission.GET_ACCOUNTS_PRIVILEGED"))
            return context.getString(NPFog.d(2102216458));
        else if (permission.equalsIgnoreCase("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"))
            return context.getString(R.string.perm_notifications);
        else if (permission.equalsIgnoreCase("android.permission.BIND_ACCESSIBILITY_SERVICE"))
            return context.getString(R.string.perm_accessibility_services);
        else if (permission.equalsIgnoreCase("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"))
            return context.getString(R.string.perm_battery);

        else {
            // Fallback for names not matched above: fetches the permission's PermissionInfo and
            // returns its loaded description text, not its label.
            try {
                final PackageManager pm = context.getPackageManager();
                // Throws NameNotFoundException for a permission the system does not define; the
                // catch turns that into an empty string.
                final PermissionInfo permissionInfo = pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
                // loadDescription can return null when no description exists. toString() then
                // throws NullPointerException, which the catch also maps to an empty string.
                return permissionInfo.loadDescription(pm).toString();
            } catch (Throwable ignored) {
                // An empty string rather than null keeps the callers' isEmpty() checks working.
                return "";
            }
        }
    }

    /**
     * Returns a tri-state Boolean: true when granted, false when not granted or on any error, and
     * null when the state is not read. i is the index of permission within
     * packageInfo.requestedPermissions. It is used only by the final branch for ordinary
     * permissions. The special-access and binding permissions ignore i and query TinyDB, system
     * services or secure settings instead. showPermissionDialog treats a null result as unknown
     * and offers a mark-as-not-granted button.
     */
    public static Boolean isPermissionGranted(Context context, PackageInfo packageInfo, String permission, int i) {
        // The catch takes Throwable, so any failure returns false instead of propagating. That
        // includes a bad index, a null flags array, a null permission or a null packageInfo.
        try {
            boolean granted = false;

            // For overlay, all-files access and install-unknown-apps, the system is not queried.
            // The code only checks whether a not-granted mark is stored for this package. A mark
            // gives false; with no mark, control leaves the chain and reaches return null.
            if (permission.equals("android.permission.SYSTEM_ALERT_WINDOW")) {
                // The list key is permission_ followed by the package name. All three special
                // permissions read the same list, so one list can hold several marks.
                if (new TinyDB(context).getStringList("permission_" + packageInfo.packageName).contains(permission))
                    return false;
            } else if (permission.equals("android.permission.MANAGE_EXTERNAL_STORAGE")) {
                if (new TinyDB(context).getStringList("permission_" + packageInfo.packageName).contains(permission))
                    return false;
            } else if (permission.equals("android.permission.REQUEST_INSTALL_PACKAGES")) {
                if (new TinyDB(context).getStringList("permission_" + packageInfo.packageName).contains(permission))
                    return false;
            } else if (permission.equals("android.permission.BIND_DEVICE_ADMIN")) {
                try {
                    // Granted when any active admin component belongs to this package.
                    // getActiveAdmins() returns null when no admin is active, hence the null
                    // check.
                    DevicePolicyManager mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                    final List<ComponentName> deviceAdmins = mDPM.getActiveAdmins();
                    if (deviceAdmins != null)
                        for (ComponentName admin : deviceAdmins) {
                            if (admin != null && admin.getPackageName().equals(packageInfo.packageName)) {
                                return true;
                            }
                        }
                } catch (Throwable e) {
                    // The failure is logged, and control then reaches return false, so an error
                    // reads as not granted.
                    e.printStackTrace();
                }
                return false;
            } else if (permission.equals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
                // The setting holds flattened component names joined by colons, such as
                // pkg.a/pkg.a.Listener:pkg.b/.Other. split(":") breaks this into one entry per
                // component.
                String listeners = Settings.Secure.getString(context.getContentResolver(),
                        "enabled_notification_listeners");
                if (listeners != null) {
                    final String[] names = listeners.split(":");
                    for (String name : names) {
                        // unflattenFromString returns null for an entry without a slash, so such
                        // entries are skipped. That includes the single empty entry produced when
                        // the setting is an empty string.
                        final ComponentName componentName = ComponentName.unflattenFromString(name);
                        if (componentName != null) {
                            // Matching is by package only, so any enabled listener component of
                            // the package counts as granted.
                            if (componentName.getPackageName().equals(packageInfo.packageName)) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            } else if (permission.equals("android.permission.BIND_ACCESSIBILITY_SERVICE")) {
                // Uses the same colon-separated parsing as the notification listener branch,
                // applied to the enabled accessibility services.
                String listeners = Settings.Secure.getString(context.getContentResolver(),
                        "enabled_accessibility_services");
                if (listeners != null) {
                    final String[] names = listeners.split(":");
                    for (String name : names) {
                        final ComponentName componentName = ComponentName.unflattenFromString(name);
                        if (componentName != null) {
                            if (componentName.getPackageName().equals(packageInfo.packageName)) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            } else if (permission.equals("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")) {
                // isIgnoringBatteryOptimizations exists from API 23 (M), and this branch returns
                // false on older devices.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (pm != null) {
                        return pm.isIgnoringBatteryOptimizations(packageInfo.packageName);
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                // A disabled app is reported as not granted, whatever its stored flags say.
                if (!packageInfo.applicationInfo.enabled) return false;
                // i must line up with packageInfo.requestedPermissions. The flags array is filled
                // only when the PackageInfo was fetched with GET_PERMISSIONS. An out-of-range
                // index or a null array lands in the outer catch and gives false.
                int requestedFlags = packageInfo.requestedPermissionsFlags[i];
                // Bitwise test of the granted bit; other bits in the flags word are ignored.
                if ((requestedFlags & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0)
                    granted = true;
                return granted;
            }
            // Special access permissions that were not excluded: state is unknown
            return null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Opens the settings screen that controls permission for packageName. The overlay,
     * all-files-access and unknown-sources screens get a package: URI, so they open on that app.
     * The device admin, notification listener, accessibility and battery screens open as general
     * lists. Every other permission, and all-files access below API 30, continues to the app
     * details screen after a notification is posted. Exceptions from the intents are caught and
     * reported with a toast.
     */
    public static void openPermissionSettings(Context context, String permission, String packageName) {
        try {
            if (permission.equalsIgnoreCase("android.permission.SYSTEM_ALERT_WINDOW")) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // The package: URI scopes the screen to the one app.
                intent.setData(Uri.parse("package:" + packageName));
                context.startActivity(intent);
                return;
            } else if (permission.equalsIgnoreCase("android.permission.MANAGE_EXTERNAL_STORAGE")) {
                // Below API 30 (R) this branch does not return, so control reaches the generic app
                // details path below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + packageName));
                    context.startActivity(intent);
                    return;
                }
            } else if (permission.equalsIgnoreCase("android.permission.BIND_DEVICE_ADMIN")) {
                // Explicit component in the system Settings package. If a device lacks that
                // activity, startActivity throws ActivityNotFoundException and the catch shows the
                // toast.
                ComponentName component = new ComponentName("com.android.settings",
                        "com.android.settings.DeviceAdminSettings");
                Intent intent = new Intent();
                intent.setComponent(component);
                context.startActivity(intent);
                return;
            } else if (permission.equals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
                context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                return;
            } else if (permission.equals("android.permission.BIND_ACCESSIBILITY_SERVICE")) {
                context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                return;
            } else if (permission.equals("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")) {
                // This screen lists apps in general; packageName is not passed to it.
                context.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                return;
            } else if (permission.equalsIgnoreCase("android.permission.REQUEST_INSTALL_PACKAGES")) {
                // Scoped to the app with the same package: URI as the overlay case.
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + packageName));
                context.startActivity(intent);
                return;
            }
            // Generic path. A notification is shown first, and its returned id is handed to
            // DelayedActionRunnable, which runs 300 ms later while the details screen opens. new
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, such as the main thread. Otherwise the constructor throws and the catch
            // shows the toast.
            final int id = NotificationHelper.showNotification(context, context.getString(NPFog.d(2102215115)));
            new Handler().postDelayed(new DelayedActionRunnable(id, 0, context), 300);
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Uri.fromParts builds package:<name>, with the name as the encoded scheme-specific
            // part.
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception ignored) {
            // Any Exception from the branches above ends here, so the caller never sees
            // startActivity failures.
            ToastUtility.showToastSafely(context, context.getString(NPFog.d(2102215971)));
        }
    }

    /**
     * Builds and shows a bottom sheet describing one permission or one permission category for one
     * app. Label, description and hint are each resolved by a chain that checks category names
     * first, and a row whose text resolves empty is hidden. The action area appears only when
     * interaction is true and allowRemoving is non-null. granted uses the tri-state from
     * isPermissionGranted, where null means unknown. Clicks go to MultiClickListener and
     * PermissionToggleClickListener. The toggle listener also receives the caller's clickListener
     * and this dialog.
     */
    public static void showPermissionDialog(Context context, String packageLabel, String permission, boolean interaction, Boolean allowRemoving, Boolean granted, String packageName, AdapterClickListener clickListener) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        dialog.setContentView(NPFog.d(2102609314));
        // The literal 6 is passed unchanged here and again to MultiClickListener below.
        dialog.setOnShowListener(new BottomSheetShowListener(6, context));

        // Each findViewById result below is used without a null check, so the inflated layout must
        // contain these views. Only layoutPermission at the end is null-checked.
        TextView appText = dialog.findViewById(NPFog.d(2102806363));
        appText.setText(packageLabel);

        // An empty label hides the label's parent row, not just the TextView.
        String label = getPermissionLabel(context, permission);
        TextView labelText = dialog.findViewById(NPFog.d(2102806480));
        labelText.setText(label);
        ((View) labelText.getParent()).setVisibility(label.isEmpty() ? View.GONE : View.VISIBLE);

        // Starts empty, so a permission matched by no branch hides the description row.
        String description = "";
        // Category names are tested before permission strings, as in getPermissionLabel. Some
        // branches set an empty string, such as CONNECTIVITY and ANSWER_PHONE_CALLS, which hides
        // the row. Unlisted permissions such as READ_BASIC_PHONE_STATE and POST_NOTIFICATIONS also
        // end empty. Related permissions share a text: RECEIVE_SMS, RECEIVE_MMS and
        // RECEIVE_WAP_PUSH all resolve the same resource.
        if (permission.equalsIgnoreCase(PermissionCategory.ACTIVITY.toString()))
            description = context.getString(R.string.perm_activity_desc);
        else if (permission.equalsIgnoreCase(PermissionCategory.LOCATION.toString()))
            description = context.getString(R.string.perm_location_desc);
        else if (permission.equalsIgnoreCase(PermissionCategory.CONTACT.toString()))
            description = context.getString(R.string.perm_contacts_desc);
        else if (permission.equalsIgnoreCase(PermissionCategory.PHONE.toString()))
            description = context.getString(R.string.perm_phone_desc);
        else if (permission.equalsIgnoreCase(PermissionCategory.CALLLOGS.toString()))
            description = context.getString(R.string.perm_call_logs_desc);
        else if (permission.equalsIgnoreCase(PermissionCategory.MESSAGES.toString()))
            description = context.getString(R.string.perm_messages_desc);
        else if (permission.equalsIgnoreCase(PermissionCategory.CAMERA.toString()))
            description = context.getString(R.string.perm_camera_desc);
        else if (permission.equalsIgnoreCase(PermissionCategory.MICROPHONE.toString()))
            description = context.getString(R.string.perm_microphone_desc);
        else if (permission.equalsIgnoreCase(PermissionCategory.AUDIO.toString()))
            description = context.getString(NPFog.d(2102216573));
        else if (permission.equalsIgnoreCase(PermissionCategory.STORAGE.toString()))
            description = context.getString(R.string.perm_storage_desc);
        else if (permission.equalsIgnoreCase(PermissionCategory.CALENDAR.toString()))
            description = context.getString(R.string.perm_calendar_desc);
        else if (permission.equalsIgnoreCase(PermissionCategory.CONNECTIVITY.toString()))
            description = "";
        else if (permission.equalsIgnoreCase(PermissionCategory.APPS.toString()))
            description = context.getString(NPFog.d(2102216560));

        else if (permission.equalsIgnoreCase(PermissionCategory.ADMIN.toString()))
            description = context.getString(R.string.perm_admin_desc);
        else if (permission.equalsIgnoreCase(PermissionCategory.READ_NOTIFICATIONS.toString()))
            description = context.getString(R.string.perm_notifications_desc);
        else if (permission.equalsIgnoreCase(PermissionCategory.ACCESSIBILITY.toString()))
            description = context.getString(R.string.perm_accessibility_desc);
        else if (permission.equalsIgnoreCase(PermissionCategory.IGNORE_BATTERY.toString()))
            description = context.getString(R.string.perm_battery_desc);

        else if (permission.equals("android.permission.ACCESS_BACKGROUND_LOCATION"))
            description = context.getString(NPFog.d(2102216477));
        else if (permission.equals("android.permission.ACCESS_COARSE_LOCATION"))
            description = context.getString(R.string.perm_location_desc);
        else if (permission.equals("android.permission.ACCESS_FINE_LOCATION"))
            description = context.getString(R.string.perm_location_desc);

        else if (permission.equals("android.permission.WRITE_CONTACTS"))
            description = context.getString(NPFog.d(2102216459));
        else if (permission.equals("android.permission.READ_CONTACTS"))
            description = context.getString(R.string.perm_contacts_desc);

        else if (permission.equals("android.permission.GET_ACCOUNTS"))
            description = context.getString(R.string.perm_accounts_desc);
        else if (permission.equals("android.permission.GET_ACCOUNTS_PRIVILEGED"))
            description = context.getString(R.string.perm_accounts_desc);

        else if (permission.equals("android.permission.CALL_PHONE"))
            description = context.getString(NPFog.d(2102216488));
        else if (permission.equals("android.permission.READ_PHONE_STATE"))
            description = context.getString(NPFog.d(2102216446));
        else if (permission.equals("android.permission.READ_PHONE_NUMBERS"))
            description = context.getString(NPFog.d(2102216447));
        else if (permission.equals("android.permission.ANSWER_PHONE_CALLS"))
            description = "";

        else if (permission.equals("android.permission.READ_CALL_LOG"))
            description = context.getString(NPFog.d(2102216449));
        else if (permission.equals("android.permission.WRITE_CALL_LOG"))
            description = context.getString(R.string.perm_call_logs_desc);

        else if (permission.equals("com.android.voicemail.permission.READ_VOICEMAIL"))
            description = context.getString(R.string.perm_voicemail_desc);
        else if (permission.equals("com.android.voicemail.permission.WRITE_VOICEMAIL"))
            description = context.getString(NPFog.d(2102216508));
        else if (permission.equals("com.android.voicemail.permission.ADD_VOICEMAIL"))
            description = context.getString(NPFog.d(2102216508));

        else if (permission.equals("android.permission.SEND_SMS"))
            description = context.getString(NPFog.d(2102216472));
        else if (permission.equals("android.permission.READ_SMS"))
            description = context.getString(R.string.perm_messages_read_desc);
        else if (permission.equals("android.permission.RECEIVE_SMS"))
            description = context.getString(NPFog.d(2102216475));
        else if (permission.equals("android.permission.RECEIVE_MMS"))
            description = context.getString(NPFog.d(2102216475));
        else if (permission.equals("android.permission.RECEIVE_WAP_PUSH"))
            description = context.getString(NPFog.d(2102216475));

        else if (permission.equals("android.permission.CAMERA"))
            description = context.getString(NPFog.d(2102216461));
        else if (permission.equals("android.permission.RECORD_AUDIO"))
            description = context.getString(NPFog.d(2102216487));

        else if (permission.equals("android.permission.READ_EXTERNAL_STORAGE"))
            description = context.getString(NPFog.d(2102216496));
        else if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE"))
            description = context.getString(NPFog.d(2102216496));
        else if (permission.equals("android.permission.MANAGE_EXTERNAL_STORAGE"))
            description = context.getString(NPFog.d(2102216496));

        else if (permission.equals("android.permission.READ_CALENDAR"))
            description = context.getString(NPFog.d(2102216453));
        else if (permission.equals("android.permission.WRITE_CALENDAR"))
            description = context.getString(NPFog.d(2102216453));

        else if (permission.equals("android.permission.BODY_SENSORS"))
            description = context.getString(NPFog.d(2102216552));
        else if (permission.equals("android.permission.BODY_SENSORS_BACKGROUND"))
            description = context.getString(NPFog.d(2102216552));
        else if (permission.equals("android.permission.ACTIVITY_RECOGNITION"))
            description = context.getString(NPFog.d(2102216552));

        else if (permission.equals("android.permission.PROCESS_OUTGOING_CALLS"))
            description = context.getString(NPFog.d(2102216488));

        else if (permission.equals("android.permission.SYSTEM_ALERT_WINDOW"))
            description = context.getString(NPFog.d(2102216498));

        else if (permission.equals("android.permission.READ_MEDIA_IMAGES"))
            description = context.getString(R.string.perm_media_desc);
        else if (permission.equals("android.permission.READ_MEDIA_VIDEO"))
            description = context.getString(NPFog.d(2102216502));
        else if (permission.equals("android.permission.READ_MEDIA_AUDIO"))
            description = context.getString(NPFog.d(2102216502));

        else if (permission.equalsIgnoreCase("android.permission.BIND_DEVICE_ADMIN"))
            description = context.getString(NPFog.d(2102216564));
        else if (permission.equalsIgnoreCase("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"))
            description = context.getString(NPFog.d(2102216482));
        else if (permission.equalsIgnoreCase("android.permission.BIND_ACCESSIBILITY_SERVICE"))
            description = context.getString(NPFog.d(2102216557));
        else if (permission.equalsIgnoreCase("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"))
            description = context.getString(NPFog.d(2102216574));

        TextView explainContent = dialog.findViewById(R.id.permission_description);
        // Visibility is set on the parent, so the whole description block collapses when the text
        // is empty.
        explainContent.setText(description);
        ((View) explainContent.getParent()).setVisibility(description.isEmpty() ? View.GONE : View.VISIBLE);

        // The hint follows the same rule as the description: empty means hidden.
        String hint = "";
        // This chain also tests PermissionCategory.INTERNET, which the label and description
        // chains do not. INTERNET, AUDIO and CONNECTIVITY give an empty hint. Unlisted permissions
        // such as the three voicemail ones also end with an empty hint.
        if (permission.equalsIgnoreCase(PermissionCategory.ACTIVITY.toString()))
            hint = context.getString(R.string.perm_activity_hint);
        else if (permission.equalsIgnoreCase(PermissionCategory.LOCATION.toString()))
            hint = context.getString(R.string.perm_location_hint);
        else if (permission.equalsIgnoreCase(PermissionCategory.CONTACT.toString()))
            hint = context.getString(R.string.perm_contacts_hint);
        else if (permission.equalsIgnoreCase(PermissionCategory.PHONE.toString()))
            hint = context.getString(R.string.perm_phone_hint);
        else if (permission.equalsIgnoreCase(PermissionCategory.CALLLOGS.toString()))
            hint = context.getString(R.string.perm_call_logs_hint);
        else if (permission.equalsIgnoreCase(PermissionCategory.MESSAGES.toString()))
            hint = context.getString(R.string.perm_messages_hint);
        else if (permission.equalsIgnoreCase(PermissionCategory.CAMERA.toString()))
            hint = context.getString(R.string.perm_camera_hint);
        else if (permission.equalsIgnoreCase(PermissionCategory.MICROPHONE.toString()))
            hint = context.getString(R.string.perm_microphone_hint);
        else if (permission.equalsIgnoreCase(PermissionCategory.AUDIO.toString())) hint = "";
        else if (permission.equalsIgnoreCase(PermissionCategory.STORAGE.toString()))
            hint = context.getString(R.string.perm_storage_hint);
        else if (permission.equalsIgnoreCase(PermissionCategory.CALENDAR.toString()))
            hint = context.getString(R.string.perm_calendar_hint);
        else if (permission.equalsIgnoreCase(PermissionCategory.CONNECTIVITY.toString()))
            hint = "";
        else if (permission.equalsIgnoreCase(PermissionCategory.INTERNET.toString()))
            hint = "";
        else if (permission.equalsIgnoreCase(PermissionCategory.APPS.toString()))
            hint = context.getString(NPFog.d(2102216561));

        else if (permission.equalsIgnoreCase(PermissionCategory.ADMIN.toString()))
            hint = context.getString(R.string.perm_admin_hint);
        else if (permission.equalsIgnoreCase(PermissionCategory.READ_NOTIFICATIONS.toString()))
            hint = context.getString(R.string.perm_notifications_hint);
        else if (permission.equalsIgnoreCase(PermissionCategory.ACCESSIBILITY.toString()))
            hint = context.getString(R.string.perm_accessibility_hint);
        else if (permission.equalsIgnoreCase(PermissionCategory.IGNORE_BATTERY.toString()))
            hint = context.getString(R.string.perm_battery_hint);

        else if (permission.equals("android.permission.ACCESS_BACKGROUND_LOCATION"))
            hint = context.getString(NPFog.d(2102216466));
        else if (permission.equals("android.permission.ACCESS_COARSE_LOCATION"))
            hint = context.getString(R.string.perm_location_hint);
        else if (permission.equals("android.permission.ACCESS_FINE_LOCATION"))
            hint = context.getString(R.string.perm_location_hint);

        else if (permission.equals("android.permission.READ_CALENDAR"))
            hint = context.getString(NPFog.d(2102216570));
        else if (permission.equals("android.permission.WRITE_CALENDAR"))
            hint = context.getString(R.string.perm_calendar_hint);

        else if (permission.equals("android.permission.READ_CALL_LOG"))
            hint = context.getString(NPFog.d(2102216454));
        else if (permission.equals("android.permission.WRITE_CALL_LOG"))
            hint = context.getString(R.string.perm_call_logs_hint);

        else if (permission.equals("android.permission.CAMERA"))
            hint = context.getString(NPFog.d(2102216450));

        else if (permission.equals("android.permission.WRITE_CONTACTS"))
            hint = context.getString(NPFog.d(2102216456));
        else if (permission.equals("android.permission.READ_CONTACTS"))
            hint = context.getString(R.string.perm_contacts_hint);

        else if (permission.equals("android.permission.GET_ACCOUNTS"))
            hint = context.getString(R.string.perm_contacts_hint);
        else if (permission.equals("android.permission.GET_ACCOUNTS_PRIVILEGED"))
            hint = context.getString(R.string.perm_contacts_hint);

        else if (permission.equalsIgnoreCase("android.permission.RECORD_AUDIO"))
            hint = context.getString(NPFog.d(2102216484));

        else if (permission.equals("android.permission.READ_PHONE_STATE"))
            hint = context.getString(NPFog.d(2102216489));
        else if (permission.equals("android.permission.CALL_PHONE"))
            hint = context.getString(R.string.perm_phone_hint);
        else if (permission.equals("android.permission.READ_PHONE_NUMBERS"))
            hint = context.getString(R.string.perm_phone_hint);
        else if (permission.equals("android.permission.ANSWER_PHONE_CALLS"))
            hint = context.getString(R.string.perm_phone_hint);

        else if (permission.equals("android.permission.PROCESS_OUTGOING_CALLS"))
            hint = context.getString(R.string.perm_phone_hint);

        else if (permission.equals("android.permission.SEND_SMS"))
            hint = context.getString(NPFog.d(2102216473));
        else if (permission.equals("android.permission.READ_SMS"))
            hint = context.getString(R.string.perm_messages_hint);
        else if (permission.equals("android.permission.RECEIVE_SMS"))
            hint = context.getString(R.string.perm_messages_hint);
        else if (permission.equals("android.permission.RECEIVE_MMS"))
            hint = context.getString(R.string.perm_messages_hint);
        else if (permission.equals("android.permission.RECEIVE_WAP_PUSH"))
            hint = context.getString(R.string.perm_messages_hint);

        else if (permission.equals("android.permission.BODY_SENSORS"))
            hint = context.getString(NPFog.d(2102216553));
        else if (permission.equals("android.permission.BODY_SENSORS_BACKGROUND"))
            hint = context.getString(R.string.perm_activity_hint);
        else if (permission.equals("android.permission.ACTIVITY_RECOGNITION"))
            hint = context.getString(R.string.perm_activity_hint);

        else if (permission.equals("android.permission.READ_EXTERNAL_STORAGE"))
            hint = context.getString(NPFog.d(2102216497));
        else if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE"))
            hint = context.getString(R.string.perm_storage_hint);
        else if (permission.equals("android.permission.MANAGE_EXTERNAL_STORAGE"))
            hint = context.getString(R.string.perm_storage_hint);

        else if (permission.equals("android.permission.SYSTEM_ALERT_WINDOW"))
            hint = context.getString(NPFog.d(2102216499));

        else if (permission.equals("android.permission.READ_MEDIA_IMAGES"))
            hint = context.getString(R.string.perm_storage_hint);
        else if (permission.equals("android.permission.READ_MEDIA_VIDEO"))
            hint = context.getString(R.string.perm_storage_hint);
        else if (permission.equals("android.permission.READ_MEDIA_AUDIO"))
            hint = context.getString(R.string.perm_storage_hint);

        else if (permission.equalsIgnoreCase("android.permission.BIND_DEVICE_ADMIN"))
            hint = context.getString(NPFog.d(2102216565));
        else if (permission.equalsIgnoreCase("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"))
            hint = context.getString(NPFog.d(2102216483));
        else if (permission.equalsIgnoreCase("android.permission.BIND_ACCESSIBILITY_SERVICE"))
            hint = context.getString(NPFog.d(2102216546));
        else if (permission.equalsIgnoreCase("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"))
            hint = context.getString(R.string.perm_battery_hint);

        TextView hintText = dialog.findViewById(NPFog.d(2102806438));
        // The text is set first, then the parent row is shown or hidden based on that same string.
        hintText.setText(hint);
        ((View) hintText.getParent()).setVisibility(hint.isEmpty() ? View.GONE : View.VISIBLE);

        // Used in both branches below: it is filled inside the action area, or its parent is
        // hidden when there is no action area.
        TextView permissionText = dialog.findViewById(NPFog.d(2102806493));
        // The null check on allowRemoving is what makes the later unboxing of allowRemoving safe,
        // both in the remove button's visibility and in the else-if below.
        if (interaction && allowRemoving != null) {
            MainButton buttonRemove = dialog.findViewById(NPFog.d(2102806240));
            buttonRemove.setVisibility(allowRemoving ? View.VISIBLE : View.GONE);
            buttonRemove.setMode(MainButton.ButtonMode.Green, true);
            buttonRemove.setText(context.getString(NPFog.d(2102216522)));
            buttonRemove.setContentPadding(Utility.dpToPx(context, 15.0), Utility.dpToPx(context, 10.0), Utility.dpToPx(context, 15.0), Utility.dpToPx(context, 10.0));
            // Receives the permission and package. The dialog itself is not among the arguments.
            buttonRemove.setOnClickListener(new MultiClickListener(context, permission, packageName, 6));

            // The three special-access permissions whose state isPermissionGranted reads from
            // TinyDB marks; only they make the exclude button visible.
            boolean specialPermission = permission.equals("android.permission.SYSTEM_ALERT_WINDOW") ||
                    permission.equals("android.permission.MANAGE_EXTERNAL_STORAGE") ||
                    permission.equals("android.permission.REQUEST_INSTALL_PACKAGES");

            // Runs for unknown (null) or not granted (false). When granted is true the exclude
            // button is left untouched.
            if (granted == null || !granted) {
                MainButton buttonExclude = dialog.findViewById(NPFog.d(2102806277));
                // Hidden for ordinary permissions, even though its mode, text and listener are
                // still set below.
                buttonExclude.setVisibility(specialPermission ? View.VISIBLE : View.GONE);
                // Colour rule: unknown gives Green. Not granted gives Red when the map entry's
                // risk level is 3, and Orange otherwise. For example, REQUEST_INSTALL_PACKAGES has
                // no map entry, so item is null and a false state gives Orange.
                if (granted == null) {
                    buttonExclude.setMode(MainButton.ButtonMode.Green, true);
                } else {
                    final Holder item = PermissionStruct.permissions.get(permission);
                    if (item != null && item.risk.getLevel() == 3) {
                        buttonExclude.setMode(MainButton.ButtonMode.Red, true);
                    } else {
                        buttonExclude.setMode(MainButton.ButtonMode.Orange, true);
                    }
                }
                // The text follows the same null/false split: null shows
                // permission_mark_not_granted, and false shows the other resource.
                buttonExclude.setText(context.getString(granted == null ? R.string.permission_mark_not_granted : NPFog.d(2102216234)));
                buttonExclude.setContentPadding(Utility.dpToPx(context, 15.0), Utility.dpToPx(context, 10.0), Utility.dpToPx(context, 15.0), Utility.dpToPx(context, 10.0));
                // The toggle listener is given the current granted value, the caller's
                // clickListener, this button and the dialog.
                buttonExclude.setOnClickListener(new PermissionToggleClickListener(context, packageName, granted, permission, clickListener, buttonExclude, dialog));
            }

            // With granted false, a special permission shows a string formatted with
            // R.string.app_title, and other permissions show a fixed string. With granted null or
            // true and allowRemoving true, null gets a formatted app_title string and true gets a
            // fixed one. With allowRemoving false, the fixed-state string is shown.
            if (granted != null && !granted) {
                permissionText.setText(specialPermission ? String.format(context.getString(NPFog.d(2102216476)), context.getString(R.string.app_title)) : context.getString(NPFog.d(2102216486)));
            } else if (allowRemoving) {
                // Unboxing allowRemoving here cannot throw, because the enclosing if required it
                // to be non-null.
                permissionText.setText(granted == null ? String.format(context.getString(NPFog.d(2102216468)), context.getString(R.string.app_title)) : context.getString(NPFog.d(2102215956)));
            } else {
                permissionText.setText(R.string.permission_state_fixed);
            }
        } else {
            ((View) permissionText.getParent()).setVisibility(View.GONE);
        }

        // Optional view: checked for null and hidden when present.
        LinearLayout layoutPermission = dialog.findViewById(NPFog.d(2102806391));
        if (layoutPermission != null) layoutPermission.setVisibility(View.GONE);
        // Displays the sheet; the BottomSheetShowListener set earlier is invoked when it appears.
        dialog.show();
    }
}
