/*
 * Shows a security overview. onCreate wires rows to SecurityNavigationListener instances, and
 * onResume recounts issues each time the screen returns to the front. Camera usage, screen
 * protection and mail breaches each tint their row icon and show a marker when they report a
 * problem. Their counts add into one total that drives the summary icon, tint and text.
 */
package com.renneza.antivirus.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.security.ActivityBreaches;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.modules.cameraaccess.SystemProperties;
import com.renneza.antivirus.utility.Utility;

import np.NPFog;

import unnamed.SecurityNavigationListener;

public class ActivitySecurity extends BaseActivity {
    /**
     * Zero baseline for the issue counters below.
     */
    public static final int defaultIndex = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2102609376));
        applyInsetsWithInitialPadding(findViewById(android.R.id.content));
        Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216377)), null);

        // This row is hidden yet still gets listener type 0; the other rows get types 1 to 5.
        int emailLayout = NPFog.d(2102806050);
        findViewById(emailLayout).setVisibility(View.GONE);
        findViewById(emailLayout).setOnClickListener(new SecurityNavigationListener(this, 0));

        // Shown only when SystemProperties reports the camera service running, which is also one
        // of the conditions onResume needs to count a camera issue.
        findViewById(NPFog.d(2102805879)).setVisibility(SystemProperties.isCameraServiceRunning() ? View.VISIBLE : View.GONE);
        findViewById(NPFog.d(2102805876)).setOnClickListener(new SecurityNavigationListener(this, 1));

        findViewById(NPFog.d(2102806092)).setOnClickListener(new SecurityNavigationListener(this, 2));

        findViewById(NPFog.d(2102805802)).setOnClickListener(new SecurityNavigationListener(this, 3));

        findViewById(NPFog.d(2102805866)).setOnClickListener(new SecurityNavigationListener(this, 4));

        findViewById(NPFog.d(2102805867)).setOnClickListener(new SecurityNavigationListener(this, 5));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // When this is the only activity in its task, Home is started before finishing so the
            // task is not left empty.
            if (isTaskRoot()) startActivityWithTransition(new Intent(this, Home.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        // Everything below is recomputed on each resume, so changes made in screens opened from
        // here show on return.
        super.onResume();
        int issueCount = defaultIndex;
        int currentIssues;

        currentIssues = defaultIndex;
        // A camera issue needs all three conditions: the usage setting off, camera_usage_ignore
        // not set, and the camera service running.
        if (!Settings.isCameraUsageEnabled(this) && !tinyDB.prefs.getBoolean("camera_usage_ignore", false) &&
                SystemProperties.isCameraServiceRunning()) {
            currentIssues++;
            issueCount++;
        }
        ImageViewCompat.setImageTintList(findViewById(NPFog.d(2102806038)),
                ColorStateList.valueOf(ContextCompat.getColor(this, currentIssues == defaultIndex ? R.color.accent_blue : R.color.yellow)));
        findViewById(NPFog.d(2102804987)).setVisibility(currentIssues == defaultIndex ? View.GONE : View.VISIBLE);

        currentIssues = defaultIndex;
        // Screen protection counts as one issue when its setting is off and
        // screen_protector_ignore is not set.
        if (!Settings.isScreenProtectorEnabled(this) && !tinyDB.prefs.getBoolean("screen_protector_ignore", false)) {
            currentIssues++;
            issueCount++;
        }
        ImageViewCompat.setImageTintList(findViewById(NPFog.d(2102806032)),
                ColorStateList.valueOf(ContextCompat.getColor(this, currentIssues == defaultIndex ? R.color.accent_blue : R.color.yellow)));
        findViewById(NPFog.d(2102804868)).setVisibility(currentIssues == defaultIndex ? View.GONE : View.VISIBLE);

        currentIssues = defaultIndex;
        int breachesCount = ActivityBreaches.countMailsWithBreaches(this);
        if (breachesCount != 0) {
            currentIssues++;
        }
        // Breaches add their full count to the total, while the row itself only turns red once any
        // exist.
        issueCount += breachesCount;
        ImageViewCompat.setImageTintList(findViewById(NPFog.d(2102806033)),
                ColorStateList.valueOf(ContextCompat.getColor(this, currentIssues == defaultIndex ? R.color.accent_blue : R.color.red)));
        findViewById(NPFog.d(2102804986)).setVisibility(currentIssues == defaultIndex ? View.GONE : View.VISIBLE);

        // Nothing is counted for this fourth row, so its icon stays accent blue and its marker
        // hidden on every resume.
        currentIssues = defaultIndex;
        ImageViewCompat.setImageTintList(findViewById(NPFog.d(2102806035)),
                ColorStateList.valueOf(ContextCompat.getColor(this, currentIssues == defaultIndex ? R.color.accent_blue : R.color.yellow)));
        findViewById(NPFog.d(2102804871)).setVisibility(currentIssues == defaultIndex ? View.GONE : View.VISIBLE);

        ((ImageView) findViewById(NPFog.d(2102806399))).setImageResource(issueCount == defaultIndex ? R.drawable.ic_state_ok : R.drawable.ic_threat);
        // Summary tint is state_safe with no issues, red if any breach exists, and yellow
        // otherwise. For example, one camera issue plus a breach count of 2 gives issueCount 3, a
        // red threat icon and a count text formatted with 3.
        ImageViewCompat.setImageTintList((ImageView) findViewById(NPFog.d(2102806399)),
                ColorStateList.valueOf(ContextCompat.getColor(this, issueCount == defaultIndex ? R.color.state_safe :
                        breachesCount > 0 ? R.color.red : R.color.yellow)));

        ((TextView) findViewById(NPFog.d(2102806393))).setText(getString(issueCount == defaultIndex ?
                R.string.security_state_ok : NPFog.d(2102216382)));
        ((TextView) findViewById(NPFog.d(2102806398))).setText(issueCount == defaultIndex ? getString(NPFog.d(2102216376)) :
                String.format(getString(NPFog.d(2102216037)), issueCount));
    }
}
