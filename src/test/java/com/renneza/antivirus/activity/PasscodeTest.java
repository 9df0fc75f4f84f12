/*
 * Tests the passcode pad, ActivityAuthentication, in the three modes chosen by its "auth_key"
 * extra: 0 sets a new passcode, 1 removes the stored one, and 2 asks for it when the app starts
 * with one stored. The passcode lives in TinyDB's secure string "Build", which the tests either
 * seed before launching or read back to check the outcome. After every entry the pad clears and
 * re-enables itself on its own, so enter waits until the pad is enabled and empty before pressing
 * digit keys, and done waits for the pad to finish and returns the screen left in front.
 */
package com.renneza.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.settings.SettingsProtection;
import com.renneza.antivirus.activity.settings.SettingsScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The passcode is set twice on the protection screen, asked for on a start, and removed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class PasscodeTest {
    /**
     * Onboarding in the field initializer gives each test a fresh onboarded app, because JUnit
     * builds a new instance for every test.
     */
    private final AppHost host = new AppHost().storageAccess(true).onboarded();

    @Test
    public void aPasscodeEnteredTwiceIsSetAndTheSettingsGoOnWithoutIt() {
        host.launcher();
        host.click("menu_icon");
        SettingsProtection protection = (SettingsProtection) host.click("settings_row_protection");
        ActivityAuthentication pad = (ActivityAuthentication) host.click("protection_row_passcode");
        assertEquals("a new passcode", 0, pad.getIntent().getIntExtra("auth_key", -1));
        enter(pad, "1234");
        // After the first four digits the pad clears itself and asks for the repeat. Nothing is
        // stored until the second entry matches.
        assertTrue(host.await(() -> pad.passcodeInput.length() == 0, 5000));
        assertEquals(host.app.getString(R.string.auth_repeat_passcode), pad.statusText.getText().toString());
        assertNull("asked twice", new TinyDB(host.app).getSecureString("Build", null));
        enter(pad, "1234");
        // Setting the passcode returns to the same protection screen that opened the pad, with its
        // switch now on.
        assertSame(protection, done(pad));
        assertEquals("1234", new TinyDB(host.app).getSecureString("Build", null));
        assertTrue(protection.protectionSwitch.isChecked());

        // The app's own screens open without the pad while it runs.
        host.back();
        // Right after the passcode is set, the settings screens open directly, without the pad in
        // between.
        assertTrue(host.click("settings_row_scan") instanceof SettingsScan);
    }

    @Test
    public void theNextStartAsksForThePasscodeAndItIsRemovedOnTheProtectionScreen() {
        // Seeding the passcode before the launch makes the start go through the pad in mode 2
        // instead of Home.
        new TinyDB(host.app).putSecureString("Build", "1234");
        ActivityAuthentication pad = (ActivityAuthentication) host.launcher();
        assertEquals(2, pad.getIntent().getIntExtra("auth_key", -1));
        // A wrong code shows the red error dots and the incorrect-code status, then clears the
        // input for another try.
        enter(pad, "9999");
        assertEquals("red dots", View.VISIBLE, pad.errorDot4.getVisibility());
        assertEquals(host.app.getString(R.string.toast_advanced_incorrect), pad.statusText.getText().toString());
        assertTrue(host.await(() -> pad.passcodeInput.length() == 0, 5000));
        enter(pad, "1234");
        assertTrue(done(pad) instanceof Home);

        host.click("menu_icon");
        SettingsProtection protection = (SettingsProtection) host.click("settings_row_protection");
        assertTrue(protection.protectionSwitch.isChecked());
        // With a passcode set, tapping the switch opens the pad in mode 1 to confirm removal. The
        // right code clears "Build" and turns the switch off.
        ActivityAuthentication removal = (ActivityAuthentication) host.click("protection_switch_passcode");
        assertEquals(1, removal.getIntent().getIntExtra("auth_key", -1));
        enter(removal, "1234");
        assertSame(protection, done(removal));
        assertNull(new TinyDB(host.app).getSecureString("Build", null));
        assertFalse(protection.protectionSwitch.isChecked());
    }

    @Test
    public void aMismatchStartsTheNewPasscodeOverAndAWrongOneRemovesNothing() {
        ActivityAuthentication pad = open(0);
        enter(pad, "1234");
        // The repeat 1243 differs from the first entry 1234, so the pad shows an error and goes
        // back to the first entry instead of storing either one.
        enter(pad, "1243");
        assertEquals(View.VISIBLE, pad.errorDot1.getVisibility());
        assertTrue(host.await(() -> pad.inputEnabled, 5000));
        assertEquals("back to the first entry", host.app.getString(R.string.auth_enter_passcode), pad.statusText.getText().toString());
        // 1243 is now taken as a fresh first entry, so the pad asks for its repeat and nothing is
        // stored yet.
        enter(pad, "1243");
        assertTrue(host.await(() -> pad.passcodeInput.length() == 0, 5000));
        assertEquals(host.app.getString(R.string.auth_repeat_passcode), pad.statusText.getText().toString());
        assertNull(new TinyDB(host.app).getSecureString("Build", null));

        new TinyDB(host.app).putSecureString("Build", "1234");
        ActivityAuthentication removal = open(1);
        // enter types "1", the delete key removes it and "234" follows, which leaves three digits.
        // The fifth key makes 2345, which differs from the stored 1234.
        enter(removal, "1");
        host.click("auth_key_delete");
        press("234");
        assertEquals("1 then delete then 234 is 234, too short", 3, removal.passcodeInput.length());
        host.click("auth_key_5");
        assertEquals(View.VISIBLE, removal.errorDot1.getVisibility());
        assertTrue(host.await(() -> removal.inputEnabled && removal.passcodeInput.length() == 0, 5000));
        // A wrong code in removal mode leaves the pad in front and keeps the stored passcode.
        assertSame(removal, host.top());
        assertEquals("1234", new TinyDB(host.app).getSecureString("Build", null));
    }

    @Test
    public void closingThePadOnAStartLeavesTheApp() {
        new TinyDB(host.app).putSecureString("Build", "1234");
        host.launcher();
        // Closing the pad while the app starts returns null from host.click, so no screen of the
        // app is left in front.
        assertNull(host.click("auth_close"));
    }

    private ActivityAuthentication open(int key) {
        // Opens the pad directly in the given mode, without going through the screens that start
        // it in the app.
        return (ActivityAuthentication) host.start(new Intent(host.app, ActivityAuthentication.class).putExtra("auth_key", key));
    }

    /** The screen in front once the pad has shown its result and closed. */
    private android.app.Activity done(ActivityAuthentication pad) {
        assertTrue(host.await(pad::isFinishing, 5000));
        return host.follow();
    }

    /** Types the digits once the pad is ready for a new entry (empty and enabled). */
    private void enter(ActivityAuthentication pad, String digits) {
        assertTrue(host.await(() -> pad.inputEnabled && pad.passcodeInput.length() == 0, 5000));
        press(digits);
    }

    private void press(String digits) {
        // Each digit maps to the view id name "auth_key_" plus that digit, for example '4' to
        // auth_key_4.
        for (char digit : digits.toCharArray()) host.click("auth_key_" + digit);
    }
}
