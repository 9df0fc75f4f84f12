/*
 * Robolectric tests for the settings hub and the screens it opens, run as an unpaid user. A shared
 * helper opens the hub from the launcher's menu icon, and each test then follows rows into their
 * screens. The tests check: that each row opens the expected screen; that billing reports its
 * error without leaving a purchase; that the general screen follows the system's file-access,
 * device-admin and language state; that the protection rows are gated or saved; and the intents
 * sent by the support links. Intents that leave the app are read from host.outside, and the newest
 * is the last entry.
 */
package com.renneza.antivirus.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocaleManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.ActivityAuthentication;
import com.renneza.antivirus.activity.ActivityImmunity;
import com.renneza.antivirus.activity.ActivityLogs;
import com.renneza.antivirus.activity.ActivityTerms;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.modules.admin.DeviceAdmin;
import com.renneza.antivirus.utility.LogStats;
import com.renneza.module.myps.activity.MYPSLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The settings hub and the screens it opens, for the unpaid user that this build is. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SettingsTest {
    /**
     * A fresh host per test, already onboarded with all-files access, so every test starts from
     * the same system state.
     */
    private final AppHost host = new AppHost().storageAccess(true).onboarded();

    /**
     * Every test that uses this helper begins on the hub, so row ids are clicked from one known
     * screen.
     */
    private Settings settings() {
        host.launcher();
        return (Settings) host.click("menu_icon");
    }

    private String text(String idName) {
        return ((TextView) host.view(idName)).getText().toString();
    }

    @Test
    public void eachRowOpensItsScreenAndTheEditionShowsUnpaid() {
        Settings settings = settings();
        assertEquals("FREE", text("edition_label"));
        assertEquals("FREE Edition", text("settings_edition_text"));
        assertEquals("no plan to manage", View.GONE, settings.findViewById(R.id.settings_manage_container).getVisibility());
        // rows and screens are parallel arrays: the row at each index must open the class at the
        // same index.
        String[] rows = {"settings_row_account", "settings_row_upgrade", "settings_row_general", "settings_row_protection",
                "settings_row_scan", "settings_row_signatures", "log_list", "settings_row_support"};
        Class<?>[] screens = {MYPSLogin.class, SettingsInApp.class, SettingsGeneral.class, SettingsProtection.class,
                SettingsScan.class, ActivityImmunity.class, ActivityLogs.class, SettingsSupport.class};
        for (int i = 0; i < rows.length; i++) {
            assertSame(rows[i], screens[i], host.click(rows[i]).getClass());
            // Back must return the same Settings instance, so the hub stays alive under the
            // screens it opens instead of being recreated.
            assertSame(settings, host.back());
        }
    }

    @Test
    public void billingFindsNoStoreAndTheScreenSaysSoWithoutAPurchase() {
        settings();
        SettingsInApp inApp = (SettingsInApp) host.click("settings_row_upgrade");
        View error = inApp.findViewById(R.id.inapp_error_panel);
        assertTrue(host.await(error::isShown, 5000));
        // The failure text is passed as the assert message so that the whole string shows if the
        // "(E=3)" ending is missing.
        assertTrue(text("inapp_error_text"), text("inapp_error_text").endsWith("(E=3)"));
        assertEquals("no offers to buy", View.GONE, inApp.findViewById(R.id.item_container).getVisibility());

        // Try again: a new connection, the same answer.
        host.click("inapp_retry");
        // A retry hides the panel at once, and the new connection then shows it again.
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(host.await(error::isShown, 5000));
        assertEquals(CheckActivity.Subscription.None, CheckActivity.getSubscription(host.app));
        // No store was found, so the subscription stays None and the user is not premium.
        assertFalse(CheckActivity.isPremium(host.app));

        // The manage mode (Settings' row for paid users) asks the same client.
        SettingsInApp manage = (SettingsInApp) host.start(new Intent(host.app, SettingsInApp.class).putExtra("manageMode", true));
        // In manage mode the offer pager is hidden from the start, and the same error panel
        // appears.
        assertEquals(View.GONE, manage.findViewById(R.id.pager).getVisibility());
        assertTrue(host.await(() -> manage.findViewById(R.id.inapp_error_panel).isShown(), 5000));
    }

    @Test
    public void generalShowsAccessAndAdminAsTheSystemHasThemAndSetsTheLanguage() {
        settings();
        SettingsGeneral general = (SettingsGeneral) host.click("settings_row_general");
        // The switch starts checked because the host granted all-files access.
        assertTrue(general.allFilesSwitch.isChecked());
        host.click("settings_general_all_files");
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, host.outside.get(host.outside.size() - 1).getAction());
        // Access is withdrawn while the app is away; returning must make the switch read the new
        // state.
        host.storageAccess(false).returnToApp();
        assertFalse(general.allFilesSwitch.isChecked());

        // Device administrator: the app asks, the system's prompt adds it, a second tap removes it.
        host.click("settings_general_admin");
        host.clickText(host.app.getString(R.string.settings_admin_activate));
        Intent prompt = host.outside.get(host.outside.size() - 1);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, prompt.getAction());
        DevicePolicyManager policy = host.app.getSystemService(DevicePolicyManager.class);
        // The shadow makes the component an active admin, standing in for what the system's prompt
        // would do.
        shadowOf(policy).setActiveAdmin(general.adminComponent);
        adminBroadcast(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED, general);
        // The prompt is answered only after the admin is active and the enabled broadcast is sent,
        // so the switch shows on when the result arrives.
        host.answer(prompt, Activity.RESULT_OK);
        assertTrue(general.adminSwitch.isChecked());
        host.click("settings_general_admin_switch");
        // The second tap removes the admin right away; the disabled broadcast afterwards is what
        // turns the switch off.
        assertFalse(policy.isAdminActive(general.adminComponent));
        adminBroadcast(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED, general);
        assertFalse(general.adminSwitch.isChecked());
        assertEquals(List.of(host.app.getString(R.string.notificationDeviceAdminDisabled),
                host.app.getString(R.string.notificationDeviceAdminEnabled)), todaysEvents().subList(0, 2));

        host.click("settings_general_language");
        host.clickText("Deutsch");
        // Picking a language goes through the platform LocaleManager, which keeps the app's locale
        // list.
        assertEquals("de", host.app.getSystemService(LocaleManager.class).getApplicationLocales().get(0).getLanguage());
        // The system applies the app's language and recreates its screens: they show the German texts.
        assertEquals("Sprache, Zugriff auf alle Dateien, Geräteadministrator, Deinstallationsschutz",
                host.back().<TextView>findViewById(R.id.settings_general_summary).getText().toString());
        host.click("settings_row_general");
        assertEquals("Deutsch", text("settings_general_language_value"));
        // Home, recreated with its saved state, shows its own result pages, not the restored copies.
        host.back();
        // Two backs lead from the general screen through the hub to Home, whose appFragment must
        // be attached after the recreation.
        assertTrue(((Home) host.back()).appFragment.isAdded());
    }

    /** The system tells the app's DeviceAdmin receiver (the manifest's) that its rights changed. */
    private void adminBroadcast(String action, SettingsGeneral general) {
        // onReceive is called directly with the receiver's component, delivering the change the
        // way a system broadcast would.
        new DeviceAdmin().onReceive(host.app, new Intent(action).setComponent(general.adminComponent));
    }

    private List<String> todaysEvents() {
        List<String> events = new ArrayList<>();
        // The first Statistic returned for 1 is read as today's events, kept in logged order.
        for (LogStats.Logfile event : ((LogStats.Statistic) LogStats.getStatistics(host.app, 1).get(0)).logfile) events.add(event.getEvent());
        return events;
    }

    @Test
    public void protectionRowsOfProLeadToThePurchaseAndThePasscodeRowToThePad() {
        settings();
        SettingsProtection protection = (SettingsProtection) host.click("settings_row_protection");
        // Without a plan, each of these three rows leads to the purchase screen.
        for (String row : new String[]{"protection_row_realtime", "protection_row_heuristic", "protection_row_stealth"}) {
            assertTrue(row, host.click(row) instanceof SettingsInApp);
            host.back();
        }
        // The realtime switch is hidden, so the row cannot be turned on in place.
        assertEquals(View.GONE, protection.findViewById(R.id.protection_switch_realtime).getVisibility());
        assertTrue(host.click("protection_row_passcode") instanceof ActivityAuthentication);
    }

    @Test
    public void withAPlanTheProtectionSwitchesAreStored() {
        // The test's own purchase record: this build buys nothing.
        new TinyDB(host.app).putObject(CheckActivity.Subscription.Month12, "subscription");
        settings();
        SettingsProtection protection = (SettingsProtection) host.click("settings_row_protection");
        // Real-time protection is on unless a stored false says otherwise.
        assertTrue("on unless switched off", switchOf("protection_switch_realtime").isChecked());
        host.click("protection_row_realtime");
        host.click("protection_row_stealth");
        // Both preferences default to true here, so only stored false values pass.
        assertFalse(new TinyDB(host.app).prefs.getBoolean("real_time", true));
        assertFalse(new TinyDB(host.app).prefs.getBoolean("stealth_mode", true));
        // Switching real-time off hides the notify-safe-apps option along with it.
        assertEquals("notify safe apps goes with real-time", View.GONE,
                protection.findViewById(R.id.protection_notify_container).getVisibility());
        host.back();
        host.click("settings_row_protection");
        // Reopening the screen shows the stored values: the two tapped switches are off and the
        // untouched heuristic switch is on.
        assertFalse(switchOf("protection_switch_realtime").isChecked());
        assertFalse(switchOf("protection_switch_stealth").isChecked());
        assertTrue(switchOf("protection_switch_heuristic").isChecked());
    }

    private SwitchMaterial switchOf(String idName) {
        // host.view's return type is inferred from this method's return type, so no cast is
        // written.
        return host.view(idName);
    }

    @Test
    public void supportOpensTheFaqTheConfirmedSocialLinkTheShareSheetAndTheTerms() {
        settings();
        host.click("settings_row_support");
        // The register_email row opens the FAQ page in the browser.
        host.click("register_email");
        assertEquals("https://www.examplevendor.example/en/faq", host.outside.get(host.outside.size() - 1).getDataString());
        host.click("support_row_facebook");
        int before = host.outside.size();
        // The social rows ask for confirmation first; cancelling must send no intent.
        host.clickText(host.app.getString(android.R.string.cancel));
        assertEquals("nothing opens without a yes", before, host.outside.size());
        host.click("support_row_twitter");
        host.clickText(host.app.getString(android.R.string.yes));
        assertEquals("https://www.twitter.com/examplecompany", host.outside.get(host.outside.size() - 1).getDataString());
        host.click("action_share_app");
        // The share row sends a chooser, which wraps the actual ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent share = host.outside.get(host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with a store link built from this app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + host.app.getPackageName()));
        ActivityTerms terms = (ActivityTerms) host.click("support_row_privacy");
        // The privacy row opens ActivityTerms, which loads the English policy page from the app's
        // assets.
        assertEquals("file:///android_asset/policy/en/disclosure.html", shadowOf(terms.webView).getLastLoadedUrl());
    }
}
