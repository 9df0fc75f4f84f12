/*
 * Tests the breach screens with data seeded into TinyDB: the secure list "observed_mails" of
 * addresses and, stored under an address, a list of Breach objects built from JSON with Title,
 * BreachDate and PwnCount. The first test checks that ActivityBreaches, for an unpaid user, shows
 * the upgrade banner, drops the stored addresses and sends the add button to the purchase screen.
 * The second starts ActivityBreachesList with the "mail" and "amount" extras, checks that the rows
 * are sorted by date and grouped by year, then checks the result handed back on Up and the
 * "checked" flag written into the stored list.
 */
package com.renneza.antivirus.activity.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.modules.breaches.Breach;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Observed addresses (gated) and the breach list of one address. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ActivityBreachesTest {
    /**
     * One address is used as the TinyDB key of its breach list and as the "mail" extra, so both
     * must be the same string.
     */
    private static final String MAIL = "a@example.org";
    private final AppHost host = new AppHost().storageAccess(true).onboarded();
    private final TinyDB db = new TinyDB(host.app);

    @Test
    public void unpaidTheObservedAddressesAreDroppedAndAddingLeadsToThePurchase() {
        db.putSecureList("observed_mails", new ArrayList<>(List.of(MAIL)));
        host.launcher();
        // On the launcher, the scan_folder view opens ActivityBreaches, which host.click returns.
        ActivityBreaches breaches = (ActivityBreaches) host.click("scan_folder");
        assertEquals(View.VISIBLE, breaches.findViewById(R.id.upgrade_banner).getVisibility());
        assertFalse(breaches.searchField.isEnabled());
        assertEquals(0, breaches.adapter.getItemCount());
        // For an unpaid user, the stored observed list is emptied when the screen opens, not just
        // hidden.
        assertTrue(db.getSecureStringList("observed_mails").isEmpty());
        // The count text comes from breaches_observed_count, with "0" as the number of observed
        // addresses.
        assertEquals(breaches.getString(R.string.breaches_observed_count, "0", "2"),
                ((TextView) breaches.findViewById(R.id.breaches_count)).getText().toString());
        assertSame(SettingsInApp.class, host.click("breaches_add_button").getClass());
    }

    @Test
    public void theListShowsNewestFirstByYearAndMarksSeenBreachesForTheCaller() throws Exception {
        // The breaches are seeded out of order: Shop 2019-05, Forum 2021-02, Game 2019-11. Newest
        // first, they become Forum, Game, Shop.
        db.putObjectList(MAIL, List.of(breach("Shop", "2019-05-01"), breach("Forum", "2021-02-03"), breach("Game", "2019-11-20")));
        // As a row of ActivityBreaches opens it.
        Activity list = host.start(new Intent(host.app, ActivityBreachesList.class).putExtra("mail", MAIL).putExtra("amount", 3));
        RecyclerView rows = list.findViewById(R.id.list);
        // All three rows fit on the 720dp screen, so the child index read below matches the
        // adapter position.
        assertTrue(host.await(() -> rows.getAdapter() != null && rows.getChildCount() == 3, 5000));
        assertEquals("Forum", text(rows, 0, R.id.title));
        // The first row of a year shows that year in its header. Its separator shows the year of
        // the next row when that row starts a new year, as 2019 does after Forum.
        assertEquals("2021", text(rows, 0, R.id.header_text));
        assertEquals("2019", text(rows, 0, R.id.separator_text));
        assertEquals("Game", text(rows, 1, R.id.title));
        // Game and Shop are both from 2019, so no separator sits between them.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.separator_layout).getVisibility());
        assertEquals("Shop", text(rows, 2, R.id.title));
        // The last row's separator shows the end-of-list text instead of a year.
        assertEquals(list.getString(R.string.list_end), text(rows, 2, R.id.separator_text));

        host.menu("info");
        assertEquals(list.getString(R.string.breaches_info_title), ((TextView) host.view("headline")).getText().toString());
        host.back();

        // Tapping the logo of row 1 (Game) marks that breach as seen.
        rows.getChildAt(1).findViewById(R.id.logo).performClick();
        // Up in the toolbar.
        shadowOf(list).clickMenuItem(android.R.id.home);
        host.follow();
        // The list hands back RESULT_OK with the address, so the screen that opened it knows which
        // address changed.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(MAIL, shadowOf(list).getResultIntent().getStringExtra("mail"));
        List<Breach> stored = db.getObjectList(Breach.class, MAIL);
        // The stored list is written back in display order, so index 1 is Game. Only Game is
        // checked, and Forum at index 0 is not.
        assertEquals("stored newest first", "2019-11-20", stored.get(1).getBreachDate());
        assertTrue(stored.get(1).checked);
        assertFalse(stored.get(0).checked);
    }

    private static Breach breach(String title, String date) throws Exception {
        return new Breach(MAIL, new JSONObject().put("Title", title).put("BreachDate", date).put("PwnCount", 10));
    }

    private static String text(RecyclerView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }
}
