/*
 * Tests the screen protector screen, ActivityScreenProtector, the allowed-app set that the overlay
 * monitor in BackgroundService gets, and the quick settings tile. The setup installs one ordinary
 * app and two apps marked as system apps, then starts the launcher. Adapter items are either
 * header rows or app rows, and names flattens them to header texts or app names in order, so one
 * list assertion checks both the grouping and the order. tapToggle binds a fresh view holder at
 * the app's position and clicks its trailing icon, so a row's toggle can be tapped whether or not
 * it is on screen.
 */
package com.renneza.antivirus.activity.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.service.quicksettings.Tile;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.modules.screenprotector.ScreenProtectorAdapter;
import com.renneza.antivirus.modules.screenprotector.ScreenProtectorItem;
import com.renneza.antivirus.modules.screenprotector.ToggleTileService;
import com.renneza.antivirus.service.BackgroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** The screen protector's screen and allowed apps, the set the overlay service matches, and the tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ScreenProtectorTest {
    private final AppHost host = new AppHost().storageAccess(true);

    @Before
    public void onboardedWithApps() throws Exception {
        host.onboarded();
        // Torch is an ordinary install, so it belongs under installed apps.
        host.installApp("com.example.torch", "Torch", "torch");
        // Apps that came with the device.
        preinstalled(host.installApp("com.android.settings", "Settings", "settings"));
        preinstalled(host.installApp("com.android.vending", "Play Store", "vending"));
        host.launcher();
    }

    @Test
    public void theScreenGroupsAllowedSuggestedAndInstalledAppsAndTheSwitchIsPaid() {
        ActivityScreenProtector screen = (ActivityScreenProtector) host.start(new Intent(host.app, ActivityScreenProtector.class));
        // An unpaid user sees the upgrade banner, and with the protector off the empty view is
        // shown.
        assertEquals(View.VISIBLE, host.view("upgrade_banner").getVisibility());
        assertEquals("the protector is off", View.VISIBLE, host.view("empty_view").getVisibility());
        // The adapter is filled after the screen opens, so the test waits for items before reading
        // them.
        assertTrue(host.await(() -> screen.adapter != null && !screen.adapter.items.isEmpty(), 5000));
        // Play Store appears as allowed without being added, Settings is suggested and Torch is
        // only installed. Each header appears only for a group that has apps.
        assertEquals(Arrays.asList("Allowed apps", "Play Store", "Suggested apps", "Settings", "Installed apps", "Torch"),
                names(screen.adapter));

        host.click("screen_protector_switch");
        assertTrue(host.top() instanceof SettingsInApp);
        assertFalse(new TinyDB(host.app).prefs.getBoolean("screen_protector", false));
    }

    @Test
    public void anAllowedAppReachesTheOverlayServiceWhenTheScreenCloses() {
        ActivityScreenProtector screen = (ActivityScreenProtector) host.start(new Intent(host.app, ActivityScreenProtector.class));
        assertTrue(host.await(() -> screen.adapter != null && !screen.adapter.items.isEmpty(), 5000));
        ScreenProtectorAdapter adapter = screen.adapter;

        // Adding needs usage access (not given on a new device), which the dialog's button asks the system for.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        // Without usage access, the toggle opens a dialog, and its button_negative sends the
        // usage-access settings intent.
        tapToggle(screen, "Torch");
        host.click("button_negative");
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", host.outside.get(host.outside.size() - 1).getAction());
        // Access is granted while the app is in the background, and returnToApp brings the screen
        // back so the next tap can add the app.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        host.returnToApp();

        tapToggle(screen, "Torch");
        assertEquals("Torch was added to the allowed apps", host.toast());
        // Play Store cannot be removed from the allowed apps, and the toast says so.
        tapToggle(screen, "Play Store");
        assertEquals("Play Store always stays allowed", host.toast());

        // The search field matches names and package names.
        screen.searchView.setIconified(false);
        // "TORCH" finds Torch, so matching ignores case. Only the Allowed apps header stays, now
        // that Torch has been added.
        screen.searchView.setQuery("TORCH", false);
        assertTrue(host.await(() -> names(adapter).equals(Arrays.asList("Allowed apps", "Torch")), 5000));
        // "android" matches only the com.android package names, so Torch (com.example) drops out.
        screen.searchView.setQuery("android", false);
        assertTrue(host.await(() -> names(adapter).equals(Arrays.asList("Allowed apps", "Play Store", "Suggested apps", "Settings")), 5000));

        // The first back closes the search and the second closes the screen. The stored set and
        // the service's set are checked only after that.
        host.back();
        host.back();
        Set<?> stored = new TinyDB(host.app).getStringSet("screen_protector_allowed_apps");
        assertTrue(stored.contains("com.example.torch"));
        Set<String> matched = host.service(BackgroundService.class).screenProtectorAllowedApps;
        // The service's set also holds com.google.android.gms, which was never installed, next to
        // Play Store and the added Torch. Settings was only suggested, so it is not in it.
        assertTrue(matched.containsAll(Arrays.asList("com.example.torch", "com.android.vending", "com.google.android.gms")));
        assertFalse(matched.contains("com.android.settings"));
    }

    @Test
    public void theTileIsUnavailableWhileUnpaid() {
        // The tile service is created on its own, and onStartListening sets the tile's state,
        // which is unavailable for an unpaid user.
        ToggleTileService tile = Robolectric.buildService(ToggleTileService.class).create().get();
        tile.onStartListening();
        assertEquals(Tile.STATE_UNAVAILABLE, tile.getQsTile().getState());
    }

    /** Taps the add/remove toggle of the app's row, as the list binds it. */
    private void tapToggle(ActivityScreenProtector screen, String name) {
        ScreenProtectorAdapter adapter = screen.adapter;
        int position = names(adapter).indexOf(name);
        // Creates a holder of view type 1 against the screen's list and binds it at the app's
        // position, so the click runs the adapter's own listener for that item.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(screen.list, 1);
        adapter.onBindViewHolder(row, position);
        row.itemView.findViewById(R.id.trailing_icon).performClick();
        host.follow();
    }

    private static List<String> names(ScreenProtectorAdapter adapter) {
        List<String> names = new ArrayList<>();
        // Header items carry a header text, and app items carry a name.
        for (ScreenProtectorItem item : adapter.items) names.add(item.header != null ? item.header : item.name);
        return names;
    }

    private void usageAccess(int mode) {
        // Sets the usage-stats op mode for this app's uid and package, the access that adding an
        // allowed app checks for.
        shadowOf(host.app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                host.app.getApplicationInfo().uid, host.app.getPackageName(), mode);
    }

    private void preinstalled(PackageInfo info) {
        // Changes the stored package record in place: FLAG_SYSTEM marks the app as a system app,
        // and both install times are set to 0.
        PackageInfo installed = shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(info.packageName);
        installed.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        installed.firstInstallTime = installed.lastUpdateTime = 0;
    }
}
