/*
 * Robolectric tests that drive the permission screens through AppHost and check what each screen
 * lists. Before each test, three non-system apps are installed: Spy (SMS, CAMERA and LOCATION,
 * with LOCATION denied), Maps (LOCATION, INTERNET) and Notes (INTERNET only). Some tests reach the
 * screens from the launcher's badge and security rows, and others start the activity directly. The
 * helpers wait until the screens have filled their adapters, then read app names or category
 * summary lines for the asserts. Every wait polls for at most five seconds.
 */
package com.renneza.antivirus.activity.security.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.permission.PermissionCategory;
import com.renneza.antivirus.modules.permission.PermissionRisk;
import com.renneza.antivirus.modules.permission.applist.PermissionAppListAdapter;
import com.renneza.antivirus.modules.permission.applist.PermissionAppListItem;
import com.renneza.antivirus.modules.permission.appdetail.PermissionDetailGroupAdapter;
import com.renneza.antivirus.modules.permission.appdetail.PermissionDetailGroupItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Installed apps by the risk of their permissions, and by permission category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class PermissionsTest {
    /**
     * Permission names used by the installs below; an app holding only INTERNET, like Notes, ends
     * up in the last risk tab.
     */
    private static final String SMS = "android.permission.SEND_SMS", CAMERA = "android.permission.CAMERA",
            LOCATION = "android.permission.ACCESS_FINE_LOCATION", INTERNET = "android.permission.INTERNET";
    /**
     * JUnit builds a new instance for each test, so every test gets its own host with all-files
     * access already granted.
     */
    private final AppHost host = new AppHost().storageAccess(true);

    @Before
    public void onboardedWithApps() throws Exception {
        host.onboarded();
        // Spy keeps SMS and CAMERA granted, so its rating does not depend on the denied LOCATION.
        host.installApp("com.example.spy", "Spy", "spy", SMS, CAMERA, LOCATION);
        host.deny("com.example.spy", LOCATION);
        host.installApp("com.example.maps", "Maps", "maps", LOCATION, INTERNET);
        host.installApp("com.example.notes", "Notes", "notes", INTERNET);
    }

    @Test
    public void riskTabsSearchAndTheDetailsOfAnApp() {
        host.launcher();
        host.click("badge_button");
        PermissionByRisk risk = (PermissionByRisk) host.click("security_row_permissions_risk");
        // Four tabs in order; Spy goes to the first and Notes to the last, and the third is empty
        // because no app in the setup falls in it.
        assertEquals(List.of(List.of("Spy"), List.of("Maps"), List.of(), List.of("Notes")), tabs(risk));

        host.click("search_button");
        // The query is upper case but still matches "Maps", so matching ignores case; the other
        // tabs empty out rather than disappearing.
        risk.searchView.setQuery("MAP", false);
        assertTrue(host.await(() -> tabs(risk).equals(List.of(List.of(), List.of("Maps"), List.of(), List.of())), 5000));
        // An empty query must bring back the full lists, shown here by Spy returning to the first
        // tab.
        risk.searchView.setQuery("", false);
        assertTrue(host.await(() -> tabs(risk).get(0).equals(List.of("Spy")), 5000));

        PermissionAppDetail detail = (PermissionAppDetail) host.clickText("Spy");
        // The detail screen builds its adapter asynchronously, so the test waits for it before
        // reading the groups.
        assertTrue(host.await(() -> detail.recyclerView.getAdapter() != null, 5000));
        assertSame(PermissionRisk.HIGH, detail.risk);
        List<PermissionDetailGroupItem> groups = ((PermissionDetailGroupAdapter) detail.recyclerView.getAdapter()).items;
        // Spy's LOCATION group is denied, so it is sorted behind its two granted groups and lands
        // at index 2.
        assertEquals("granted groups first", "LOCATION", groups.get(2).category.name());
        assertTrue(PermissionDetailGroupAdapter.hasGrantedPermission(groups.get(0)));

        host.click("settings_button");
        // host.outside records intents that leave the app; the newest is the last entry.
        Intent settings = host.outside.get(host.outside.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets the app through a package: URI built from the package name.
        assertEquals("package:com.example.spy", settings.getDataString());
    }

    @Test
    public void aCategoryCountsItsAppsAndListsThemByState() {
        host.launcher();
        host.click("badge_button");
        // Opens the category screen from the security row instead of the risk row.
        PermissionByCategory categories = (PermissionByCategory) host.click("security_row_permissions_category");
        // The LOCATION summary is formatted with "1" and "2": Maps allows it and Spy denies it, so
        // one of the two apps holding the permission has it granted.
        assertTrue(host.await(() -> summary(categories, PermissionCategory.LOCATION)
                .equals(host.app.getString(R.string.permission_category_summary, "1", "2")), 5000));

        // The category row is found by its readable name, so this works in whatever language the
        // resources are in.
        PermissionCategoryDetail detail = (PermissionCategoryDetail) host.clickText(host.app.getString(PermissionCategory.LOCATION.getReadableName()));
        // Both the denied adapter and the visible list container must exist before the three lists
        // can be read.
        assertTrue(host.await(() -> detail.deniedAdapter != null && detail.findViewById(R.id.detail_lists).getVisibility() == View.VISIBLE, 5000));
        assertEquals(List.of("Maps"), names(detail.allowedAdapter));
        // Every LOCATION state in the setup can be read, so the unknown list stays empty.
        assertEquals(List.of(), names(detail.unknownAdapter));
        assertEquals(List.of("Spy"), names(detail.deniedAdapter));

        host.menu("filter");
        host.click("show_non_system");
        // After the filter menu's show_non_system entry is tapped, none of the installed test apps
        // remain in either list.
        assertTrue("no installed apps shown", host.await(() -> names(detail.allowedAdapter).isEmpty() && names(detail.deniedAdapter).isEmpty(), 5000));
    }

    @Test
    public void anAppIsRatedByItsHighestGrantedRiskAndItsSpecialAccess() throws Exception {
        // Calendar's only granted permission is READ_CALENDAR, because SMS is denied right after
        // the install.
        host.installApp("com.example.calendar", "Calendar", "calendar", SMS, "android.permission.READ_CALENDAR");
        host.deny("com.example.calendar", SMS);
        host.installApp("com.example.overlay", "Overlay", "overlay", "android.permission.SYSTEM_ALERT_WINDOW");
        host.installApp("com.example.sleeper", "Sleeper", "sleeper", INTERNET);
        // Sleeper holds only INTERNET, like Notes, yet is expected in the third tab because it
        // ignores battery optimizations.
        shadowOf(host.app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations("com.example.sleeper", true);
        host.installApp("com.example.admin", "Admin", "admin");
        // Admin requests no permissions at all; being an active device administrator alone puts it
        // in the first tab.
        shadowOf(host.app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName("com.example.admin", "Receiver"));
        host.installApp("com.example.dialer", "Dialer", "dialer", SMS);
        // Setting FLAG_SYSTEM on the stored package info makes Dialer a system app, so it is
        // absent from every tab despite holding SMS.
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo("com.example.dialer").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;

        // Started directly, so the screen loads after every install and flag above is already in
        // place.
        PermissionByRisk risk = (PermissionByRisk) host.start(new Intent(host.app, PermissionByRisk.class));
        // A denied permission does not count, one whose state can't be read does; system apps are filtered out.
        assertEquals(List.of(List.of("Admin", "Spy"), List.of("Maps", "Overlay"), List.of("Calendar", "Sleeper"), List.of("Notes")),
                tabs(risk));
    }

    @Test
    public void systemAppsCountOnlyWithTheirFilterAndUnknownStatesAreCountedApart() throws Exception {
        host.installApp("com.example.files", "Files", "files", "android.permission.MANAGE_EXTERNAL_STORAGE");
        // Flagged as a system app on the next line, so CAMERA counts only Spy until system apps
        // are shown.
        host.installApp("com.example.camera", "System camera", "camera", CAMERA);
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo("com.example.camera").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;

        PermissionByCategory categories = (PermissionByCategory) host.start(new Intent(host.app, PermissionByCategory.class));
        assertTrue(host.await(() -> summary(categories, PermissionCategory.CAMERA)
                .equals(host.app.getString(R.string.permission_category_summary, "1", "1")), 5000));
        // STORAGE has no granted app among one holder, and the unknown count of one is appended
        // after a space to the same line.
        String unknown = host.app.getString(R.string.permission_category_summary, "0", "1") + " "
                + host.app.getString(R.string.permission_category_unknown, "1");
        assertTrue(host.await(() -> summary(categories, PermissionCategory.STORAGE).equals(unknown), 5000));

        // The filter sheet: the first tap on system apps only warns, the next one shows them.
        host.menu("settings");
        // The view is kept and clicked again after back, so the same row is tapped twice.
        View systemApps = host.view("system_apps");
        systemApps.performClick();
        host.back();
        // Read at once with no wait: the first tap must leave the count unchanged.
        assertEquals(host.app.getString(R.string.permission_category_summary, "1", "1"), summary(categories, PermissionCategory.CAMERA));
        systemApps.performClick();
        // The second tap lets the system camera app count, so both numbers rise to 2.
        assertTrue(host.await(() -> summary(categories, PermissionCategory.CAMERA)
                .equals(host.app.getString(R.string.permission_category_summary, "2", "2")), 5000));
    }

    /** The app names of each risk tab, HIGH to NO, once every tab has filtered its list. */
    private List<List<String>> tabs(PermissionByRisk risk) {
        // Each risk tab is a fragment whose adapter appears only after its list loads; reading
        // earlier would fail on a null adapter.
        assertTrue(host.await(() -> risk.pager.getVisibility() == View.VISIBLE
                && risk.fragments.stream().allMatch(fragment -> fragment.adapter != null), 5000));
        List<List<String>> tabs = new ArrayList<>();
        // Tabs are read in the order of risk.fragments, which is the order the expected lists use.
        for (PermissionByRiskFragment fragment : risk.fragments) tabs.add(names(fragment.adapter));
        return tabs;
    }

    private static List<String> names(PermissionAppListAdapter adapter) {
        List<String> names = new ArrayList<>();
        // Reads filteredItems rather than the full list, so the result reflects the current search
        // query.
        for (PermissionAppListItem item : adapter.filteredItems) names.add(item.appName);
        return names;
    }

    /** The count line under a category's name, scrolled into sight. */
    private static String summary(PermissionByCategory screen, PermissionCategory category) {
        // RecyclerView only creates views for rows near the screen, so the row has to be scrolled
        // to before its TextViews can be found.
        RecyclerView list = screen.findViewById(R.id.category_recycler);
        for (int i = 0; i < screen.categoryAdapter.items.size(); i++) {
            if (screen.categoryAdapter.items.get(i).category == category) list.scrollToPosition(i);
        }
        String name = screen.getString(category.getReadableName());
        // Only the children now laid out are searched, and a row is matched by its label text, not
        // by position.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.label)).getText())) {
                return ((TextView) row.findViewById(R.id.description)).getText().toString();
            }
        }
        // An empty string makes the callers' equals checks fail, so their await calls keep polling
        // until the row shows up.
        return "";
    }
}
