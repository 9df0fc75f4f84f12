/*
 * Checks the account screens against sessions written straight into SessionManager, since no real
 * login can take place here. loggedIn saves a LoginResponse whose access and refresh tokens both
 * expire after the given number of seconds. With no session, the account screen closes back to
 * Home with an error toast. A live session opens MYPSMain, whose user-details and delete requests
 * are refused while the session stays valid. An expired session brings up an offline dialog the
 * first time Settings opens. The housekeeping work deletes such a session once user_offline_date
 * is old enough: six days is kept, eight is removed. runHousekeeping makes the periodic work due
 * by moving back its enqueue time, then starts it through SystemJobService.
 */
package com.renneza.module.myps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.systemjob.SystemJobService;

import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.module.myps.activity.MYPSDelete;
import com.renneza.module.myps.activity.MYPSLogin;
import com.renneza.module.myps.activity.MYPSMain;
import com.renneza.module.myps.model.LoginResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * What the account screens rest on: the stored session (the tokens a login leaves, which no login can leave here),
 * its expiry and the offline period after it, and the refusal of each request that a session allows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SessionTest {
    private final AppHost host = new AppHost().storageAccess(true);
    private SharedPreferences secure;

    @Before
    public void onboarded() {
        host.onboarded();
        // securePrefs is where the later assertions look for the token and the offline date.
        secure = new SessionManager(host.app).securePrefs;
    }

    /** The tokens a login saves, valid for this many seconds from now. */
    private void loggedIn(String seconds) {
        LoginResponse login = new LoginResponse();
        login.result = new LoginResponse.Result();
        login.result.accessToken = "access";
        login.result.refreshToken = "refresh";
        // Both expiries get the same value, so "0" gives a session that is already expired and
        // "3600" one that lasts an hour.
        login.result.expireInSeconds = seconds;
        login.result.refreshTokenExpireInSeconds = seconds;
        new SessionManager(host.app).saveLoginResponse(login);
    }

    @Test
    public void withoutASessionTheAccountScreenClosesWithItsError() {
        host.launcher();
        // MYPSMain is started with no session and ends with Home on top, which is the activity it
        // falls back to.
        assertTrue("as the licence notification opens it",
                host.start(new android.content.Intent(host.app, MYPSMain.class)) instanceof Home);
        assertEquals(host.app.getString(R.string.toast_email_reset_error), host.toast());
    }

    @Test
    public void aLiveSessionOpensTheAccountScreenWhoseRequestsEndInTheRefusal() {
        loggedIn("3600");
        host.launcher();
        host.click("menu_icon");
        MYPSMain main = (MYPSMain) host.click("settings_row_account");
        // The user details request is refused; the screen keeps its plain greeting.
        host.await(() -> false, 1000);
        assertSame(main, host.top());
        assertEquals(host.app.getString(R.string.myps_welcome), main.welcomeText.getText().toString());

        host.clickText(host.app.getString(R.string.myps_tab_settings));
        MYPSDelete delete = (MYPSDelete) host.click("settings_delete_account");
        // The delete button stays disabled until the confirmation box is ticked. After that, an
        // empty password is caught on the field before any request is sent.
        assertFalse("delete waits for the confirmation", host.view("delete_button").isEnabled());
        host.click("delete_confirm_check");
        host.click("delete_button");
        assertEquals(host.app.getString(R.string.empty_password), String.valueOf(((TextView) host.view("password_confirm")).getError()));
        host.type("password_confirm", "Secret-123");
        host.click("delete_button");
        // The refusal appears only as a toast: no dialog is left open and MYPSDelete stays on top.
        assertTrue(host.await(() -> host.app.getString(R.string.myps_delete_failed).equals(host.toast()), 10000));
        assertNull(host.dialog());
        assertSame(delete, host.top());
        assertTrue("the account and its session stay", new SessionManager(host.app).hasValidSession(true));
    }

    @Test
    public void anExpiredSessionWarnsOnceInSettingsAndLeadsToTheLogin() {
        loggedIn("0");
        host.launcher();
        host.click("menu_icon");
        assertNotNull("the offline warning", host.dialog());
        assertEquals(host.app.getString(R.string.myps_offline_title), ((TextView) host.view("dialog_title")).getText().toString());
        MYPSLogin login = (MYPSLogin) host.click("button_negative");
        // Declining the offline dialog opens MYPSLogin in authMode, which the assertion describes
        // as a login that only closes.
        assertTrue("a login that only closes", login.authMode);
        host.back();
        assertTrue("no session: the account row leads to the login", host.click("settings_row_account") instanceof MYPSLogin);
        host.back();
        host.back();
        host.click("menu_icon");
        // Opening Settings a second time shows no dialog, so the warning is shown only once for
        // the expired session.
        assertNull("only the first time", host.dialog());
    }

    /**
     * The housekeeping work that Device schedules, run by the system when it falls due (here before any screen:
     * Home cancels all work while no mail is observed).
     */
    @Test
    public void theHousekeepingEndsAnExpiredSessionSevenDaysAfterItWentOffline() throws Exception {
        runHousekeeping();
        // The run leaves no last_time_worker_request when there is no session, so a missing key
        // marks an early end.
        assertFalse("no session: it ends at once", host.app.getSharedPreferences(SessionManager.getPreferencesName(host.app), 0)
                .contains("last_time_worker_request"));

        loggedIn("0");
        long day = TimeUnit.DAYS.toMillis(1);
        // The offline date is stored as a millisecond string, and moving it six days back stands
        // for a session that went offline then.
        secure.edit().putString("user_offline_date", String.valueOf(System.currentTimeMillis() - 6 * day)).commit();
        runHousekeeping();
        assertTrue("six days offline: kept", secure.contains("user_token_v2"));
        assertTrue("and the run counted", host.app.getSharedPreferences(SessionManager.getPreferencesName(host.app), 0)
                .contains("last_time_worker_request"));
        secure.edit().putString("user_offline_date", String.valueOf(System.currentTimeMillis() - 8 * day)).commit();
        runHousekeeping();
        // The token and the offline date are both removed, so the session ends completely and is
        // not just marked expired.
        assertFalse(secure.contains("user_token_v2"));
        assertFalse(secure.contains("user_offline_date"));
    }

    /** The system runs the housekeeping work that Device scheduled, once it falls due (every 72 hours). */
    private void runHousekeeping() throws InterruptedException {
        JobInfo[] job = new JobInfo[1];
        // The one-element array lets the lambda hand back the job it found. The wait covers
        // WorkManager scheduling the job after the work is enqueued.
        assertTrue("scheduled", host.await(() -> (job[0] = housekeepingJob()) != null, 10000));
        // 72 hours pass: WorkManager reads the wall clock, so the work is put back to its enqueue 73 hours ago.
        String id = job[0].getExtras().getString("EXTRA_WORK_SPEC_ID");
        // The enqueue time is changed on a separate thread that is joined before the job starts,
        // so the change is complete before WorkManager reads it.
        Thread database = new Thread(() -> WorkManagerImpl.getInstance(host.app).getWorkDatabase().workSpecDao()
                .setLastEnqueuedTime(id, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(73)));
        database.start();
        database.join();
        SystemJobService service = Robolectric.buildService(SystemJobService.class).create().get();
        // onStartJob returning true means the work goes on asynchronously, so the test then waits
        // for jobFinished.
        assertTrue(service.onStartJob(new JobParameters(null, null, job[0].getId(), job[0].getExtras(), null, null, 0,
                false, false, false, null, null, null)));
        // getIsJobFinished turns true once the service has called jobFinished, which marks the end
        // of the run.
        assertTrue("run", host.await(() -> shadowOf(service).getIsJobFinished(), 10000));
    }

    private JobInfo housekeepingJob() {
        try {
            // The WorkSpec id of the unique work is matched against the EXTRA_WORK_SPEC_ID extra
            // of each pending job, which picks the housekeeping job out from all the others.
            UUID id = WorkManager.getInstance(host.app).getWorkInfosForUniqueWork("myps-housekeeping").get().get(0).getId();
            for (JobInfo pending : host.app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
                if (id.toString().equals(pending.getExtras().getString("EXTRA_WORK_SPEC_ID"))) return pending;
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
