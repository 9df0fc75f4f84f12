/*
 * Tests ActivityWeakSettings, whose container holds one card for each device check (passcode,
 * encryption, developer mode, root). cards reads the ids of the visible children in order, so one
 * list assertion shows both which checks are present and where each one sits, with failing checks
 * first. Device state is set through the Robolectric shadows of KeyguardManager and
 * DevicePolicyManager and through Settings. Ignored checks are kept by name, such as "Passcode",
 * in TinyDB's string set "sec_audit_ignored". An ignored card moves behind the others, and a check
 * that passes drops its mark when the screen opens.
 */
package com.renneza.antivirus.activity.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The weak-settings cards read the device's state, failing ones first; ignore marks persist. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ActivityWeakSettingsTest {
    private final AppHost host = new AppHost().storageAccess(true).onboarded();

    @Test
    public void failingCardsComeFirstTheirSheetsOpenSettingsAndIgnoringPersists() {
        host.launcher();
        // The security hub's (hidden) weak-settings row, through its own listener.
        host.click("badge_button").findViewById(R.id.security_row_weak_settings).performClick();
        // host.follow returns the activity that the row's listener started.
        ActivityWeakSettings weak = (ActivityWeakSettings) host.follow();
        // No screen lock and no encryption on this device; root and developer options are fine.
        assertEquals(List.of(R.id.card_passcode, R.id.card_encryption, R.id.card_dev_mode, R.id.card_rooted), cards(weak));
        // With no screen lock on the default shadow device, the passcode card shows its warning
        // text.
        assertEquals(weak.getString(R.string.weak_passcode_warning), weak.passcodeText.getText().toString());

        // The passcode card's action opens a sheet, and its action_button sends the system's
        // set-new-password intent, the last one in host.outside.
        host.click("passcode_fix");
        host.click("action_button");
        assertEquals("android.app.action.SET_NEW_PASSWORD", host.outside.get(host.outside.size() - 1).getAction());
        host.back();

        // Ignoring moves the passcode card to the end, even though it still fails, and stores its
        // name in the ignored set.
        host.click("passcode_ignore");
        assertEquals(List.of(R.id.card_encryption, R.id.card_dev_mode, R.id.card_rooted, R.id.card_passcode), cards(weak));
        assertEquals(Set.of("Passcode"), new TinyDB(host.app).getStringSet("sec_audit_ignored"));

        host.back();
        // A new instance reads the stored set, so the card stays last and its button now offers to
        // unignore.
        weak = (ActivityWeakSettings) host.start(new Intent(host.app, ActivityWeakSettings.class));
        assertEquals("ignored on the next visit too", R.id.card_passcode, cards(weak).get(3).intValue());
        assertEquals(weak.getString(R.string.action_unignore), ((TextView) weak.findViewById(R.id.passcode_ignore)).getText().toString());
    }

    @Test
    public void eachCardReadsTheDeviceAndAPassingCheckDropsItsIgnoreMark() {
        // The mark is seeded before the screen opens, to show that a passing passcode check
        // removes it.
        new TinyDB(host.app).putStringCollection("sec_audit_ignored", List.of("Passcode"));
        // Screen lock on and storage encrypted with the default key, so the passcode and
        // encryption checks pass.
        shadowOf(host.app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        shadowOf(host.app.getSystemService(DevicePolicyManager.class))
                .setStorageEncryptionStatus(DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY);
        // Developer options on (the key moved to Settings.Global; on a device Secure reads and writes it there).
        Settings.Secure.putInt(host.app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);

        ActivityWeakSettings weak = (ActivityWeakSettings) host.start(new Intent(host.app, ActivityWeakSettings.class));
        // Developer mode is now the only failing check, so its card comes first.
        assertEquals(R.id.card_dev_mode, cards(weak).get(0).intValue());
        assertEquals(weak.getString(R.string.weak_devmode_warning), weak.devModeText.getText().toString());
        assertEquals(weak.getString(R.string.weak_encryption_ok), weak.encryptionText.getText().toString());
        assertEquals(weak.getString(R.string.weak_passcode_ok), weak.passcodeText.getText().toString());
        assertTrue("a screen lock is set now", new TinyDB(host.app).getStringSet("sec_audit_ignored").isEmpty());
    }

    /**
     * Cards that are GONE or INVISIBLE are skipped, so the list holds only the cards the user
     * sees.
     */
    private static List<Integer> cards(ActivityWeakSettings weak) {
        List<Integer> ids = new ArrayList<>();
        ViewGroup container = weak.container;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == android.view.View.VISIBLE) ids.add(container.getChildAt(i).getId());
        }
        return ids;
    }
}
