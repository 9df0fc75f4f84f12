/*
 * Robolectric tests for breach records and the breach check worker. Breach objects are built from
 * JSON objects with Title, BreachDate and PwnCount keys, and the tests check equality, date order,
 * data-class translation, and a round trip through TinyDB. The worker test enqueues a check and
 * waits for WorkManager to report it finished, then confirms that nothing was stored under the
 * address.
 */
package com.renneza.antivirus.modules.breaches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** The breach records that the breach screens store and show, and the check worker's run in this (unpaid) build. */
@RunWith(RobolectricTestRunner.class)
public class BreachTest {
    private final AppHost host = new AppHost();

    @Test
    public void theCheckWorkerFailsBeforeAnyRequestWithoutAccess() throws Exception {
        // Writes policy_accepted into the default preferences file, named after the package, with
        // mode 0 (MODE_PRIVATE).
        host.app.getSharedPreferences(host.app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("policy_accepted", true).commit();
        // enqueueCheck returns the work request's id, which the state helper uses to look it up.
        UUID id = BreachCheckWorker.enqueueCheck("a@example.org");
        WorkManager workManager = WorkManager.getInstance(host.app);
        assertTrue(host.await(() -> state(workManager, id).isFinished(), 10000));
        // The work must end in FAILED, not just finish.
        assertEquals(WorkInfo.State.FAILED, state(workManager, id));
        // Results are stored under the email address as the key, so an empty list there means
        // nothing was saved.
        assertTrue("nothing stored", new TinyDB(host.app).getObjectList(Breach.class, "a@example.org").isEmpty());
    }

    private static WorkInfo.State state(WorkManager workManager, UUID id) {
        try {
            // getWorkInfoById returns a future; get() blocks until it is resolved.
            return workManager.getWorkInfoById(id).get().getState();
        } catch (Exception e) {
            // Wrapping the checked exceptions in an unchecked one lets the helper be called from
            // await lambdas.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void storedDataClassesComeBackTranslatedAndSorted() throws Exception {
        JSONObject json = breach("Shop", "2019-05-01", 10)
                .put("DataClasses", new JSONArray(List.of("Passwords", "Email addresses", "Carrier pigeons")));
        TinyDB db = new TinyDB(host.app);
        db.putObjectList("a@example.org", List.of(new Breach("a@example.org", json)));
        // The record goes through putObjectList and getObjectList, so the check covers stored
        // data, not only the object in memory.
        Breach stored = (Breach) db.getObjectList(Breach.class, "a@example.org").get(0);
        // Known names come back as the app's strings, and the list is sorted: in English, Carrier
        // pigeons, Email addresses, Passwords.
        assertEquals(List.of("Carrier pigeons", host.app.getString(R.string.breach_data_email_addresses),
                host.app.getString(R.string.breach_data_passwords)), stored.getDataClasses(host.app));
        // JSON without a DataClasses key gives an empty list.
        assertTrue("none listed", new Breach("a@example.org", breach("Shop", "2019-05-01", 10)).getDataClasses(host.app).isEmpty());
    }

    @Test
    public void aBreachIsKnownByTitleDateAndCountAndTheNewestComesFirst() throws Exception {
        Breach shop = new Breach("a@example.org", breach("Shop", "2019-05-01", 10));
        Breach seen = new Breach("b@example.org", breach("Shop", "2019-05-01", 10));
        seen.checked = true;
        // Two breaches are equal when title, date and count match; the address and the checked
        // flag are ignored.
        assertEquals("seen or not, for any address", shop, seen);
        assertNotEquals(shop, new Breach("a@example.org", breach("Shop", "2019-05-01", 11)));
        assertNotEquals(shop, new Breach("a@example.org", breach("Shop", "2020-05-01", 10)));
        assertNotEquals(shop, new Breach("a@example.org", breach("Forum", "2019-05-01", 10)));

        Breach forum = new Breach("a@example.org", breach("Forum", "2021-02-03", 5));
        // Only a title is given, so this breach has no date to parse.
        Breach undated = new Breach("a@example.org", new JSONObject().put("Title", "Old"));
        List<Breach> list = new ArrayList<>(List.of(shop, forum));
        // The comparator parses BreachDate with this format and puts the newest first: 2021-02-03
        // before 2019-05-01.
        list.sort(new com.renneza.antivirus.activity.security.BreachDateComparator(new SimpleDateFormat("yyyy-MM-dd", Locale.US)));
        assertEquals(List.of(forum, shop), list);
        assertEquals("an unreadable date keeps its place", 0,
                new com.renneza.antivirus.activity.security.BreachDateComparator(new SimpleDateFormat("yyyy-MM-dd", Locale.US)).compare(undated, forum));
    }

    private static JSONObject breach(String title, String date, int count) throws Exception {
        // Builds the three keys Breach reads; equality and date order both depend on them.
        return new JSONObject().put("Title", title).put("BreachDate", date).put("PwnCount", count);
    }
}
