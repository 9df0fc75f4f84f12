/*
 * Handles row clicks in two list adapters, choosing behaviour from a mode fixed at construction.
 * Mode 0 opens a permission dialog for a permission detail row and hands it a mode 1 listener for
 * the same row. That listener records the choice, forwards the click to the adapter's listener and
 * redraws the row. Any other mode toggles an app in the screen protector adapter's allowed set,
 * refusing locked packages and asking for usage access before adding.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.activity.security.ActivityScreenProtector;
import com.renneza.antivirus.modules.permission.PermissionStruct;
import com.renneza.antivirus.modules.permission.appdetail.PermissionDetailChildAdapter;
import com.renneza.antivirus.modules.permission.appdetail.PermissionDetailGroupItem;
import com.renneza.antivirus.modules.screenprotector.ScreenProtectorAdapter;
import com.renneza.antivirus.modules.screenprotector.ScreenProtectorItem;
import com.renneza.antivirus.modules.screenprotector.ScreenProtectorListEvent;
import com.renneza.antivirus.utility.Utility;
import com.renneza.module.myps.TinyDB;
import com.renneza.module.myps.utils.CustomDialog;
import com.renneza.module.myps.utils.ToastUtility;

import java.util.HashSet;

import np.NPFog;

import org.greenrobot.eventbus.EventBus;

public final class AdapterClickListener implements View.OnClickListener {
    /**
     * The adapter and item are cast to the types this mode expects, so a mismatch throws
     * ClassCastException on click.
     */
    public final int mode;
    public final RecyclerView.Adapter adapter;
    public final Object item;
    public final int position;

    public AdapterClickListener(RecyclerView.Adapter adapter, Object item, int position, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        int position = this.position;
        Object item = this.item;
        RecyclerView.Adapter adapter = this.adapter;
        switch (mode) {
            case 0: {
                PermissionDetailChildAdapter permissionDetailChildAdapter = (PermissionDetailChildAdapter) adapter;
                PermissionDetailGroupItem.Child child = (PermissionDetailGroupItem.Child) item;
                String permission = child.permission;
                Boolean granted = child.granted;
                Boolean shownGranted;
                // A granted device admin permission on a system app is shown as not granted:
                // granted TRUE with systemApp true gives FALSE, while a non-system app shows TRUE.
                // A null granted skips this test and passes through as null.
                if (granted != null && granted.booleanValue() && permission.equals("android.permission.BIND_DEVICE_ADMIN") && child.systemApp) {
                    shownGranted = Boolean.FALSE;
                } else {
                    shownGranted = child.granted;
                }
                // The callback is a mode 1 listener over the same adapter, child and position, so
                // the dialog's answer updates this row.
                PermissionStruct.showPermissionDialog(permissionDetailChildAdapter.activity, child.name, permission, true, shownGranted, child.choice, permissionDetailChildAdapter.packageName, new AdapterClickListener(permissionDetailChildAdapter, child, position, 1));
                return;
            }
            case 1: {
                PermissionDetailChildAdapter permissionDetailChildAdapter = (PermissionDetailChildAdapter) adapter;
                PermissionDetailGroupItem.Child child = (PermissionDetailGroupItem.Child) item;
                // Without a view the stored choice is cleared
                if (view == null) {
                    child.choice = null;
                } else {
                    child.choice = Boolean.FALSE;
                }
                // The choice is stored before the adapter's listener runs and before the row is
                // redrawn, so both see the new value.
                permissionDetailChildAdapter.listener.onClick(view);
                permissionDetailChildAdapter.notifyItemChanged(position);
                return;
            }
            default: {
                ScreenProtectorAdapter screenProtectorAdapter = (ScreenProtectorAdapter) adapter;
                ScreenProtectorItem screenProtectorItem = (ScreenProtectorItem) item;
                TinyDB tinyDB = screenProtectorAdapter.db;
                Context context = screenProtectorAdapter.context;
                HashSet<String> hashSet = screenProtectorAdapter.allowedApps;
                PackageInfo packageInfo = screenProtectorItem.packageInfo;
                String name = screenProtectorItem.name;
                // Apps already allowed are being switched off; a locked package gets a toast
                // naming the app and stays in the set.
                if (hashSet.contains(packageInfo.packageName)) {
                    if (ActivityScreenProtector.LOCKED_PACKAGES.contains(packageInfo.packageName)) {
                        ToastUtility.showToast(context, String.format(context.getString(NPFog.d(2102216165)), name));
                        return;
                    } else if (hashSet.remove(packageInfo.packageName)) {
                        // The set is saved to TinyDB and the list event is posted only when the
                        // toggled package is this app's own; for other packages only the in-memory
                        // set changes.
                        if (packageInfo.packageName.equals(context.getPackageName())) {
                            tinyDB.putStringCollection("screen_protector_allowed_apps", hashSet);
                            EventBus.getDefault().post(new ScreenProtectorListEvent(0));
                        }
                        screenProtectorAdapter.initialized = true;
                        ToastUtility.showToast(context, String.format(context.getString(NPFog.d(2102216154)), name));
                        screenProtectorAdapter.notifyItemChanged(position);
                        return;
                    } else {
                        return;
                    }
                } else if (!Utility.hasUsageStatsPermission(context)) {
                    CustomDialog customDialog = new CustomDialog(context);
                    customDialog.setMessageText(context.getString(NPFog.d(2102215767)));
                    customDialog.setTitleText(context.getString(NPFog.d(2102216509)));
                    customDialog.setNegativeButton(context.getString(NPFog.d(2102216504)), new DialogClickListener2(1, screenProtectorAdapter));
                    customDialog.setPrimaryButton(context.getString(android.R.string.cancel), null);
                    customDialog.show();
                    return;
                } else if (hashSet.contains(packageInfo.packageName) || hashSet.add(packageInfo.packageName)) {
                    if (packageInfo.packageName.equals(context.getPackageName())) {
                        tinyDB.putStringCollection("screen_protector_allowed_apps", hashSet);
                        EventBus.getDefault().post(new ScreenProtectorListEvent(0));
                    }
                    screenProtectorAdapter.initialized = true;
                    ToastUtility.showToast(context, String.format(context.getString(NPFog.d(2102216430)), name));
                    screenProtectorAdapter.notifyItemChanged(position);
                    return;
                } else {
                    return;
                }
            }
        }
    }
}
