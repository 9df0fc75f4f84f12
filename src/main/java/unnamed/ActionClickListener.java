/*
 * Dispatches a click to one of twelve actions chosen by the integer type, casting the two stored
 * objects to whatever that action needs. The caller must pass obj2 and obj of the classes its type
 * expects, or the cast in onClick throws ClassCastException. The actions are: remove an observed
 * email from the breaches list, end a billing connection, notify a details listener, scroll to an
 * image, toggle password visibility on two screens, open permission screens or a permission
 * dialog, start a purchase, and, for any other type, switch scheduled scans on or off.
 */
package unnamed;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.security.ActivityBreaches;
import com.renneza.antivirus.activity.security.permission.PermissionCategoryDetail;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.activity.settings.SettingsScan;
import com.renneza.antivirus.modules.breaches.BreachesAdapter;
import com.renneza.antivirus.modules.permission.PermissionCategory;
import com.renneza.antivirus.modules.permission.PermissionStruct;
import com.renneza.antivirus.modules.permission.appdetail.PermissionDetailChildAdapter;
import com.renneza.antivirus.modules.permission.appdetail.PermissionDetailGroupAdapter;
import com.renneza.antivirus.modules.permission.appdetail.PermissionDetailGroupItem;
import com.renneza.antivirus.modules.permission.applist.PermissionAppListAdapter;
import com.renneza.antivirus.modules.permission.applist.PermissionAppListItem;
import com.renneza.antivirus.modules.permission.category.PermissionCategoryAdapter;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.utility.MessageEvent;
import com.renneza.antivirus.utility.adapter.DetailsAdapter;
import com.renneza.module.myps.activity.MYPSDelete;
import com.renneza.module.myps.activity.MYPSLogin;
import com.renneza.module.myps.utils.CustomDialog;

import java.util.ArrayList;

import np.NPFog;

import org.greenrobot.eventbus.EventBus;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Values 0 to 10 have their own case, and every other value
     * runs the scan-schedule branch.
     */
    public final int type;
    /**
     * Primary target of the action (an adapter, activity or view), cast according to type.
     */
    public final Object obj2;
    /**
     * Secondary argument whose class also depends on type, for example the email string for type 0
     * or the AlarmManager for the default branch.
     */
    public final Object obj;

    public ActionClickListener(Object obj2, int type, Object obj) {
        this.type = type;
        this.obj2 = obj2;
        this.obj = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                BreachesAdapter adapter = (BreachesAdapter) this.obj2;
                String email = (String) this.obj;
                ArrayList list = adapter.emails;
                // The index is taken before removal so the adapter can be told which row
                // disappeared.
                int indexOf = list.indexOf(email);
                // The list stored under "observed_mails" is rewritten only when something was
                // actually removed.
                if (list.remove(email)) {
                    adapter.tinyDb.putList("observed_mails", list);
                }
                adapter.notifyItemRemoved(indexOf);
                // After removal the neighbouring edge row is refreshed. Removing the first row
                // refreshes the new first row, and removing the last row (its index now equals
                // size) refreshes the new last row. For example, removing index 2 from three
                // emails leaves size 2, so row 1 is updated.
                if (indexOf == 0) {
                    adapter.notifyItemChanged(0);
                } else if (indexOf == list.size()) {
                    adapter.notifyItemChanged(list.size() - 1);
                }
                ActivityBreaches activity = adapter.dataChanger;
                list.size();
                // The activity is told last, after the adapter and the stored list both reflect
                // the removal.
                activity.onDataChanged();
                return;
            case 1:
                View.OnClickListener listener = (View.OnClickListener) this.obj2;
                BillingClient billingClient = (BillingClient) this.obj;
                // The optional listener runs with a null view before the connection is ended.
                if (listener != null) {
                    listener.onClick(null);
                }
                billingClient.endConnection();
                return;
            case 2:
                Match match2 = (Match) this.obj;
                DetailsAdapter adapter2 = (DetailsAdapter) this.obj2;
                DetailsAdapter.DetailsListener detailsListener = adapter2.listener;
                // Notifies only when a listener is attached; otherwise the click has no effect.
                if (detailsListener != null) {
                    match2.getMatchKey();
                    detailsListener.onFinished();
                    return;
                }
                return;
            case 3:
                ImageView imageView = (ImageView) this.obj2;
                NestedScrollView nestedScrollView = (NestedScrollView) this.obj;
                try {
                    // The target offset is the image's top within its parent plus the parent's own
                    // top, which gives the image's position one level further up.
                    int top = ((View) imageView.getParent()).getTop() + imageView.getTop();
                    // Scrolls by the difference between target and current position, which also
                    // brings horizontal scroll back to 0. For example, a target of 800 with
                    // scrollY 300 scrolls down by 500.
                    nestedScrollView.smoothScrollBy(0 - nestedScrollView.getScrollX(), top - nestedScrollView.getScrollY());
                    return;
                } catch (Throwable th) {
                    nestedScrollView.fullScroll(View.FOCUS_DOWN);
                    return;
                }
            case 4:
                MYPSDelete deleteActivity = (MYPSDelete) this.obj2;
                EditText editText = (EditText) this.obj;
                // Toggle between showing and hiding the password
                deleteActivity.toggleButton.setSelected(!deleteActivity.toggleButton.isSelected());
                // The new selected state picks both the icon and the transformation: selected
                // shows plain text through a null transformation, and unselected masks it again.
                deleteActivity.toggleButton.setImageResource(deleteActivity.toggleButton.isSelected() ? R.drawable.outline_visibility_off_24 : R.drawable.outline_visibility_24);
                if (deleteActivity.toggleButton.isSelected()) {
                    editText.setTransformationMethod(null);
                } else {
                    editText.setTransformationMethod(new PasswordTransformationMethod());
                }
                // Places the cursor after the last character once the transformation has changed.
                editText.setSelection(editText.length());
                return;
            case 5:
                MYPSLogin login = (MYPSLogin) this.obj2;
                EditText editText2 = (EditText) this.obj;
                // Same visibility toggle as type 4, driven by the login screen's passwordToggle
                // instead.
                login.passwordToggle.setSelected(!login.passwordToggle.isSelected());
                login.passwordToggle.setImageResource(login.passwordToggle.isSelected() ? R.drawable.outline_visibility_off_24 : R.drawable.outline_visibility_24);
                if (login.passwordToggle.isSelected()) {
                    editText2.setTransformationMethod(null);
                } else {
                    editText2.setTransformationMethod(new PasswordTransformationMethod());
                }
                editText2.setSelection(editText2.length());
                return;
            case 6:
                PermissionAppListAdapter permissionAppListAdapter = (PermissionAppListAdapter) this.obj2;
                // Hands only the package name of the tapped item to the adapter's callback.
                permissionAppListAdapter.callback.onPackageSelected(((PermissionAppListItem) this.obj).packageInfo.packageName);
                return;
            case 7:
                PermissionCategoryAdapter permissionCategoryAdapter = (PermissionCategoryAdapter) this.obj2;
                PermissionCategoryAdapter.Item item = (PermissionCategoryAdapter.Item) this.obj;
                BaseActivity baseActivity = permissionCategoryAdapter.activity;
                // Opens the category detail screen with the tapped item's category under the
                // "category" extra.
                baseActivity.startActivityWithTransition(new Intent(baseActivity, PermissionCategoryDetail.class).putExtra("category", item.category));
                return;
            case 8:
                PermissionDetailChildAdapter permissionDetailChildAdapter = (PermissionDetailChildAdapter) this.obj2;
                PermissionDetailGroupItem.Child child = (PermissionDetailGroupItem.Child) this.obj;
                // Opens settings for this single permission of the adapter's package.
                PermissionStruct.openPermissionSettings(permissionDetailChildAdapter.activity, child.permission, permissionDetailChildAdapter.packageName);
                return;
            case 9:
                PermissionDetailGroupAdapter permissionDetailGroupAdapter = (PermissionDetailGroupAdapter) this.obj2;
                PermissionDetailGroupItem permissionDetailGroupItem = (PermissionDetailGroupItem) this.obj;
                Context context = permissionDetailGroupAdapter.activity;
                PermissionCategory permissionCategory = permissionDetailGroupItem.category;
                // Passes the category's readable name, resolved through the activity's string
                // resources, and its toString(). The remaining arguments are fixed at false,
                // FALSE, FALSE, an empty string and null.
                PermissionStruct.showPermissionDialog(context, context.getString(permissionCategory.getReadableName()), permissionCategory.toString(), false, Boolean.FALSE, Boolean.FALSE, "", null);
                return;
            case 10:
                SettingsInApp settingsInApp = (SettingsInApp) this.obj2;
                ProductDetails[] productDetails = (ProductDetails[]) this.obj;
                // Only the first product is purchased. The array must hold at least one element,
                // or this throws ArrayIndexOutOfBoundsException.
                settingsInApp.launchPurchase(productDetails[0], "");
                return;
            default:
                SettingsScan settingsScan = (SettingsScan) this.obj2;
                AlarmManager alarmManager = (AlarmManager) this.obj;
                // Clicks arriving before the screen sets initialized are ignored.
                if (settingsScan.initialized) {
                    // The new switch state is kept when it turns scheduling off, when the API
                    // level is below 31 (where the exact-alarm permission does not apply), or when
                    // exact alarms are allowed. Otherwise control falls through to the permission
                    // dialog.
                    if (!settingsScan.scheduleSwitch.isChecked() || Build.VERSION.SDK_INT < 31 || ApiHelper.canScheduleExactAlarms(alarmManager)) {
                        settingsScan.tinyDB.putBoolean2("automatic_scan", settingsScan.scheduleSwitch.isChecked());
                        // 8 and 0 are View.GONE and View.VISIBLE, so the panel shows only while
                        // scheduling is on.
                        settingsScan.schedulePanel.setVisibility(!settingsScan.scheduleSwitch.isChecked() ? 8 : 0);
                        if (settingsScan.scheduleSwitch.isChecked()) {
                            settingsScan.saveLiveTimeAndReschedule();
                        } else {
                            SettingsScan.cancelScheduledScan(settingsScan);
                        }
                        // After either the enable or the cancel path, EventBus subscribers are
                        // told to refresh the scheduler card.
                        EventBus.getDefault().post(new MessageEvent("event_update_card_scheduler"));
                        return;
                    }
                    // Exact alarms are not permitted: undo the switch and ask the user to grant the permission
                    settingsScan.scheduleSwitch.setChecked(false);
                    CustomDialog customDialog = new CustomDialog(settingsScan);
                    customDialog.setMessageRes(R.string.exact_alarm_text);
                    customDialog.setTitleText(settingsScan.getString(NPFog.d(2102216366)));
                    // The negative button runs DialogClickListener2 type 5, which is given this
                    // activity.
                    customDialog.setNegativeButtonRes(R.string.action_open_settings, new DialogClickListener2(5, settingsScan));
                    customDialog.showCloseButton(android.R.string.no);
                    customDialog.show();
                    return;
                }
                return;
        }
    }
}
