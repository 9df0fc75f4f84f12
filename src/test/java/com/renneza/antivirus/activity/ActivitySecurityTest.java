/*
 * Tests ActivitySecurity, which Home's badge button opens. One test clicks each row, checks which
 * screen opens and checks that back returns to the same hub instance. The other seeds observed
 * mail addresses and their breaches in TinyDB and checks the header's issue count, the breach
 * badge and the icon tint. It then changes the stored state, leaves to another screen and comes
 * back, so the hub shows the new state.
 */
package com.renneza.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.security.ActivityBreaches;
import com.renneza.antivirus.activity.security.ActivityScreenProtector;
import com.renneza.antivirus.activity.security.ActivityWeakSettings;
import com.renneza.antivirus.activity.security.permission.PermissionByCategory;
import com.renneza.antivirus.activity.security.permission.PermissionByRisk;
import com.renneza.antivirus.modules.breaches.Breach;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The security hub that Home's badge opens, its rows and its issue count. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ActivitySecurityTest {
    private final AppHost host = new AppHost().storageAccess(true).onboarded();

    @Test
    public void eachRowOpensItsScreen() {
        host.launcher();
        ActivitySecurity security = (ActivitySecurity) host.click("badge_button");
        String[] rows = {"security_row_screen_protector", "security_row_breaches", "security_row_permissions_risk",
                "security_row_permissions_category"};
        // The rows and screens arrays are paired by index.
        Class<?>[] screens = {ActivityScreenProtector.class, ActivityBreaches.class, PermissionByRisk.class, PermissionByCategory.class};
        for (int i = 0; i < rows.length; i++) {
            // The row id is the assertion message, so a failure names the row.
            assertSame(rows[i], screens[i], host.click(rows[i]).getClass());
            // assertSame checks that back returns the very hub instance, not a new one.
            assertSame(security, host.back());
        }
        // No camera service on this host: its row stays hidden.
        assertEquals(View.GONE, security.findViewById(R.id.security_camera_section).getVisibility());
        // The code hides the weak-settings row but keeps its listener, which opens the weak settings.
        View weakRow = security.findViewById(R.id.security_row_weak_settings);
        assertEquals(View.GONE, weakRow.getVisibility());
        // performClick runs the listener even though the view is GONE. follow() then gives the
        // screen that click opened.
        weakRow.performClick();
        assertSame(ActivityWeakSettings.class, host.follow().getClass());
    }

    @Test
    public void breachedAddressesCountInFullAndTintTheHeaderRed() throws Exception {
        TinyDB db = new TinyDB(host.app);
        // The observed addresses go into a secure list. Each address's breaches are stored as an
        // object list under the address itself.
        db.putSecureList("observed_mails", new ArrayList<>(List.of("a@example.org", "b@example.org", "c@example.org")));
        db.putObjectList("a@example.org", List.of(breach("a@example.org", false)));
        db.putObjectList("b@example.org", List.of(breach("b@example.org", false), breach("b@example.org", true)));
        // c has only a seen breach, so only a and b count toward the issues.
        db.putObjectList("c@example.org", List.of(breach("c@example.org", true)));
        host.launcher();
        ActivitySecurity security = (ActivitySecurity) host.click("badge_button");
        // The screen protector is off (1) and two addresses have a breach not yet marked as seen (2).
        assertEquals(security.getString(R.string.security_state_issues_text, 3), text(security, R.id.security_state_text));
        assertEquals(View.VISIBLE, security.findViewById(R.id.security_badge_breaches).getVisibility());
        assertEquals(color(R.color.red), tint(security, R.id.security_state_icon));

        // Once the protector's issue is ignored and each breach seen, the header is fine again.
        db.putBoolean2("screen_protector_ignore", true);
        db.putObjectList("a@example.org", List.of(breach("a@example.org", true)));
        db.putObjectList("b@example.org", List.of(breach("b@example.org", true)));
        // The test visits another row's screen and comes back, so the hub shows the changed
        // storage on return.
        host.click("security_row_permissions_category");
        host.back();
        // With no issues, the title shows the OK text instead of the count in security_state_text.
        assertEquals(security.getString(R.string.security_state_ok), text(security, R.id.security_state_title));
        assertEquals(View.GONE, security.findViewById(R.id.security_badge_breaches).getVisibility());
        assertEquals(color(R.color.state_safe), tint(security, R.id.security_state_icon));
    }

    private static Breach breach(String mail, boolean seen) throws Exception {
        // Builds a breach from JSON with Title, BreachDate and PwnCount; checked marks it as seen.
        Breach breach = new Breach(mail, new JSONObject("{\"Title\":\"Shop\",\"BreachDate\":\"2020-01-02\",\"PwnCount\":5}"));
        breach.checked = seen;
        return breach;
    }

    private static String text(ActivitySecurity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int tint(ActivitySecurity screen, int id) {
        // Reads the default color of the icon's tint list, which is compared with resolved color
        // resources through color().
        return ImageViewCompat.getImageTintList((ImageView) screen.findViewById(id)).getDefaultColor();
    }

    private int color(int id) {
        return ContextCompat.getColor(host.app, id);
    }
}
