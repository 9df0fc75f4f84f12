/*
 * Handles two kinds of callbacks for a background service: real-time scan results and changes of
 * the app in front. notifyThreat splits on risk. A changed risky match raises a coloured
 * notification when notification permission is held, and in every changed case it posts a
 * home-update event. Safe matches may show a toast instead. onAppChanged shows or hides the
 * service's screen overlay, and turns protection off when overlay permission is gone. All state
 * lives on the shared service: its enabled flag, allowed-apps set, preferences and notification
 * manager.
 */
package unnamed;

import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.activity.security.ActivityScreenProtector;
import com.renneza.antivirus.modules.appchecker.AppChecker;
import com.renneza.antivirus.modules.realtime.RealTimeListener;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.service.BackgroundService;
import com.renneza.antivirus.utility.BackgroundEvent;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.notification.NotificationHelper;

import java.util.HashSet;

import np.NPFog;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance serves both listener interfaces, so scan results and app changes act on the same
 * service state.
 */
public final class BackgroundServiceListener implements RealTimeListener, AppChecker.Listener {
    /**
     * The service owns every resource used here: the notification manager, preferences, the
     * overlay and the screen-protection flag.
     */
    public final BackgroundService service;

    public BackgroundServiceListener(BackgroundService backgroundService) {
        this.service = backgroundService;
    }

    public void notifyThreat(Match match) {
        // A match counts as a threat only if its risk is strictly greater than NONE's; an equal
        // risk takes the safe branch.
        if (match.getType().risk() > AI.Type.NONE.risk()) {
            // A risky match does nothing unless isChanged() is true, so repeat reports of an
            // unchanged match raise no notification and post no event.
            if (match.isChanged()) {
                BackgroundService backgroundService = this.service;
                // 0 is PackageManager.PERMISSION_GRANTED. Without the permission the notification
                // is skipped, but the home-update event below is still posted.
                if (ContextCompat.checkSelfPermission(backgroundService, "android.permission.POST_NOTIFICATIONS") == 0) {
                    // Picks the title by severity: trusted first, then hidden (suspicious),
                    // otherwise the warning text. The chosen text is formatted with the match's
                    // display name.
                    String format = String.format(backgroundService.getString(match.isTrusted() ? NPFog.d(2102216060) : match.isHidden() ? R.string.detected_suspicious : R.string.detected_warning), new Object[]{match.getDisplayName(backgroundService)});
                    BackgroundService backgroundService2 = this.service;
                    // Trusted and hidden matches pass 5 as the first argument, other matches pass
                    // 3.
                    NotificationCompat.Builder buildChannelNotification = NotificationHelper.buildChannelNotification(match.isTrusted() || match.isHidden() ? 5 : 3, backgroundService2, "real_time_protection", "Real-Time Protection");
                    buildChannelNotification.setSmallIcon(R.drawable.ic_threat);
                    buildChannelNotification.setContentTitle(format);
                    buildChannelNotification.setContentText(this.service.getString(NPFog.d(2102216406)));
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(this.service.getString(NPFog.d(2102216406)));
                    buildChannelNotification.setStyle(bigTextStyle);
                    // The colour follows the same three-way order as the title: red for trusted,
                    // orange for hidden, yellow otherwise.
                    buildChannelNotification.setColor(ContextCompat.getColor(backgroundService2, match.isTrusted() ? R.color.red : match.isHidden() ? R.color.orange : R.color.yellow));
                    buildChannelNotification.setContentIntent(NotificationHelper.createPendingIntent(backgroundService2, Home.class));
                    buildChannelNotification.setGroup("real-time-scan");
                    // The fixed id 1007 means each new threat notification replaces the previous
                    // one instead of stacking.
                    backgroundService2.notificationManager.notify(1007, buildChannelNotification.build());
                }
                // Posted whether or not a notification was shown, so the home screen refreshes on
                // every changed threat.
                EventBus.getDefault().post(new BackgroundEvent("event_update_home"));
            }
        } else {
            BackgroundService backgroundService3 = this.service;
            // All three conditions must hold: the match has an app, real-time protection is on,
            // and the notify_safe_apps preference is set, which reads as true when never stored.
            if (match.hasAppMatch() && com.renneza.antivirus.activity.settings.Settings.isRealTimeEnabled(backgroundService3) && new TinyDB(backgroundService3).prefs.getBoolean("notify_safe_apps", true)) {
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(backgroundService3, String.format(backgroundService3.getString(NPFog.d(2102216177)), new Object[]{backgroundService3.getString(NPFog.d(2102216179)), Utility.getAppLabel(backgroundService3, match.getAppMatch().getPkgName())}), 0).show();
            }
            // Safe results still refresh the home screen, but only when the match changed.
            if (match.isChanged()) {
                EventBus.getDefault().post(new BackgroundEvent("event_update_home"));
            }
        }
    }

    /**
     * Nothing happens unless the screen protector is enabled. The argument is compared against
     * the allowed apps to choose between hide and show.
     */
    @Override
    public void onAppChanged(String str) {
        BackgroundService backgroundService = this.service;
        if (backgroundService.screenProtectionEnabled) {
            // If overlay permission has been revoked, protection is turned off both in preferences
            // and in the in-memory flag. Later calls then return at the enabled check instead of
            // trying the overlay again.
            if (!Settings.canDrawOverlays(backgroundService)) {
                BackgroundService backgroundService2 = this.service;
                backgroundService2.preferences.putBoolean2("screen_protector", false);
                backgroundService2.screenProtectionEnabled = false;
                backgroundService2.hideOverlay();
                String string = backgroundService2.getString(NPFog.d(2102215767));
                String string2 = backgroundService2.getString(NPFog.d(2102216375));
                NotificationCompat.Builder buildChannelNotification = NotificationHelper.buildChannelNotification(5, backgroundService2, "screen_protector_disabled", "Error");
                buildChannelNotification.setContentTitle(string);
                buildChannelNotification.setContentText(string2);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(string2);
                buildChannelNotification.setStyle(bigTextStyle);
                buildChannelNotification.setColor(ContextCompat.getColor(backgroundService2, R.color.red));
                buildChannelNotification.setContentIntent(NotificationHelper.createPendingIntent(backgroundService2, ActivityScreenProtector.class));
                // Fixed id 1004, so repeated revocations replace one notification rather than
                // adding more.
                backgroundService2.notificationManager.notify(1004, buildChannelNotification.build());
            } else if (this.service.screenProtectorAllowedApps.contains(str)) {
                this.service.hideOverlay();
            } else {
                this.service.showOverlay();
            }
        }
    }
}
