/*
 * Shows the installed signature and engine versions and a list of vaccines, and follows
 * WorkManager work tagged "tag-signature-check". While that work runs, the action button is hidden
 * and a progress bar is shown. When the followed run finishes, a toast reports the outcome. A
 * changed database version also reloads the list and plays the Lottie animation before the button
 * returns. Text is refreshed on each resume, and the "run_scan" extra triggers a delayed action
 * both at creation and on new intents. On destroy, the Lottie cache and its network cache
 * directory are cleared.
 */
package com.renneza.antivirus.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.google.gson.annotations.SerializedName;
import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.adapter.VaccineAdapter;
import com.renneza.module.myps.utils.ToastUtility;

import java.io.File;
import java.util.List;
import java.util.UUID;

import np.NPFog;

import unnamed.ClickActionListener;
import unnamed.DelayedActionTask;

public class ActivityImmunity extends BaseActivity {

    public TextView versionText, signatureText, dbVersionText;
    public Button actionButton;

    public ProgressBar progressBar;

    public LottieAnimationView animationView;

    /**
     * Immutable id and date pair whose fields map to the JSON keys "id" and "date" through Gson's
     * `SerializedName`.
     */
    public static class Vaccine {

        @SerializedName("id")
        private final String id;
        @SerializedName("date")
        private final String date;

        public Vaccine(String id, String date) {
            this.id = id;
            this.date = date;
        }

        public final String getDate() {
            return date;
        }

        public final String getId() {
            return id;
        }

        @Override
        public final String toString() {
            return "Vaccine{" +
                    "id='" + id + '\'' + ", date='" + date + '\'' + '}';
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(NPFog.d(2102609380));
        BaseActivity.applyInsetsWithInitialPadding(findViewById(android.R.id.content));
        Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102215106)), null);

        // Safe to call before the field lookups below, because `loadVaccines` finds its own views.
        loadVaccines();

        versionText = findViewById(NPFog.d(2102804943));
        actionButton = findViewById(NPFog.d(2102805549));
        animationView = findViewById(NPFog.d(2102805614));
        signatureText = findViewById(NPFog.d(2102806461));
        dbVersionText = findViewById(NPFog.d(2102806489));
        progressBar = findViewById(NPFog.d(2102806415));

        try {
            // Any Throwable from reading the engine flag leaves the view's visibility as set in
            // the layout.
            dbVersionText.setVisibility(Device.instance.engineInitialized ? View.VISIBLE : View.GONE);
        } catch (Throwable ignore) {
        }

        // Both the animation and the progress bar start fully transparent and fade in only on work
        // updates; the animation is drawn on a software layer.
        animationView.setAlpha(0f);
        animationView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        progressBar.setAlpha(0f);

        signatureText.setText(String.format(getString(NPFog.d(2102215972)), Settings.getSignatureVersion(this, true)));
        dbVersionText.setText(String.format(getString(NPFog.d(2102215975)), Settings.getSignatureEngineVersion(this, true)));

        try {
            Device.instance.getWorkManager().getWorkInfosByTagLiveData("tag-signature-check")
                    .observe(this, new Observer<List<WorkInfo>>() {
                        // These two fields live as long as this observer, linking a finished entry
                        // to the running entry seen in an earlier update.
                        private boolean wasScanning = false;
                        private UUID scanningId;

                        @Override
                        public void onChanged(List<WorkInfo> updates) {
                            for (WorkInfo wi : updates) {
                                if (wi == null) continue;

                                final WorkInfo.State state = wi.getState();
                                // A finished entry is handled only after this observer saw the
                                // same run in a non-enqueued state. Work that finished earlier therefore
                                // triggers no toast or animation when the screen opens.
                                if (state.isFinished()) {
                                    if (wasScanning && wi.getId().equals(scanningId)) {
                                        wasScanning = false;

                                        // Defaults to false when the key is absent, so a run that
                                        // wrote no output gets no reload or animation.
                                        boolean isChanged = wi.getOutputData().getBoolean("db_version_changed", false);

                                        // A success gives a version toast or a plain "no change"
                                        // toast. A FAILED or CANCELLED run shows a third message.
                                        if (state == WorkInfo.State.SUCCEEDED) {
                                            final String versionSignature = Settings.getSignatureVersion(ActivityImmunity.this, true);
                                            final String versionEngine = Settings.getSignatureEngineVersion(ActivityImmunity.this, true);

                                            if (isChanged) {
                                                signatureText.setText(String.format(getString(NPFog.d(2102215972)), versionSignature));
                                                dbVersionText.setText(String.format(getString(NPFog.d(2102215975)), versionEngine));

                                                ToastUtility.showToast(ActivityImmunity.this,
                                                        String.format(getString(NPFog.d(2102216202)), versionSignature + "/" + versionEngine)
                                                );
                                            } else {
                                                ToastUtility.showToastSafely(ActivityImmunity.this, getString(NPFog.d(2102216627)));
                                            }
                                        } else {
                                            ToastUtility.showToastSafely(ActivityImmunity.this, getString(NPFog.d(2102216236)));
                                        }

                                        // With a change, the button comes back only in
                                        // `onAnimationEnd`; without one, it returns at once and
                                        // the progress bar fades.
                                        if (isChanged) {
                                            loadVaccines();
                                            animationView.removeAllAnimatorListeners();
                                            animationView.addAnimatorListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                    super.onAnimationStart(animation);
                                                    animationView.animate().alpha(1f);
                                                    progressBar.animate().alpha(0f);
                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    animationView.animate().alpha(0f);
                                                    actionButton.setEnabled(true);
                                                    actionButton.animate().alpha(1f);
                                                }
                                            });
                                            // Rewinds to frame 0 and plays at 2.5x speed, so each
                                            // finished update replays from the start.
                                            animationView.setFrame(startPage);
                                            animationView.setSpeed(2.5f);
                                            animationView.playAnimation();
                                        } else {
                                            actionButton.setEnabled(true);
                                            actionButton.animate().alpha(1f);
                                            progressBar.animate().alpha(0f);
                                        }
                                        // The finished entry of the followed run ends the loop;
                                        // other finished entries are skipped.
                                        break;
                                    }
                                } else {
                                    // ENQUEUED work is not treated as running, but RUNNING or
                                    // BLOCKED work is. The return stops processing this update, so
                                    // entries later in the list are not inspected.
                                    boolean running = state != WorkInfo.State.ENQUEUED;
                                    if (running) {
                                        wasScanning = true;
                                        scanningId = wi.getId();
                                        actionButton.setEnabled(false);
                                        actionButton.animate().alpha(0f);
                                        animationView.animate().alpha(0f);
                                        progressBar.animate().alpha(1f);
                                        return;
                                    }
                                }
                            }
                        }
                    });
        } catch (Throwable ignore) {
        }

        // Gives the click to `ClickActionListener` with argument 3 and this activity.
        this.actionButton.setOnClickListener(new ClickActionListener(3, this));

        // delayed action when started with the run_scan extra
        if (getIntent().getBooleanExtra("run_scan", false)) {
            // Posted on the button with a 200ms delay, so it runs after the current layout pass.
            actionButton.postDelayed(new DelayedActionTask(0, this), 200);
        }
    }

    public static final int startPage = 0;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing the listeners first stops the end callback from touching the button after
        // destruction.
        if (animationView != null) {
            animationView.removeAllAnimatorListeners();
            animationView.cancelAnimation();
        }

        LottieCompositionFactory.clearCache(this);

        // Files are deleted before the directory itself, because `File.delete` on a directory
        // succeeds only when it is empty.
        final File cacheDirectory = new File(getCacheDir(), "lottie_network_cache");
        if (cacheDirectory.exists()) {
            final File[] cacheFiles = cacheDirectory.listFiles();
            if (cacheFiles != null && cacheFiles.length > 0) {
                for (File file : cacheFiles) {
                    file.delete();
                }
            }
            cacheDirectory.delete();
        }
    }

    /**
     * Builds a fresh adapter on every call, including after a database change. The empty-state
     * view is shown only when the adapter has zero vaccines.
     */
    public final void loadVaccines() {
        VaccineAdapter vaccineAdapter = new VaccineAdapter(ActivityImmunity.this);
        RecyclerView vaccineRecyclerView = findViewById(NPFog.d(2102806433));
        vaccineRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        vaccineRecyclerView.setAdapter(vaccineAdapter);

        findViewById(NPFog.d(2102806495)).setVisibility(vaccineAdapter.vaccines.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // `setIntent` makes `getIntent` return the new intent, so a "run_scan" extra on a reused
        // instance is seen.
        setIntent(intent);

        if (getIntent().getBooleanExtra("run_scan", false)) {
            actionButton.postDelayed(new DelayedActionTask(0, this), 200);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // update version string
        versionText.setText(getString(Settings.getSignatureVersion(this, false).equals("4000") ? R.string.signatures_initial : NPFog.d(2102215940)));
        signatureText.setText(String.format(getString(NPFog.d(2102215972)), Settings.getSignatureVersion(this, true)));
        dbVersionText.setText(String.format(getString(NPFog.d(2102215975)), Settings.getSignatureEngineVersion(this, true)));
    }
}
