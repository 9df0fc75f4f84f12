/*
 * Shows one installed app's requested permissions grouped by category, with an overall risk icon
 * and secure and ignore buttons. onCreate resolves the package named by the pkgName extra, fills
 * the header views and calls reload. reload runs a background task that classifies each permission
 * through PermissionStruct, collects the entries per category and hands a new
 * PermissionDetailGroupAdapter to the UI thread. The task also sets the shared risk field, which
 * the UI step turns into the risk icon and its tint. The isLoading flag keeps reload from starting
 * a second task while one is running, and onDestroy cancels the pending task.
 */
package com.renneza.antivirus.activity.security.permission;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.permission.PermissionCategory;
import com.renneza.antivirus.modules.permission.PermissionRisk;
import com.renneza.antivirus.modules.permission.PermissionStruct;
import com.renneza.antivirus.modules.permission.appdetail.PermissionDetailGroupAdapter;
import com.renneza.antivirus.modules.permission.appdetail.PermissionDetailGroupItem;
import com.renneza.antivirus.modules.scanner.report.app.Receiver;
import com.renneza.antivirus.modules.scanner.report.app.Service;
import com.renneza.antivirus.modules.scanner.utility.ScanUtils;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.view.MainButton;
import com.renneza.module.myps.utils.ToastUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import needle.BackgroundThreadExecutor;
import needle.Needle;
import needle.UiRelatedTask;

import np.NPFog;

import unnamed.PermissionAppDetailClickListener;

public class PermissionAppDetail extends BaseActivity {
    public static final int UNUSED_ZERO = 0;

    /**
     * Highest risk found by the last load. It is reset to NO at the start of each doWork and
     * raised only by permissions whose grant check returns true or null.
     */
    public PermissionRisk risk = PermissionRisk.NO;
    public boolean isSystemApp = false;
    public String appLabel;

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public ImageView riskIcon;
    public PackageInfo packageInfo;

    public UiRelatedTask loadTask;
    /**
     * Set by reload and cleared only at the end of the UI step, so taps on the reload item while a
     * load is in progress are ignored.
     */
    public boolean isLoading = false;

    /**
     * Handles the result of an activity started through this launcher. A result code of -1
     * (Activity.RESULT_OK) is taken as the app having been uninstalled, so the screen shows a
     * toast with the app label and closes.
     */
    public final ActivityResultLauncher<Intent> appSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public final void onActivityResult(ActivityResult result) {
            if (result != null && result.getResultCode() == -1) {
                ToastUtility.showToast(PermissionAppDetail.this, String.format(getString(R.string.app_uninstalled), appLabel));
                finish();
            }
        }
    });

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(NPFog.d(2102609181));
        BaseActivity.applyInsetsWithInitialPadding(findViewById(android.R.id.content));

        // The package name is required; without it there is nothing to show, so the screen closes
        // after a generic error toast.
        String pkgName = getIntent().getStringExtra("pkgName");
        if (pkgName == null) {
            ToastUtility.showToast(this, getString(R.string.error_generic));
            finish();
            return;
        }

        final PackageManager packageManager = getPackageManager();
        try {
            // Receivers and services are requested along with permissions because doWork reads
            // them through Receiver and Service to detect device admin, notification listener and
            // accessibility bindings.
            packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
            appLabel = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            isSystemApp = ScanUtils.PackageUtils.isOlderThanReference(packageManager, packageInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            // The package may no longer be installed; in that case the screen closes instead of
            // rendering with a null packageInfo.
            ToastUtility.showToast(this, getString(R.string.error_generic));
            finish();
            return;
        }

        Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216183)), null);
        ((ImageView) findViewById(NPFog.d(2102805584))).setImageDrawable(packageInfo.applicationInfo.loadIcon(packageManager));
        riskIcon = findViewById(NPFog.d(2102806198));
        // Kept hidden until the first load finishes, since the risk is not known before then.
        riskIcon.setVisibility(View.INVISIBLE);
        ((TextView) findViewById(NPFog.d(2102804943))).setText(appLabel);
        ((TextView) findViewById(NPFog.d(2102806046))).setText(packageInfo.packageName);
        ((TextView) findViewById(NPFog.d(2102804980))).setText(packageInfo.versionName);
        // The disabled indicator is shown only for apps whose ApplicationInfo is not enabled;
        // onResume repeats this check.
        findViewById(NPFog.d(2102805727)).setVisibility(packageInfo.applicationInfo.enabled ? View.GONE : View.VISIBLE);
        // Hidden here and shown by the load's UI step only for apps flagged as system apps.
        findViewById(NPFog.d(2102806051)).setVisibility(View.GONE);

        int p10 = Utility.dpToPx(this, 10), p15 = Utility.dpToPx(this, 15);
        final MainButton secure = findViewById(NPFog.d(2102806240));
        secure.setContentPadding(p15, p10, p15, p10);
        secure.setText(getString(NPFog.d(2102216260)));
        // Both buttons use PermissionAppDetailClickListener, told apart by the integer passed
        // along with the activity.
        secure.setOnClickListener(new PermissionAppDetailClickListener(this, 0));

        final MainButton ignore = findViewById(NPFog.d(2102805818));
        ignore.setVisibility(View.GONE);
        ignore.setMode(MainButton.ButtonMode.Red, true);
        ignore.setContentPadding(p15, p10, p15, p10);
        ignore.setText(getString(NPFog.d(2102216043)));
        ignore.setOnClickListener(new PermissionAppDetailClickListener(this, 1));

        recyclerView = findViewById(NPFog.d(2102806433));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, replacing the adapter on a reload does not animate every row.
        recyclerView.setItemAnimator(null);

        progressBar = findViewById(NPFog.d(2102806169));
        progressBar.setVisibility(View.GONE);

        // The first load passes false, so it shows the progress bar instead of toasts and reuses
        // the package info read above.
        reload(false);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_permission_app_detail, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A load still running when the screen closes is cancelled here. loadTask is null only if
        // reload never ran, which happens when onCreate returned early.
        if (loadTask != null) {
            loadTask.cancel();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.reload) {
            // A manual reload re-reads package info and reports its progress through toasts.
            reload(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Uses the cached packageInfo, so a change in the enabled state shows up only after a
        // manual reload has fetched fresh package info.
        findViewById(NPFog.d(2102805727)).setVisibility(packageInfo.applicationInfo.enabled ? View.GONE : View.VISIBLE);
    }

    public final void reload(final boolean showToast) {
        // Prevents overlapping loads; the flag is cleared only in thenDoUiRelatedWork.
        if (this.isLoading) return;
        this.isLoading = true;

        if (showToast) {
            try {
                // If the package can no longer be read, the old packageInfo is kept and the load
                // runs on the earlier data.
                packageInfo = getPackageManager().getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
            } catch (Throwable ignored) {
            }
            ToastUtility.showToast(this, getString(NPFog.d(2102216423)));
        } else {
            // The first load shows the spinner, while manual reloads keep the current list visible
            // and use toasts instead.
            progressBar.setVisibility(View.VISIBLE);
        }

        loadTask = new UiRelatedTask<PermissionDetailGroupAdapter>() {
            private final PermissionAppDetail activity = PermissionAppDetail.this;
            // Maps each category id to its group. It is cleared at the start of each doWork, so a
            // reload never keeps entries from the previous run.
            private final HashMap<Integer, PermissionDetailGroupItem> groups = new HashMap<>();

            @Override
            public final PermissionDetailGroupAdapter doWork() {
                groups.clear();
                activity.risk = PermissionRisk.NO;
                try {
                    String[] permissions = activity.packageInfo.requestedPermissions;
                    if (permissions != null) {
                        ArrayList<String> permissionList = new ArrayList<>(Arrays.asList(permissions));
                        // The index i is passed to isPermissionGranted with the permission to keep
                        // it aligned with its position in requestedPermissions. The extra checks
                        // below pass -1 instead.
                        for (int i = 0; i < permissionList.size(); i++)
                            try {
                                String permission = permissionList.get(i);
                                // Battery optimisation is checked separately below
                                if (permission != null && !permission.equals("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")) {
                                    // Permissions not listed in PermissionStruct.permissions are
                                    // skipped. Any exception for one permission is swallowed so
                                    // the rest still load.
                                    PermissionStruct.Holder holder = PermissionStruct.permissions.get(permission);
                                    if (holder != null) {
                                        Boolean secure = PermissionStruct.isPermissionGranted(activity, packageInfo, permission, i);
                                        // A grant check of true or null raises the overall risk to
                                        // this permission's level if that is higher; false leaves
                                        // the risk alone, though the entry is still listed. For
                                        // example, with risk LOW and a HIGH permission whose check
                                        // returns null, risk becomes HIGH.
                                        if (secure == null || secure)
                                            if (holder.risk.getLevel() > activity.risk.getLevel())
                                                activity.risk = holder.risk;
                                        addPermission(holder, permission, secure);
                                    }
                                }
                            } catch (Throwable ignored) {
                            }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Device admin, notification listener and accessibility are found through the
                // app's receiver and service permissions rather than requestedPermissions. Each
                // one is always listed, and it counts as HIGH risk when its check returns true or
                // null.
                if (new Receiver(activity.packageInfo).receiverPermissions.contains("android.permission.BIND_DEVICE_ADMIN")) {
                    Boolean secure = PermissionStruct.isPermissionGranted(activity, activity.packageInfo, "android.permission.BIND_DEVICE_ADMIN", -1);
                    if (secure == null || secure)
                        if (PermissionRisk.HIGH.getLevel() > activity.risk.getLevel())
                            activity.risk = PermissionRisk.HIGH;
                    addPermission(new PermissionStruct.Holder(PermissionCategory.ADMIN, PermissionRisk.HIGH, true), "android.permission.BIND_DEVICE_ADMIN", secure);
                }
                HashSet<String> servicePermissions = new Service(activity.packageInfo).servicePermissions;
                if (servicePermissions.contains("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
                    Boolean secure = PermissionStruct.isPermissionGranted(activity, activity.packageInfo, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", -1);
                    if (secure == null || secure)
                        if (PermissionRisk.HIGH.getLevel() > activity.risk.getLevel())
                            activity.risk = PermissionRisk.HIGH;
                    addPermission(new PermissionStruct.Holder(PermissionCategory.READ_NOTIFICATIONS, PermissionRisk.HIGH, true), "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", secure);
                }
                if (servicePermissions.contains("android.permission.BIND_ACCESSIBILITY_SERVICE")) {
                    Boolean secure = PermissionStruct.isPermissionGranted(activity, activity.packageInfo, "android.permission.BIND_ACCESSIBILITY_SERVICE", -1);
                    if (secure == null || secure)
                        if (PermissionRisk.HIGH.getLevel() > activity.risk.getLevel())
                            activity.risk = PermissionRisk.HIGH;
                    addPermission(new PermissionStruct.Holder(PermissionCategory.ACCESSIBILITY, PermissionRisk.HIGH, true), "android.permission.BIND_ACCESSIBILITY_SERVICE", secure);
                }
                // The battery optimisation exemption is checked for every app, whether or not it
                // was requested. Unlike the entries above, it is listed only when the check
                // returns true or null, and it raises the risk to LOW at most.
                Boolean secure = PermissionStruct.isPermissionGranted(activity, activity.packageInfo, "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", -1);
                if (secure == null || secure) {
                    if (PermissionRisk.LOW.getLevel() > activity.risk.getLevel())
                        activity.risk = PermissionRisk.LOW;
                    addPermission(new PermissionStruct.Holder(PermissionCategory.IGNORE_BATTERY, PermissionRisk.LOW, true), "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", secure);
                }
                // Groups appear in HashMap iteration order over category ids, not in any defined
                // category order.
                return new PermissionDetailGroupAdapter(activity, new ArrayList<>(groups.values()), activity.packageInfo.packageName);
            }

            @Override
            public final void thenDoUiRelatedWork(PermissionDetailGroupAdapter input) {
                activity.progressBar.setVisibility(View.GONE);
                activity.recyclerView.setAdapter(input);
                // A risk level of 1 or more shows the threat icon and lower levels show the OK
                // icon; the tint always comes from the risk's color.
                activity.riskIcon.setImageResource(activity.risk.getLevel() >= 1 ? R.drawable.ic_threat : R.drawable.ic_state_ok);
                ImageViewCompat.setImageTintList(activity.riskIcon, ColorStateList.valueOf(ContextCompat.getColor(activity, activity.risk.getColor())));
                activity.riskIcon.setVisibility(View.VISIBLE);
                // The system-app indicator hidden in onCreate is shown only once a load has
                // finished.
                activity.findViewById(NPFog.d(2102806051)).setVisibility(activity.isSystemApp ? View.VISIBLE : View.GONE);
                // For manual reloads, the toast shown when the reload started is replaced by the
                // completion toast.
                if (showToast) {
                    ToastUtility.cancelToast();
                    ToastUtility.showToast(activity, getString(NPFog.d(2102216189)));
                }
                // Cleared last, so a new reload can start only once the list, icon and indicators
                // reflect this run.
                activity.isLoading = false;
            }

            private void addPermission(PermissionStruct.Holder holder, String permission, Boolean granted) {
                PermissionCategory category = holder.category;
                // Entries are collected per category id, and a group is created on first use. The
                // put at the end stores a new group; for an existing one it just stores the same
                // object again.
                PermissionDetailGroupItem permissionDetailGroupItem = groups.get(category.getId());
                if (permissionDetailGroupItem == null)
                    permissionDetailGroupItem = new PermissionDetailGroupItem(category, new ArrayList<PermissionDetailGroupItem.Child>());
                // Derives a display name from the permission string. Three known prefixes are
                // stripped, underscores become spaces, and each word is lowercased and passed to
                // Utility.capitalize, except NFC, SMS and MMS, which keep their case. For
                // android.permission.READ_SMS this gives the words READ and SMS: READ is
                // lowercased and capitalized, and SMS is kept as is.
                final String data = new String(permission).replace("android.permission.", "").replace("com.android.voicemail.permission.", "").replace("com.android.launcher.permission.", "");
                ArrayList<String> words = new ArrayList<>();
                for (String s : data.replace("_", " ").split(" "))
                    if (s.equalsIgnoreCase("nfc") || s.equalsIgnoreCase("sms") || s.equalsIgnoreCase("mms"))
                        words.add(s);
                    else words.add(Utility.capitalize(s.toLowerCase()));
                String name = TextUtils.join(" ", words);

                // A few permissions get a fixed string resource in place of the derived name. The
                // first two compare case-sensitively and the rest ignore case.
                if (permission.equals("android.permission.MANAGE_EXTERNAL_STORAGE"))
                    name = getString(NPFog.d(2102216162));
                else if (permission.equals("android.permission.SYSTEM_ALERT_WINDOW"))
                    name = getString(NPFog.d(2102216190));
                else if (permission.equalsIgnoreCase("android.permission.BIND_DEVICE_ADMIN"))
                    name = getString(NPFog.d(2102216555));
                else if (permission.equalsIgnoreCase("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"))
                    name = getString(NPFog.d(2102216481));
                else if (permission.equalsIgnoreCase("android.permission.BIND_ACCESSIBILITY_SERVICE"))
                    name = getString(NPFog.d(2102216556));
                else if (permission.equalsIgnoreCase("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"))
                    name = getString(NPFog.d(2102216471));
                else if (permission.equalsIgnoreCase("android.permission.RECEIVE_BOOT_COMPLETED"))
                    name = getString(NPFog.d(2102216490));
                else if (permission.equalsIgnoreCase("android.permission.REQUEST_INSTALL_PACKAGES"))
                    name = getString(NPFog.d(2102216470));

                // Each child carries the display name, the raw permission, the holder's risk and
                // grantable flag, the grant result (possibly null) and whether the app is a system
                // app.
                permissionDetailGroupItem.children.add(new PermissionDetailGroupItem.Child(name, permission, holder.risk, granted, holder.grantable, isSystemApp));
                groups.put(category.getId(), permissionDetailGroupItem);
            }
        };
        // doWork runs on a Needle background thread under the load-apps-detail task type, and
        // thenDoUiRelatedWork then runs on the UI thread with its result.
        BackgroundThreadExecutor s = Needle.onBackgroundThread();
        s.withTaskType("load-apps-detail");
        s.execute(loadTask);
    }
}
