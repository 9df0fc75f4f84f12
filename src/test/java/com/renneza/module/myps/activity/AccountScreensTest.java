/*
 * Drives the account screens through an AppHost under Robolectric, on a screen 360 dp wide and 720
 * dp high at xhdpi. Every test first calls login() to go from the launcher through Settings to
 * MYPSLogin. It then types into fields by id name and clicks views. Finally it reads back field
 * errors, toasts, the open dialog and the top screen. Form tests expect an inline error and no
 * dialog, request tests wait for the matching error toast, and the link test checks the page a
 * MYPSPolicy loads.
 */
package com.renneza.module.myps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The account screens, reached from Settings. No session can exist here: the account API's allow-list refuses
 * this build, so each request that passes a form's checks ends in that refusal, and the screen shows its error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountScreensTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own host, set
     * up by storageAccess(true) and onboarded() before any screen starts.
     */
    private final AppHost host = new AppHost().storageAccess(true).onboarded();

    /**
     * Each test has to call this first. The casts fail the test at once if the menu icon does not
     * lead to Settings or the account row does not open MYPSLogin.
     */
    private MYPSLogin login() {
        host.launcher();
        assertTrue(host.click("menu_icon") instanceof Settings);
        return (MYPSLogin) host.click("settings_row_account");
    }

    @Test
    public void theAccountRowOpensTheLoginWhoseRequestEndsInTheRefusal() {
        MYPSLogin login = login();
        host.type("email", "ann@example.org");
        host.type("password", "Secret-123");
        host.click("buttonSend");
        // The refusal can arrive after the click returns, so this polls, with a bound of 10000 in
        // await's unit, until the toast text equals errorServer.
        assertTrue(host.await(() -> host.app.getString(R.string.errorServer).equals(host.toast()), 10000));
        assertNull("the progress dialog is gone", host.dialog());
        // After the failure the form must be usable again: the button is re-enabled and the same
        // MYPSLogin is still on top.
        assertTrue("another try is possible", host.view("buttonSend").isEnabled());
        assertSame(login, host.top());
    }

    @Test
    public void eachFormChecksItsFieldsBeforeItSends() {
        login();
        // With both fields empty only the email error is checked, which shows that the email check
        // runs before the password check.
        host.click("buttonSend");
        assertError("email", R.string.myps_email_empty);
        host.type("email", "ann@example");
        host.click("buttonSend");
        assertError("email", R.string.myps_email_invalid);
        // A valid address padded with spaces passes the email check, so its error is cleared. A
        // password of three spaces still counts as empty and also makes password_wrong visible.
        host.type("email", " ann@example.org ");
        host.type("password", "   ");
        host.click("buttonSend");
        assertNull(((EditText) host.view("email")).getError());
        assertError("password", R.string.empty_password);
        assertEquals(View.VISIBLE, host.view("password_wrong").getVisibility());

        // On the login screen, "button" opens MYPSRegister. That screen keeps its own "button"
        // disabled until terms_check is ticked.
        assertTrue(host.click("button") instanceof MYPSRegister);
        assertFalse("register waits for the terms", host.view("button").isEnabled());
        host.click("terms_check");
        assertTrue(host.view("button").isEnabled());
        // The fields are checked in order, first name then last name, so each step fixes one field
        // and expects the next error.
        host.click("button");
        assertError("first_name", R.string.myps_first_name_empty);
        host.type("first_name", "Ann");
        host.click("button");
        assertError("last_name", R.string.myps_last_name_empty);
        host.type("last_name", "Example");
        host.type("register_email", "ann@example.org");
        host.type("password", "Secret-123");
        host.type("password_confirm", "Secret-124");
        host.click("button");
        assertError("password_confirm", R.string.myps_password_mismatch);
        // Eight characters at least, with a digit, an upper and a lower case letter and a special character.
        for (String weak : new String[]{"Sec-123", "secret-123", "SECRET-123", "Secret-abc", "Secret123"}) {
            // Each sample breaks exactly one rule: Sec-123 has seven characters, secret-123 has no
            // upper case, SECRET-123 has no lower case, Secret-abc has no digit and Secret123 has
            // no special character. Passing the sample as the message names the one that failed.
            host.type("password", weak);
            host.type("password_confirm", weak);
            host.click("button");
            assertError(weak, "password", R.string.myps_password_weak);
        }
        // Back returns to MYPSLogin, which holds the forgot_password link.
        host.back();

        assertTrue(host.click("forgot_password") instanceof MYPSReset);
        host.click("reset_button");
        assertError("email", R.string.myps_email_empty);
        // Without an @ the address is rejected as invalid rather than empty.
        host.type("email", "ann.example.org");
        host.click("reset_button");
        assertError("email", R.string.myps_email_invalid);
    }

    @Test
    public void registrationAndPasswordResetEndInTheRefusalWithTheirOwnError() {
        login();
        MYPSRegister register = (MYPSRegister) host.click("button");
        host.type("first_name", "Ann");
        host.type("last_name", "Example");
        host.type("register_email", "ann@example.org");
        host.type("password", "Secret-123");
        host.type("password_confirm", "Secret-123");
        // The terms box is ticked last. The button only works once it is ticked, whatever order
        // the fields were filled in.
        host.click("terms_check");
        host.click("button");
        assertTrue(host.await(() -> host.app.getString(R.string.myps_register_error).equals(host.toast()), 10000));
        assertNull(host.dialog());
        assertSame("no account, no login: the form stays", register, host.top());

        // Back leaves the register form for MYPSLogin, so that the reset screen can be opened from
        // there.
        host.back();
        host.click("forgot_password");
        host.type("email", "ann@example.org");
        host.click("reset_button");
        assertTrue(host.await(() -> host.app.getString(R.string.toast_email_reset_error).equals(host.toast()), 10000));
        assertNull(host.dialog());
    }

    @Test
    public void thePolicyLinksShowTheirAssetPages() throws Exception {
        login();
        // The link is found by its visible text, taken from the same string resource the screen
        // uses, so a renamed string still matches.
        MYPSPolicy policy = (MYPSPolicy) host.tapLink("login_policy_text", host.app.getString(R.string.myps_account_policy));
        // The path includes the en folder, which matches the locale used here since the qualifiers
        // set no language.
        assertEquals("file:///android_asset/myps/en/myps_policy_account.html", shadowOf(policy.webView).getLastLoadedUrl());
        host.back();
        host.click("button");
        policy = (MYPSPolicy) host.tapLink("terms_text", host.app.getString(R.string.myps_privacy_policy));
        assertEquals("file:///android_asset/myps/en/myps_policy.html", shadowOf(policy.webView).getLastLoadedUrl());
        // The URL checks only prove what was handed to the WebView. Opening each asset proves the
        // pages ship, because a missing one throws and fails the test.
        for (String page : new String[]{"myps_policy.html", "myps_policy_account.html"}) {
            host.app.getAssets().open("myps/en/" + page).close();
        }
    }

    /**
     * The field's id name doubles as the failure message.
     */
    private void assertError(String idName, int message) {
        assertError(idName, idName, message);
    }

    private void assertError(String what, String idName, int message) {
        // String.valueOf turns a missing error into "null", so a field without an error fails with
        // a message instead of throwing.
        assertEquals(what, host.app.getString(message), String.valueOf(((EditText) host.view(idName)).getError()));
        // A form check that fails must stop the request before any progress dialog opens.
        assertNull(what + ": nothing is sent", host.dialog());
    }
}
