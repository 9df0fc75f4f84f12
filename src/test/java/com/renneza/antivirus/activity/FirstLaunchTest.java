/*
 * Drives ActivityFirstlaunch's pager with AppHost: page 0 is the intro, page 1 storage access,
 * page 2 the policy, with two checkboxes and links to ActivityTerms. The main button is enabled
 * only once the current page's condition holds. The starting state picks the route: granted access
 * skips page 1, and an onboarded user without access sees only page 1 before Home. Once onboarding
 * has stored firstLaunch false and policy_accepted true, the launcher goes straight to Home.
 */
package com.renneza.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.provider.Settings;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.quarantine.Quarantine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The launcher's onboarding (intro, storage access, policy) ends in Home; later starts go straight there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstLaunchTest {

    @Test
    public void onboardingEndsInHomeAndALaterStartGoesStraightThere() throws Exception {
        AppHost host = new AppHost().storageAccess(false);
        ActivityFirstlaunch launch = (ActivityFirstlaunch) host.launcher();
        assertEquals("intro page", 0, launch.viewPager.getCurrentItem());
        // Before any scan, the quarantine already reports one warning of type Both.
        assertEquals("the never-scanned warning", 1, Device.instance.getQuarantine().getWarningCount(Quarantine.Type.Both));

        host.click("launch_button");
        assertEquals("storage page", 1, launch.viewPager.getCurrentItem());
        assertFalse("no access yet", launch.mainButton.isEnabled());
        host.click("checkbox_second");
        // On the storage page, the second checkbox opens the system's all-files access settings,
        // which the host records in outside.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, host.outside.get(0).getAction());
        // Granting access there and returning enables the button.
        host.storageAccess(true).returnToApp();
        assertTrue("access granted on the system's page", launch.mainButton.isEnabled());

        host.click("launch_button");
        assertEquals("policy page", 2, launch.viewPager.getCurrentItem());
        ActivityTerms terms = (ActivityTerms) host.tapLink("row_first", host.app.getString(R.string.UserAgreement));
        // Each link loads an English asset page. Opening and closing the asset confirms the file
        // is bundled.
        assertEquals("file:///android_asset/policy/en/policy.html", shadowOf(terms.webView).getLastLoadedUrl());
        host.app.getAssets().open("policy/en/policy.html").close();
        host.back();
        terms = (ActivityTerms) host.tapLink("row_second", host.app.getString(R.string.PrivacyStatement));
        assertEquals("file:///android_asset/policy/en/disclosure.html", shadowOf(terms.webView).getLastLoadedUrl());
        host.app.getAssets().open("policy/en/disclosure.html").close();
        host.back();

        host.click("checkbox_first");
        assertFalse("one box is not enough", launch.mainButton.isEnabled());
        host.click("checkbox_second");
        assertTrue(launch.mainButton.isEnabled());
        assertTrue(host.click("launch_button") instanceof Home);
        // The flags are read from the preferences file named after the package name plus
        // "_preferences".
        SharedPreferences prefs = host.app.getSharedPreferences(host.app.getPackageName() + "_preferences", 0);
        assertFalse(prefs.getBoolean("firstLaunch", true));
        assertTrue(prefs.getBoolean("policy_accepted", false));

        // Back leaves the app; a later start from the launcher hands straight on to Home.
        assertNull(host.back());
        assertTrue(host.launcher() instanceof Home);
    }

    @Test
    public void withAccessAlreadyGrantedTheIntroLeadsToThePolicyPage() {
        AppHost host = new AppHost().storageAccess(true);
        ActivityFirstlaunch launch = (ActivityFirstlaunch) host.launcher();
        host.click("launch_button");
        // With access already granted, the intro's button leads to the policy page, whose button
        // stays off until both boxes are ticked.
        assertEquals(2, launch.viewPager.getCurrentItem());
        assertFalse(launch.mainButton.isEnabled());
    }

    @Test
    public void aUserWhoAcceptedThePolicyOnlyGrantsAccessAgainBeforeHome() {
        AppHost host = new AppHost().storageAccess(false);
        // Onboarded but without access, the launcher stops at the storage page, and the next
        // button goes straight to Home.
        host.onboarded();
        ActivityFirstlaunch launch = (ActivityFirstlaunch) host.launcher();
        assertEquals("storage page", 1, launch.viewPager.getCurrentItem());
        host.storageAccess(true).returnToApp();
        assertTrue("no policy page again", host.click("launch_button") instanceof Home);
    }
}
