/*
 * Serves as the settings hub screen and as a set of static lookups that read feature switches from
 * a context. Each static getter builds a fresh TinyDB over the given context and combines a stored
 * preference with isPremium, so a non-premium install reads the automatic scan, camera, real-time
 * and screen protector switches as off and the pool size as 2. onCreate wires each settings row to
 * a SettingsNavigationListener by index. onResume repaints the account icon and the edition badge
 * every time the screen comes back to the foreground.
 */
package com.renneza.antivirus.activity.settings;

import android.app.AlarmManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.Utility;
import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.SessionManager;

import np.NPFog;

import unnamed.ApiHelper;
import unnamed.DialogClickListener2;
import unnamed.SettingsNavigationListener;

public class Settings extends CheckActivity {

    public static final String[] sensitiveKeys = new String[]{
            "app_certificate",
            "observed_mails",
            "sku_list",
            "self_fake_app",
            "Build",
            "key_cloud_token"
    };

    public Settings() {
    }

    /**
     * Premium installs read the stored max_pool_size, which defaults to 2 when unset; every other
     * install gets 2 whatever is stored.
     */
    public static int getMaxPoolSize(Context context) {
        return isPremium(context) ? new TinyDB(context).prefs.getInt("max_pool_size", 2) :
                2;
    }

    public static String getSignatureVersion(Context context, boolean prefix) {
        // With nothing stored and prefix true this yields "VAC-4000"; with prefix false it yields
        // just "4000".
        String version = new TinyDB(context).prefs.getString("signature_version", "4000");
        return prefix ? "VAC-" + version : version;
    }

    public static String getSignatureEngineVersion(Context context, boolean prefix) {
        // Same shape as getSignatureVersion: an empty store with prefix true gives "ENG-0".
        String version = new TinyDB(context).prefs.getString("signature_engine2_version", "0");
        return prefix ? "ENG-" + version : version;
    }

    public static boolean isPolicyAccepted(Context context) {
        return (new TinyDB(context)).prefs.getBoolean("policy_accepted", false);
    }

    public static boolean isAutomaticScanEnabled(ContextWrapper context) {
        // Below Android 12 (API S) the exact-alarm check is skipped; from 12 on, ApiHelper must
        // report that exact alarms can be scheduled, and then premium status and the
        // automatic_scan flag, off by default, must also hold.
        boolean enabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                ApiHelper.canScheduleExactAlarms((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        return enabled && isPremium(context) && (new TinyDB(context)).prefs.getBoolean("automatic_scan", false);
    }

    public static boolean isCameraUsageEnabled(Context context) {
        return isPremium(context) && (new TinyDB(context)).prefs.getBoolean("camera_usage", false);
    }

    /**
     * Resolves in three steps and stops at the first that finds a fake app: the stored
     * self_fake_app flag in secure prefs, then a quarantine match on this app's own package, then
     * the certificate check. Any Throwable along the way, such as a NullPointerException from an
     * unset Device.instance, falls back to the stored flag alone.
     */
    public static boolean isFakeAppDetected(Context context) {
        // The app's TinyDB is held through the module TinyDB type, which is where getSecurePrefs
        // is called.
        com.renneza.module.myps.TinyDB tinyDB = new TinyDB(context);

        try {
            boolean fakeApp = tinyDB.getSecurePrefs().getBoolean("self_fake_app", false);
            if (!fakeApp) {
                Match match = Device.instance.getQuarantine().getAllMatches().get(context.getPackageName());
                // Only a match whose app match carries the fake-app tag counts; a missing entry or
                // a match with no app part leaves fakeApp false, and this result is not stored.
                if (match != null && match.hasAppMatch() && match.getAppMatch().getTags().contains(LifeRule.RuleTag.createFakeAppTag())) {
                    fakeApp = true;
                }
            }
            if (!fakeApp) {
                // An invalid certificate is written to secure prefs so later calls find it in the
                // first step; this call still returns the value found so far.
                if (Utility.Certificate.isCertificateInvalid(context))
                    tinyDB.getSecurePrefs().edit().putBoolean("self_fake_app", true).apply();
            }
            return fakeApp;
        } catch (Throwable throwable) {
            return tinyDB.getSecurePrefs().getBoolean("self_fake_app", false);
        }
    }

    public static boolean isRealTimeEnabled(Context context) {
        // Unlike the other switches, real_time defaults to true, so a premium install with nothing
        // stored has it on.
        return isPremium(context) && (new TinyDB(context)).prefs.getBoolean("real_time", true);
    }

    public static boolean isScreenProtectorEnabled(Context context) {
        // isPremium is checked first, so the overlay permission is queried only for premium
        // installs; all three conditions must hold.
        return isPremium(context) && android.provider.Settings.canDrawOverlays(context) &&
                (new TinyDB(context)).prefs.getBoolean("screen_protector", false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(NPFog.d(2102609379));
        BaseActivity.applyInsetsWithInitialPadding(this.findViewById(android.R.id.content));
        Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216260)), null);
        // The rows differ only by the index each passes to SettingsNavigationListener (1 to 8,
        // then 0 for the last), so changing an index changes what that row does.
        this.findViewById(NPFog.d(2102806328)).setOnClickListener(
                new SettingsNavigationListener(this, 1));
        // A Logfile event is recorded only when showOfflineWarning returns true.
        if (SessionManager.showOfflineWarning(this, false,
                new DialogClickListener2(2, this), null))
            Logfile.addEvent(this, getString(NPFog.d(2102216579)));
        this.findViewById(NPFog.d(2102805604)).setOnClickListener(
                new SettingsNavigationListener(this, 2));
        ((TextView) this.findViewById(NPFog.d(2102805687))).setText(
                com.renneza.module.myps.utils.Utility.getJoinedStrings(this, R.string.settings_general_item_language, R.string.settings_general_item_storage, R.string.settings_general_item_admin,
                        R.string.settings_general_item_uninstall, -1));
        this.findViewById(NPFog.d(2102805684)).setOnClickListener(
                new SettingsNavigationListener(this, 3));
        ((TextView) this.findViewById(NPFog.d(2102806181))).setText(
                com.renneza.module.myps.utils.Utility.getJoinedStrings(this, R.string.settings_protection_item_realtime, R.string.settings_protection_item_passcode, R.string.settings_protection_item_heuristic,
                        R.string.settings_protection_item_stealth));
        this.findViewById(NPFog.d(2102806170)).setOnClickListener(
                new SettingsNavigationListener(this, 4));
        ((TextView) this.findViewById(NPFog.d(2102806082))).setText(
                com.renneza.module.myps.utils.Utility.getJoinedStrings(this, R.string.action_whitelist, R.string.settings_scan_item_pool, R.string.settings_scan_item_schedule));
        this.findViewById(NPFog.d(2102806080)).setOnClickListener(
                new SettingsNavigationListener(this, 5));
        this.findViewById(NPFog.d(2102805595)).setOnClickListener(
                new SettingsNavigationListener(this, 6));
        this.findViewById(NPFog.d(2102806516)).setOnClickListener(
                new SettingsNavigationListener(this, 7));
        this.findViewById(NPFog.d(2102806395)).setOnClickListener(
                new SettingsNavigationListener(this, 8));
        this.findViewById(NPFog.d(2102806043)).setOnClickListener(
                new SettingsNavigationListener(this, 0));
        ((TextView) this.findViewById(NPFog.d(2102804980))).setText("v2.5 (2501)");
        ((TextView) this.findViewById(NPFog.d(2102805869))).setText("Google Play version");
    }

    @Override
    public final void onResume() {
        // Runs on every return to the foreground, so session and premium changes made elsewhere
        // show up here without recreating the screen.
        super.onResume();
        ((ImageView) this.findViewById(NPFog.d(2102805940))).setImageResource(
                (new SessionManager(this)).hasValidSession(true) ? R.drawable.ic_account_signed_in : R.drawable.ic_account_signed_out
        );
        // mypsAvailable and premium are fields inherited from CheckActivity; they are refreshed
        // here before the branch below reads them.
        this.mypsAvailable = MYPS.isAvailable(this);
        this.premium = isPremium(this);
        TextView textView = this.findViewById(NPFog.d(2102805749));
        TextView badge = this.findViewById(NPFog.d(2102805794));
        if (this.premium) {
            boolean business = CheckActivity.isBusiness(this);
            boolean lifetime = CheckActivity.isLifetime(this);
            boolean gov = CheckActivity.isGovernment(this);
            // Badge text checks business, then lifetime, then government, while the color checks
            // only business, then government; e.g. a lifetime government install shows "LIFETIME"
            // in gold under the title "Government Edition".
            badge.setText(business ? "BUSINESS" : lifetime ? "LIFETIME" : gov ? "GOV" : "PRO");
            badge.setTextColor(ContextCompat.getColor(this, business ? R.color.purple : (gov ? R.color.gold : R.color.state_safe)));
            textView.setText((business ? "BUSINESS" : (gov ? "Government" : "Professional")) + " Edition");
            this.findViewById(R.id.settings_upgrade_hint).setVisibility(View.GONE);
            // The manage container appears only for premium installs when MYPS is not available.
            this.findViewById(R.id.settings_manage_container).setVisibility(this.mypsAvailable ? View.GONE : View.VISIBLE);
        } else {
            badge.setText("FREE");
            badge.setTextColor(ContextCompat.getColor(this, R.color.accent_blue));
            textView.setText("FREE Edition");
            // Free installs always see the upgrade hint and never the manage container.
            this.findViewById(R.id.settings_upgrade_hint).setVisibility(View.VISIBLE);
            this.findViewById(R.id.settings_manage_container).setVisibility(View.GONE);
        }
    }
}
