/*
 * Drives the main screen of the app. onCreate finds the views of the status, scanner, scheduler
 * and entry-scan cards, starts and binds the background and scan services, handing each service a
 * weak reference to this activity, and registers for EventBus messages. The scanning flag links
 * startScanUi, showScanProgress, showProgressDialog and showScanResult into one cycle per scan,
 * which ends by opening the sliding result panel; its pager lists app and file matches from the
 * device quarantine. Removing a match starts in onProcessItem and goes through the system
 * uninstaller, a background delete task or direct removal from the list, and results are chained
 * through handleActionResult and showResultDialog, which move the adapter on to its next item. Two
 * main-looper handlers debounce card refreshes requested by background events.
 */
package com.renneza.antivirus.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.PeriodicWorkRequest;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.security.ActivityBreaches;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.modules.breaches.BreachCheckWorker;
import com.renneza.antivirus.modules.cameraaccess.SystemProperties;
import com.renneza.antivirus.modules.quarantine.AppQuarantine;
import com.renneza.antivirus.modules.quarantine.Quarantine;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.scanner.ScanService;
import com.renneza.antivirus.modules.scheduler.LiveTime;
import com.renneza.antivirus.service.BackgroundService;
import com.renneza.antivirus.service.worker.DownloadSignWorker;
import com.renneza.antivirus.service.worker.NotifyNoScanWorker;
import com.renneza.antivirus.utility.BackgroundEvent;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.MessageEvent;
import com.renneza.antivirus.utility.RotatingAnim;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.adapter.DetailsAdapter;
import com.renneza.antivirus.utility.adapter.DetailsPagerAdapter;
import com.renneza.antivirus.utility.notification.NotificationHelper;
import com.renneza.antivirus.utility.view.MainButton;
import com.renneza.antivirus.utility.view.MenuIcon;
import com.renneza.module.myps.TinyDB;
import com.renneza.module.myps.utils.CustomDialog;
import com.renneza.module.myps.utils.CustomProgressDialog;
import com.renneza.module.myps.utils.PagerAdapter2;
import com.renneza.module.myps.utils.ToastUtility;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import needle.BackgroundThreadExecutor;
import needle.Needle;

import np.NPFog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionClickListener;
import unnamed.ApiHelper;
import unnamed.DetailsConfirmClickListener;
import unnamed.DialogCancelListener;
import unnamed.HomeActionClickListener;
import unnamed.HomeActionRunnable;
import unnamed.HomeDialogClickListener;
import unnamed.HomeDialogClickListener2;
import unnamed.HomeTabConfigurator;
import unnamed.NavigationClickListener;
import unnamed.WorkCallbacks;

public class Home extends CheckActivity implements DetailsAdapter.DetailsListener {

    public static final int DEFAULT_FLAG;

    // ── Vaccine card views ──
    public DateFormat entryScanDateFormat;
    public TextView entryScanTimeText;
    public TextView entryScanStatusText;
    public TextView entryScanDetailText;
    // ── Scanner card views ──
    public TextView scanCountText;
    public BarChart scanChart;
    public TextView chartLabelLeft;
    public TextView chartLabelRight;
    // ── Scheduler card views ──
    public TextView autoScanTimeText;
    public DateFormat autoScanDateFormat;

    /**
     * Filled in onResume with the first and second entries of observed_mails, and only for pro
     * users.
     */
    public TextView observedMailText;
    public TextView observedMailTextSecond;
    public OnBackPressedCallback backCallback;
    public ScanService scanService;
    /**
     * Shows the count of open security issues computed in onResume, and is hidden when that count
     * is 0.
     */
    public TextView badgeText;
    // ── Menu icons ──
    public MenuIcon safeIcon;
    public MenuIcon warningIcon;
    public MenuIcon threatIcon;
    // ── Rotating animations ──
    public RotatingAnim anticlockwiseAnim;
    public RotatingAnim clockwiseAnim;
    public ImageView scanArrowImage;
    public MainButton mainButton;
    public Chronometer scanTimer;
    // ── Status ──
    public TextView percentText;
    public TextView statusText;
    public TextView subStatusText;
    public TextView safeCountText;
    public TextView warningCountText;
    public TextView threatCountText;
    /**
     * Non-null only while the deep-scan dialog from showProgressDialog is up. showScanResult and
     * onDestroy dismiss it and set it back to null, so the next scan creates a new one.
     */
    public CustomProgressDialog progressDialog;
    public BottomSheetDialog bottomSheetDialog;
    // ── Slider ──
    public SlidingUpPanelLayout slidingPanel;
    public MainButton quarantineButton;
    public AppBarLayout appBar;
    public Chronometer quarantineTimer;
    public TextView quarantineStatusText;
    public TextView quarantineTitleText;
    public TextView quarantineDetailText;
    public TextView quarantineTotalText;
    public TextView quarantineCountText;
    // ── Pager ──
    public ViewPager2 pager;
    public TabLayout tabs;
    public PagerAdapter2 pagerAdapter;
    public DetailsPagerAdapter.AppFragment appFragment;
    public DetailsPagerAdapter.FilesFragment filesFragment;
    /**
     * The item handed to the system uninstaller by onProcessItem; handleActionResult clears it
     * after a successful uninstall.
     */
    public DetailsAdapter.Items pendingItems;
    public ActivityResultLauncher<Intent> uninstallLauncher;
    public ActivityResultLauncher<Intent> settingsLauncher;
    // ── Service connections ──
    public final ServiceConnection backgroundConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            // The service keeps only a weak reference, so its link does not keep this activity
            // reachable once it is destroyed. A disconnect changes nothing here.
            BackgroundService.BackgroundServiceBinder backgroundServiceBinder = (BackgroundService.BackgroundServiceBinder) service;
            backgroundServiceBinder.getService().homeRef = new WeakReference<>(Home.this);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    };

    public final ServiceConnection scanConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            // Each successful bind stores the service and calls startScan(false). Because
            // startScanService binds even when the service is already running, a reconnect also
            // reaches startScan.
            ScanService connected = ((ScanService.ScanServiceBinder) service).getService();
            Home home = Home.this;
            home.scanService = connected;
            connected.homeRef = new WeakReference<>(home);
            home.scanService.startScan(false);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Called when the connection is lost, so scanService reads null until a later bind
            // succeeds.
            Home.this.scanService = null;
        }
    };
    /**
     * Main-looper handler for the debounced home refresh posted by the background EventBus
     * subscriber. onDestroy clears it.
     */
    public final Handler updateHandler = new Handler(Looper.getMainLooper());
    // ── State ──
    public int cardHeight = 0;
    /**
     * Set by startScanUi and cleared by showScanResult. While it is true, repeated startScanUi
     * calls do nothing and updateMenuIcons leaves the icon counters alone.
     */
    public boolean scanning = false;
    /**
     * Paired with pendingItems and holds the fromDetails flag that onProcessItem received.
     * Elsewhere in this class that flag selects request code 320 over 330.
     */
    public boolean pendingFromDetails = false;
    // ── Update timers ──
    public final Handler cardHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted to cardHandler in onCreate and again, 500 ms later, for
     * event_update_card_manual_scans. All callbacks are removed before each post, so at most one
     * run is pending.
     */
    public final HomeActionRunnable cardUpdater = new HomeActionRunnable(this, 2);

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Refreshes the icons and the current tab, then cancels every notification this app has shown;
     * failures are ignored. It logs the clear and then runs showResultDialog for the files adapter
     * as a successful code-330 result, so that adapter moves on to its next item and the rating
     * prompt may follow.
     */
    @Override
    public final void onCleared() {
        resetScanUi();
        try {
            NotificationManagerCompat.from(this).cancelAll();
        } catch (Exception ignored) {
        }
        Logfile.addEvent(this, getString(R.string.log_warning_pref_cleared));
        showResultDialog(filesFragment.getAdapter(), 330, RESULT_OK);
    }

    /**
     * Acts only for request code 330, so any other code, such as 320, returns without effect. A
     * result other than RESULT_OK (for example RESULT_CANCELED, 0) asks whether to continue;
     * cancel, continue and dismiss are each handled by adapter listeners. If that dialog cannot be
     * shown, the adapter simply moves to its next item. A RESULT_OK result advances the adapter,
     * and the review step follows only when processNext reports false and ask_rating is still
     * true.
     */
    public final void showResultDialog(DetailsAdapter adapter, int requestCodeFromDetails, int resultCode) {
        if (requestCodeFromDetails == 330) {
            if (resultCode != RESULT_OK) {
                try {
                    CustomDialog dialog = new CustomDialog(this);
                    dialog.setTitle(getString(R.string.app_not_removed_title));
                    dialog.setMessage(getString(R.string.app_not_removed_text));
                    dialog.setNegativeButton(getString(android.R.string.cancel), new DetailsConfirmClickListener(adapter, 0));
                    dialog.setPositiveButton(getString(R.string.action_continue), new DetailsConfirmClickListener(adapter, 1));
                    dialog.setOnCancelListener(new DialogCancelListener(0, adapter));
                    dialog.show();
                } catch (Exception e) {
                    if (adapter != null) {
                        adapter.processNext();
                    }
                }
                return;
            }
            if (!adapter.processNext() && tinyDB.prefs.getBoolean("ask_rating", true)) {
                HomeTabConfigurator onReviewFinished = new HomeTabConfigurator(this);
                // The in-app review is requested only for pro users. Its completion goes to
                // WorkCallbacks together with HomeTabConfigurator, and any Throwable from the
                // review calls, errors included, is swallowed.
                if (CheckActivity.hasProAccess(this)) {
                    // Ask for an in-app review
                    try {
                        Context applicationContext = getApplicationContext();
                        // Falls back to the activity itself when getApplicationContext returns
                        // null.
                        Context context = applicationContext == null ? this : applicationContext;
                        ReviewManager reviewManager = ReviewManagerFactory.create(context);
                        reviewManager.requestReviewFlow().addOnCompleteListener(new WorkCallbacks(reviewManager, this, onReviewFinished));
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }

    /* ── Panel control ── */

    public final void collapsePanel() {
        // Acts only when the panel is in any non-collapsed state. The icons are refreshed with
        // animation before the panel closes.
        if (isPanelExpanded()) {
            updateMenuIcons(true);
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        }
    }

    /**
     * Ends a scan. The deep-scan progress dialog is dismissed even when no scan is marked as
     * running, but the rest runs only once, guarded by scanning. ScanResultPanelListener is registered to reset the
     * scan UI once the panel is fully open. The total counts warnings, suspicious items and
     * threats across apps and files.
     */
    public final void showScanResult(String safeCount, String warningCount, long baseTime, boolean threatsFound) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (!scanning) return;
        scanning = false;

        SlidingUpPanelLayout slidingPanel = this.slidingPanel;
        ScanResultPanelListener resetListener = new ScanResultPanelListener(this);
        // The panel adds and removes its listeners under one lock; ScanResultPanelListener removes itself.
        slidingPanel.addPanelSlideListener(resetListener);
        Quarantine quarantine = Device.instance.getQuarantine();
        int totalItems = quarantine.getWarningCount(Quarantine.Type.Both)
                + quarantine.getSuspiciousCount(Quarantine.Type.Both)
                + quarantine.getThreatCount(Quarantine.Type.Both);
        quarantineTitleText.setText(safeCount);
        quarantineDetailText.setText(warningCount);
        quarantineTotalText.setText(String.valueOf(totalItems));
        quarantineTotalText.setTextColor(ContextCompat.getColor(this, Device.instance.getStatusIcon()));
        quarantineCountText.setTextColor(ContextCompat.getColor(this, Device.instance.getStatusIcon()));
        quarantineStatusText.setText(getString(threatsFound ? R.string.scan_found_threats : R.string.scan_found_no_threats));
        // Here, unlike scanTimer in startScanUi, baseTime is a duration in milliseconds rather
        // than a timestamp. With baseTime 65000 the Chronometer base lies 65 s before now, so it
        // reads 01:05; onResume passes 0, which reads 00:00.
        quarantineTimer.setBase(SystemClock.elapsedRealtime() - baseTime);
        expandPanel(true);
    }

    /**
     * Names the item by its file path for a file match and by its match key otherwise. Both
     * buttons go to HomeDialogClickListener2 with the same flag and adapter and are told apart by
     * 0 and 1. If the window token is no longer valid, the dialog is skipped and the flow goes
     * straight to showResultDialog as a success: with the flag true that is code 320, which does
     * nothing there, and otherwise 330, which advances the adapter.
     */
    public final void showConfirmDeleteDialog(DetailsAdapter adapter, boolean requestCodeFromDetails, Match match) {
        try {
            String fileName = match.hasFileMatch() ? match.getFileMatch().getFPath() : match.getMatchKey();
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(getString(R.string.delete_failed_title));
            dialog.setMessage(String.format(getString(R.string.dialog_delete_file), fileName));
            dialog.setNegativeButton(getString(android.R.string.cancel), new HomeDialogClickListener2(this, requestCodeFromDetails, adapter, 0));
            dialog.setPositiveButton(getString(R.string.settings_scan_delete), new HomeDialogClickListener2(this, requestCodeFromDetails, adapter, 1));
            dialog.setOnCancelListener(new DialogCancelListener(1, adapter));
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            showResultDialog(adapter, requestCodeFromDetails ? 320 : 330, RESULT_OK);
        }
    }

    /**
     * Any state other than COLLAPSED, such as anchored, hidden or dragging, counts as expanded.
     * This means showScanProgress, showProgressDialog and expandPanel all do nothing while the
     * panel is anywhere but closed. Before slidingPanel is assigned, it returns false.
     */
    public final boolean isPanelExpanded() {
        return slidingPanel != null && slidingPanel.getPanelState() != PanelState.COLLAPSED;
    }

    /**
     * Ignored while the result panel is open. The first call of a scan switches the UI into scan
     * mode through startScanUi. The percent string gets a % sign appended, so "42" reads 42%. The
     * third counter is recomputed from the quarantine as warnings plus suspicious items plus
     * threats: 1 + 0 + 2 shows 3, the same total that showScanResult uses.
     */
    public final void showScanProgress(String message, String percent, int safe, int warning, long baseTime) {
        if (isPanelExpanded()) return;
        startScanUi(baseTime);
        subStatusText.setText(message);
        percentText.setText(percent + "%");
        safeCountText.setText(String.valueOf(safe));
        warningCountText.setText(String.valueOf(warning));
        threatIcon.setColor(ContextCompat.getColor(this, Device.instance.getStatusIcon()));
        Quarantine quarantine = Device.instance.getQuarantine();
        threatCountText.setText(String.valueOf(quarantine.getWarningCount(Quarantine.Type.Both)
                + quarantine.getSuspiciousCount(Quarantine.Type.Both)
                + quarantine.getThreatCount(Quarantine.Type.Both)));
        threatCountText.setTextColor(ContextCompat.getColor(this, Device.instance.getStatusIcon()));
    }

    /**
     * Codes 300 and 310 end here: 300 does nothing, while 310 calls showResultDialog for the apps
     * adapter with result code 0, which is not RESULT_OK, so the not-removed dialog appears. For
     * 320 and 330, a RESULT_OK result removes the item, refreshes the UI, cancels the notification
     * whose id is the hash of the match key, logs the package name or file path, and clears
     * pendingItems before showResultDialog runs.
     */
    public final void handleActionResult(int requestCodeFromDetails, ActivityResult result, DetailsAdapter.Items item) {
        int resultCode = result.getResultCode();
        if (requestCodeFromDetails == 300 || requestCodeFromDetails == 310) {
            if (requestCodeFromDetails == 310)
                showResultDialog(appFragment.getAdapter(), 330, 0);
            return;
        }
        if (requestCodeFromDetails == 320 || requestCodeFromDetails == 330) {
            if (resultCode == RESULT_OK) {
                appFragment.getAdapter().removeItem(item, true);
                resetScanUi();
                NotificationHelper.cancelNotification(this, item.match.getMatchKey().hashCode());
                String name = item.match.hasAppMatch() ? item.match.getAppMatch().getPkgName() : item.match.getFileMatch().getFPath();
                Logfile.addEvent(this, String.format(getString(R.string.log_warning_pref_uninstalled), name));
                pendingItems = null;
            } else {
                // Any other result shows the ignore dialog and returns. Only if building or
                // showing that dialog throws does control fall through to showResultDialog with
                // the failing result code.
                try {
                    CustomDialog dialog = new CustomDialog(this);
                    dialog.setTitle(getString(NPFog.d(2102216238)));
                    dialog.setMessage(String.format(getString(R.string.dialog_ignore), Utility.getAppLabel(this, item.match.getMatchKey())));
                    dialog.setNegativeButton(getString(android.R.string.cancel), new HomeDialogClickListener(this, requestCodeFromDetails, result));
                    dialog.setPositiveButton(getString(R.string.settings_scan_delete), new HomeDialogClickListener(this, item, requestCodeFromDetails));
                    dialog.setOnCancelListener(new DialogCancelListener(2, this));
                    dialog.show();
                    return;
                } catch (Exception ignored) {
                }
            }
            showResultDialog(appFragment.getAdapter(), requestCodeFromDetails, resultCode);
        }
    }

    /**
     * A true value only refreshes the icons and the current tab. A false value closes the panel
     * and starts a smart scan, which also binds scanConnection and so calls startScan.
     */
    @Override
    public final void onResult(boolean b) {
        if (b) {
            resetScanUi();
        } else {
            collapsePanel();
            startScanService(ScanService.Type.smart, null);
        }
    }

    /**
     * Does nothing while the panel is open. A second call during the same scan keeps the existing
     * dialog. The user cannot cancel it, and it stays up until showScanResult or onDestroy
     * dismisses it.
     */
    public final void showProgressDialog(long baseTime) {
        if (isPanelExpanded()) return;
        startScanUi(baseTime);
        if (progressDialog == null) {
            CustomProgressDialog dialog = new CustomProgressDialog(this);
            dialog.setProgressMessage(getString(R.string.progress_deep_scan));
            progressDialog = dialog;
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Does nothing when the panel is already open. showCard shows or hides the scroll card and
     * expands or collapses the app bar to match. The first tab is Apps (0) when the quarantine
     * holds any app match and Files (1) otherwise: 0 app matches and 3 file matches open on Files.
     */
    public final void expandPanel(boolean showCard) {
        if (isPanelExpanded()) return;
        findViewById(R.id.scroll_card).setVisibility(showCard ? View.VISIBLE : View.GONE);
        appBar.setExpanded(showCard);
        int initialTab = Device.instance.getQuarantine().getMatches(Quarantine.Type.Apps).size() > 0 ? 0 : 1;
        pager.setCurrentItem(initialTab, false);
        updatePagerTab(initialTab, true);
        // A NullPointerException from either fragment falls back to refreshing the pager adapter.
        // If appFragment throws, filesFragment.initAdapter is skipped for this call.
        try {
            appFragment.initAdapter();
            filesFragment.initAdapter();
        } catch (NullPointerException ignored) {
            pagerAdapter.notifyDataSetChanged();
        }
        // Scrolling to the top is best effort: a null pointer ends it with no further handling.
        try {
            appFragment.scrollToTop(0);
            filesFragment.scrollToTop(0);
        } catch (NullPointerException ignored) {
        }
        slidingPanel.setPanelState(PanelState.EXPANDED);
    }

    /* ── Scan state ── */

    public final void startScanUi(long baseTime) {
        // Runs once per scan because of the scanning flag. The rings spin at 2500, which ScanResultPanelListener
        // sets back to 5000 when the result panel opens.
        if (scanning) return;
        scanning = true;

        mainButton.setText(getString(R.string.scan_stop));

        anticlockwiseAnim.durationChangePending = true;
        anticlockwiseAnim.duration = 2500;
        clockwiseAnim.durationChangePending = true;
        clockwiseAnim.duration = 2500;

        statusText.setText(getString(R.string.tab_check));
        subStatusText.setText(getString(R.string.scan_initializing));
        // When no scan service is running, onCreate collapses the sub-status line to height 0.
        // This restores the height saved in cardHeight, and requestLayout is needed for the change
        // to take effect.
        if (subStatusText.getLayoutParams().height != cardHeight) {
            subStatusText.getLayoutParams().height = cardHeight;
            subStatusText.requestLayout();
        }

        // Here baseTime is an elapsedRealtime timestamp of the scan start, and the Chronometer
        // shows now minus that base.
        scanTimer.setBase(baseTime);
        scanTimer.start();
        scanTimer.setVisibility(View.VISIBLE);
        percentText.setText("0%");
        percentText.setVisibility(View.VISIBLE);
        // The arrow fades only if visible; ScanResultPanelListener sets it back to full alpha.
        if (scanArrowImage.getAlpha() != 0F) {
            scanArrowImage.animate().alpha(0F).setDuration(300L);
        }

        safeIcon.setMode(MenuIcon.Mode.Scan);
        safeIcon.setLabel(getString(R.string.status_safe));
        safeCountText.setText("0");

        warningIcon.setMode(MenuIcon.Mode.Scan);
        warningIcon.setLabel(getString(NPFog.d(2102215999)));
        warningCountText.setText("0");

        threatIcon.setMode(MenuIcon.Mode.Scan);
        threatIcon.setLabel(getString(R.string.status_quarantine));
        threatCountText.setText("0");
    }

    /* ── Animations ── */

    public final void updateRotatingAnims() {
        // Pro access shows the anticlockwise ring, and premium access on top of pro adds the
        // clockwise ring. Without pro, both rings are cancelled and hidden whatever premium says.
        // The null checks are needed because onDestroy sets each ring's animator and imageView to
        // null.
        if (hasPro) {
            anticlockwiseAnim.start();
            if (anticlockwiseAnim.imageView != null) anticlockwiseAnim.imageView.setVisibility(View.VISIBLE);
            if (CheckActivity.hasPremiumAccess(this)) {
                clockwiseAnim.start();
                if (clockwiseAnim.imageView != null) clockwiseAnim.imageView.setVisibility(View.VISIBLE);
            } else {
                if (clockwiseAnim.animator != null) clockwiseAnim.animator.cancel();
                if (clockwiseAnim.imageView != null) clockwiseAnim.imageView.setVisibility(View.GONE);
            }
        } else {
            if (anticlockwiseAnim.animator != null) anticlockwiseAnim.animator.cancel();
            if (anticlockwiseAnim.imageView != null) anticlockwiseAnim.imageView.setVisibility(View.GONE);
            if (clockwiseAnim.animator != null) clockwiseAnim.animator.cancel();
            if (clockwiseAnim.imageView != null) clockwiseAnim.imageView.setVisibility(View.GONE);
        }
    }

    /* ── Service helpers ── */

    public final void startScanService(ScanService.Type smart, String path) {
        // The service is started only when it is not already running, with the optional scan type
        // and path plus scan-from-home. On API 31 and later, a failure that ApiHelper identifies
        // as a disallowed foreground start is retried as a plain startService; every other failure
        // is ignored. Binding happens in every case, so a call with two nulls just reconnects to a
        // running scan.
        if (!Utility.isServiceRunning(this, ScanService.class)) {
            Intent intent = new Intent(this, ScanService.class);
            if (smart != null) {
                intent.putExtra("scan-type", smart);
            }
            if (path != null) {
                intent.putExtra("scan-path", path);
            }
            intent.putExtra("scan-from-home", true);
            try {
                ContextCompat.startForegroundService(this, intent);
            } catch (Throwable e) {
                if (Build.VERSION.SDK_INT >= 31 && ApiHelper.isForegroundStartNotAllowed(e)) {
                    try {
                        startService(intent);
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        bindService(new Intent(this, ScanService.class), scanConnection, BIND_AUTO_CREATE);
    }

    /* ── Card data updates ── */

    public final void updateScanCounts() {
        // Exactly one of the four indicators is visible when the pool size is 1 to 4; a size of 3
        // shows only scanner_count_3. Any other size hides all four. INVISIBLE is used rather than
        // GONE, so their layout space is kept.
        int maxPoolSize = Settings.getMaxPoolSize(this);
        scanCountText.setText(String.valueOf(maxPoolSize));
        findViewById(R.id.scanner_count_1).setVisibility(maxPoolSize == 1 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.scanner_count_2).setVisibility(maxPoolSize == 2 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.scanner_count_3).setVisibility(maxPoolSize == 3 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.scanner_count_4).setVisibility(maxPoolSize == 4 ? View.VISIBLE : View.INVISIBLE);
    }

    public final void updateAutoScanInfo() {
        // A stored time of 0 means no automatic scan has run yet, and the line is hidden; the text
        // is still formatted, from the epoch date, but not shown.
        long lastTime = tinyDB.prefs.getLong("automatic_scan_last_scan_time", 0L);
        autoScanTimeText.setVisibility(lastTime > 0 ? View.VISIBLE : View.GONE);
        autoScanTimeText.setText(String.format(getString(R.string.auto_scan_last_run), autoScanDateFormat.format(new Date(lastTime))));

        LiveTime liveTime;
        // A NullPointerException while reading live_time falls back to a default LiveTime.
        try {
            liveTime = (LiveTime) tinyDB.getObject(LiveTime.class, "live_time");
        } catch (NullPointerException e) {
            liveTime = new LiveTime();
        }
        // When automatic scanning is off, the off view is fully opaque and the three interval
        // views are dimmed to 0.5. When it is on, the off view is dimmed and only the view
        // matching getDayTime is opaque (0 week, 1 day, 2 hour). A value outside 0 to 2 dims all
        // three.
        boolean enabled = Settings.isAutomaticScanEnabled(this);
        findViewById(R.id.scheduler_off).setAlpha(enabled ? 0.5f : 1f);
        findViewById(R.id.scheduler_week).setAlpha(enabled && liveTime.getDayTime() == 0 ? 1f : 0.5f);
        findViewById(R.id.scheduler_day).setAlpha(enabled && liveTime.getDayTime() == 1 ? 1f : 0.5f);
        findViewById(R.id.scheduler_hour).setAlpha(enabled && liveTime.getDayTime() == 2 ? 1f : 0.5f);
    }

    public final void updateEntryScanInfo() {
        // Follows the same pattern as the scheduler card: a stored 0 hides the last-scan line. The
        // two other lines always show the signature version and the engine version reported by
        // Settings.
        long lastScan = tinyDB.prefs.getLong("key_last_entry_scan_general", 0L);
        entryScanTimeText.setVisibility(lastScan > 0 ? View.VISIBLE : View.GONE);
        String date = entryScanDateFormat.format(new Date(lastScan));
        String msg = String.format(getString(R.string.entry_scan_last_scan_info), date);
        entryScanTimeText.setText(msg);
        entryScanStatusText.setText(Settings.getSignatureVersion(this, true));
        entryScanDetailText.setText(Settings.getSignatureEngineVersion(this, true));
    }

    /* ── Pager tab & menu updates ── */

    public final void updatePagerTab(int tab, boolean animate) {
        // A safe device shows the safe view in place of the tabs and blocks swiping. nextInt(4)
        // picks an index from 0 to 3, so imageResources needs at least four entries. The
        // quarantine button turns green and reads close.
        Quarantine.Type type;
        if (Device.instance.isSafe()) {
            pager.setUserInputEnabled(false);
            findViewById(R.id.scan_safe).setVisibility(View.VISIBLE);
            findViewById(R.id.quarantine_tabs).setVisibility(View.GONE);
            ImageView safeImage = findViewById(R.id.scan_safe_image);
            int[] safe = DetailsPagerAdapter.imageResources;
            int idx = new Random().nextInt(4);
            safeImage.setImageResource(safe[idx]);
            quarantineButton.setMode(MainButton.ButtonMode.Green, animate);
            quarantineButton.setText(getString(R.string.action_close));
            return;
        }
        pager.setUserInputEnabled(true);
        findViewById(R.id.scan_safe).setVisibility(View.GONE);
        findViewById(R.id.quarantine_tabs).setVisibility(View.VISIBLE);
        // Tab 0 reads the Apps status, and any other tab reads the Files status. The indicator is
        // yellow for Warning, red for Threat or Suspicious, and the accent colour otherwise. The
        // button reads close when setModeForType left it green and ignore otherwise; a tab other
        // than 0 or 1 gets only the indicator colour.
        type = (tab == 0) ? Quarantine.Type.Apps : Quarantine.Type.Files;
        switch (Device.instance.getStatus(type)) {
            case Warning -> tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.yellow));
            case Threat, Suspicious -> tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.red));
            default -> tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.accent));
        }
        if (tab == 0) {
            appFragment.updateVisibility();
            quarantineButton.setModeForType(Quarantine.Type.Apps, animate);
            quarantineButton.setText(getString(quarantineButton.getMode() == MainButton.ButtonMode.Green ? R.string.action_close : R.string.filter_ignore));
        } else if (tab == 1) {
            filesFragment.updateVisibility();
            quarantineButton.setModeForType(Quarantine.Type.Files, animate);
            quarantineButton.setText(getString(quarantineButton.getMode() == MainButton.ButtonMode.Green ? R.string.action_close : R.string.filter_ignore));
        }
    }

    /**
     * Removes one quarantine match. A null item, an item without a match, or a match with neither
     * an app nor a file part is ignored. The request code passed on is 320 when the call came from
     * the details screen and 330 otherwise.
     */
    @Override
    public final void onProcessItem(DetailsAdapter.Items item, boolean fromDetails) {
        if (item == null || item.match == null) return;
        if (item.match.hasAppMatch()) {
            // Packages on the ignored list are never uninstalled. Their entry is only dropped from
            // the list and then treated as a successful removal.
            if (Arrays.asList(AppQuarantine.ignoredPackages).contains(item.match.getAppMatch().getPkgName())) {
                appFragment.getAdapter().removeItem(item, true);
                resetScanUi();
                showResultDialog(appFragment.getAdapter(), fromDetails ? 320 : 330, RESULT_OK);
                return;
            }
            String packageName = item.match.getAppMatch().getPkgName();
            // An installed package goes through the system uninstaller. A package that is already
            // gone is removed from the list, its notification is cancelled, and the removal is
            // logged.
            if (Utility.isPackageInstalled(getPackageManager(), packageName)) {
                try {
                    // Saved before launching, because the result arrives later in UninstallResultCallback, which
                    // reads these fields.
                    pendingItems = item;
                    pendingFromDetails = fromDetails;
                    Intent intent1 = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                    intent1.setData(Uri.parse("package:" + item.match.getAppMatch().getPkgName()));
                    // Asks the uninstaller to return a result so that UninstallResultCallback can tell success
                    // from refusal.
                    intent1.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                    uninstallLauncher.launch(intent1);
                } catch (ActivityNotFoundException e) {
                    // With no uninstaller activity, the flow reuses the cancelled-result path:
                    // result code 0 is not RESULT_OK, so handleActionResult offers the ignore
                    // dialog.
                    handleActionResult(fromDetails ? 320 : 330, new ActivityResult(0, null), item);
                }
            } else {
                appFragment.getAdapter().removeItem(item, true);
                resetScanUi();
                NotificationHelper.cancelNotification(this, item.match.getMatchKey().hashCode());
                Logfile.addEvent(this, String.format(getString(NPFog.d(2102216424)), item.match.getAppMatch().getPkgName()));
                showResultDialog(appFragment.getAdapter(), fromDetails ? 320 : 330, RESULT_OK);
            }
        } else if (item.match.hasFileMatch()) {
            FileMatch match = item.match.getFileMatch();
            // A match with a quarantined copy deletes that copy on a background thread when it
            // exists. If the copy is missing, only the list entry and its notification are
            // removed.
            if (match.getQFile() != null) {
                File file = match.getQFile();
                if (file != null && file.exists()) {
                    CustomProgressDialog progressDialog = new CustomProgressDialog(this);
                    progressDialog.setProgressMessage(String.format(getString(R.string.progress_deleting_item), match.getFName()));
                    progressDialog.show();
                    // Deletion runs off the UI thread; ArchivedFileDeleteTask handles the outcome.
                    BackgroundThreadExecutor executor = Needle.onBackgroundThread();
                    executor.withTaskType("delete-file");
                    executor.execute(new ArchivedFileDeleteTask(this, file, progressDialog, item, match, fromDetails));
                } else {
                    filesFragment.getAdapter().removeItem(item, true);
                    resetScanUi();
                    NotificationHelper.cancelNotification(this, item.match.getMatchKey().hashCode());
                    showResultDialog(filesFragment.getAdapter(), fromDetails ? 320 : 330, RESULT_OK);
                }
            } else {
                File file = new File(match.getFPath());
                // Without a quarantined copy, the original path is deleted only when the file
                // exists and its type carries more risk than NONE. A NONE-rated match is only
                // dropped from the list, and the file is left in place.
                if (file.exists() && match.getType().risk() > AI.Type.NONE.risk()) {
                    CustomProgressDialog progressDialog = new CustomProgressDialog(this);
                    progressDialog.setProgressMessage(String.format(getString(R.string.progress_deleting_item), match.getFName()));
                    progressDialog.show();
                    BackgroundThreadExecutor executor = Needle.onBackgroundThread();
                    executor.withTaskType("delete-file");
                    executor.execute(new FileDeleteTask(this, file, progressDialog, item, match, fromDetails));
                } else {
                    filesFragment.getAdapter().removeItem(item, true);
                    resetScanUi();
                    NotificationHelper.cancelNotification(this, item.match.getMatchKey().hashCode());
                    showResultDialog(filesFragment.getAdapter(), fromDetails ? 320 : 330, RESULT_OK);
                }
            }
        }
    }

    /**
     * Redraws the icons with animation and the current pager tab without it. It runs after
     * removals, restores and whitelisting.
     */
    public final void resetScanUi() {
        updateMenuIcons(true);
        updatePagerTab(pager.getCurrentItem(), false);
    }

    /**
     * While a scan is running, the icons keep their scan counters and only the main button is
     * updated. Otherwise the safe icon shows 0 and is opaque only on a safe device, and the
     * warning icon counts warnings. The threat icon counts threats plus suspicious items: 2 and 1
     * read 3. An icon whose count is 0 is dimmed to 0.2 and is not clickable. The fade duration is
     * 0 when animate is true and 200 otherwise.
     */
    public final void updateMenuIcons(boolean animate) {
        if (!scanning) {
            safeIcon.animateNumber("0", false, animate);
            Utility.AnimUtility.fadeTo(safeIcon, animate ? 0 : 200, Device.instance.isSafe() ? 1f : 0.2f, false);
            Quarantine quarantine = Device.instance.getQuarantine();
            int warningCount = quarantine.getWarningCount(Quarantine.Type.Both);
            warningIcon.setClickable(warningCount > 0);
            warningIcon.animateNumber(String.valueOf(warningCount), warningIcon.clickable, animate);
            Utility.AnimUtility.fadeTo(warningIcon, animate ? 0 : 200, warningCount > 0 ? 1f : 0.2f, false);
            int threatCount = Device.instance.getQuarantine().getThreatCount(Quarantine.Type.Both)
                    + Device.instance.getQuarantine().getSuspiciousCount(Quarantine.Type.Both);
            threatIcon.setClickable(threatCount > 0);
            threatIcon.animateNumber(String.valueOf(threatCount), threatIcon.clickable, animate);
            Utility.AnimUtility.fadeTo(threatIcon, animate ? 0 : 200, threatCount > 0 ? 1f : 0.2f, false);
        }
        if (mainButton != null) {
            mainButton.setModeForType(Quarantine.Type.Both, animate);
        }
    }

    /**
     * Finds and wires every card, starts and binds both services, registers on EventBus, asks for
     * notification permission, schedules workers and handles the launch extras. Views must be
     * found before the update methods called here read them, and mainButton must exist before a
     * run_scan extra posts work to it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        BaseActivity.applyInsetsWithInitialPadding(findViewById(android.R.id.content));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        requiresCheck = false;

        try {
            // Any failure of the activation check is swallowed so that the screen still builds.
            CheckActivity.checkActivation(getApplicationContext(), true, true, new HomeClickListener(this, 0));
        } catch (Throwable ignored) {
        }

        AppCompatImageView menuIcon = findViewById(R.id.menu_icon);
        menuIcon.setOnClickListener(new HomeActionClickListener(this, 2));

        badgeText = findViewById(R.id.badge_text);
        RelativeLayout badgeButton = findViewById(NPFog.d(2102806449));
        badgeButton.setOnClickListener(new HomeActionClickListener(this, 3));

        slidingPanel = findViewById(R.id.sliding_layout);
        // With touch off, the panel moves only through code such as expandPanel and collapsePanel.
        slidingPanel.setTouchEnabled(false);
        slidingPanel.setFadeOnClickListener(new NavigationClickListener(0));
        SlidingUpPanelLayout panel = slidingPanel;
        // PanelSnapListener keeps the panel from resting in the anchored state.
        PanelSnapListener anchorListener = new PanelSnapListener(this);
        panel.addPanelSlideListener(anchorListener);

        appBar = findViewById(R.id.appbar);
        quarantineButton = findViewById(R.id.layout_quarantine);
        quarantineButton.setOnClickListener(new HomeActionClickListener(this, 17));

        quarantineTitleText = findViewById(R.id.layout_quarantine_text_title);
        quarantineDetailText = findViewById(R.id.layout_quarantine_text_detail);
        quarantineTotalText = findViewById(R.id.layout_quarantine_total);
        quarantineCountText = findViewById(R.id.layout_quarantine_count);
        quarantineStatusText = findViewById(R.id.layout_quarantine_status);
        quarantineTimer = findViewById(R.id.layout_quarantine_time);

        findViewById(R.id.quarantine_shadow).setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.panel_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_round_light);
        toolbar.setNavigationOnClickListener(new HomeActionClickListener(this, 18));

        tabs = findViewById(R.id.categories);
        pager = findViewById(R.id.view_pager);
        pager.registerOnPageChangeCallback(new HomePageChangeCallback(this));

        pagerAdapter = new PagerAdapter2(this);
        appFragment = new DetailsPagerAdapter.AppFragment();
        appFragment.setDetailsListener(this);
        pagerAdapter.addFragment(appFragment, getString(NPFog.d(2102216185)));
        filesFragment = new DetailsPagerAdapter.FilesFragment();
        filesFragment.setDetailsListener(this);
        pagerAdapter.addFragment(filesFragment, getString(R.string.card_files));
        pager.setAdapter(pagerAdapter);
        // The offscreen limit equals the fragment count, two, so both pages stay created while the
        // other tab is shown.
        pager.setOffscreenPageLimit(pagerAdapter.fragments.size());
        new TabLayoutMediator(tabs, pager, new HomeTabConfigurator(this)).attach();

        getPackageManager();
        // The log list starts with an empty Apps adapter.
        DetailsAdapter adapter = new DetailsAdapter(this, Quarantine.Type.Apps, new ArrayList<>(), null);
        RecyclerView logRecyclerView = findViewById(R.id.recyclerview);
        logRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        logRecyclerView.setAdapter(adapter);

        findViewById(NPFog.d(2102805686)).setOnClickListener(new HomeActionClickListener(this, 0));

        anticlockwiseAnim = new RotatingAnim(findViewById(R.id.layout_status_rotate_anticlockwise), RotatingAnim.Orientation.ANTICLOCKWISE);
        clockwiseAnim = new RotatingAnim(findViewById(R.id.layout_status_rotate_clockwise), RotatingAnim.Orientation.CLOCKWISE);
        updateRotatingAnims();

        HomeActionClickListener onClickListener = new HomeActionClickListener(this, 1);

        safeIcon = findViewById(R.id.layout_status_safe);
        safeIcon.setType(Device.Status.Safe);

        warningIcon = findViewById(R.id.layout_status_warning);
        warningIcon.setType(Device.Status.Warning);
        warningIcon.setOnClickListener(onClickListener);

        threatIcon = findViewById(R.id.layout_status_threat);
        threatIcon.setType(Device.Status.Threat);
        threatIcon.setOnClickListener(onClickListener);

        // Runs before mainButton is found, which the null check in updateMenuIcons allows.
        updateMenuIcons(true);

        statusText = findViewById(R.id.home_status);
        subStatusText = findViewById(R.id.home_substatus);
        safeCountText = findViewById(R.id.layout_status_safe_count);
        warningCountText = findViewById(R.id.layout_status_warning_count);
        threatCountText = findViewById(R.id.layout_status_threat_count);
        // Saves the layout height of the sub-status line before it is collapsed to 0; startScanUi
        // restores it when a scan starts.
        cardHeight = subStatusText.getLayoutParams().height;
        if (!Utility.isServiceRunning(this, ScanService.class)) {
            subStatusText.getLayoutParams().height = 0;
            subStatusText.requestLayout();
        }

        percentText = findViewById(R.id.home_percent);
        percentText.setVisibility(View.INVISIBLE);

        scanTimer = findViewById(R.id.home_time);
        scanTimer.setVisibility(View.INVISIBLE);

        scanArrowImage = findViewById(R.id.home_scan_arrow_image);
        scanArrowImage.setOnClickListener(new HomeActionClickListener(this, 16));

        mainButton = findViewById(R.id.layout_scan);
        mainButton.setText(getString(R.string.primary_action));
        mainButton.setModeForType(Quarantine.Type.Both, true);
        mainButton.view.setOnClickListener(new HomeClickListener(this, 1));

        // ── Vaccine card ──
        entryScanTimeText = findViewById(R.id.entry_scan_time);
        entryScanStatusText = findViewById(R.id.entry_scan_status);
        entryScanDetailText = findViewById(R.id.entry_scan_detail);
        entryScanDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        findViewById(R.id.entry_scan_image).setOnClickListener(new HomeActionClickListener(this, 15));
        updateEntryScanInfo();

        // ── Scanner card ──
        scanCountText = findViewById(R.id.scanner_count);
        findViewById(NPFog.d(2102806468)).setOnClickListener(new HomeActionClickListener(this, 14));
        updateScanCounts();
        chartLabelLeft = findViewById(R.id.scanner_chart_left);
        chartLabelRight = findViewById(R.id.scanner_chart_right);
        scanChart = findViewById(R.id.scanner_chart);
        // The chart is display only: axes, legend, description, grid and touch are all off. The x
        // range from -0.5 to 30.5 fits integer x values 0 to 30 with half a unit of margin at each
        // end.
        XAxis xAxis = scanChart.getXAxis();
        xAxis.setEnabled(false);        // hide X axis
        // Fixed axis range from -0.5 to 30.5
        xAxis.setAxisMinimum(-0.5F);
        xAxis.setAxisMaximum(30.5F);
        scanChart.getLegend().setEnabled(false);
        scanChart.getAxisLeft().setEnabled(false);
        scanChart.getAxisRight().setEnabled(false);
        scanChart.getDescription().setEnabled(false);
        scanChart.setTouchEnabled(false);
        scanChart.setDrawGridBackground(false);
        cardHandler.removeCallbacksAndMessages(null);
        cardHandler.post(cardUpdater);

        // ── Scheduler card ──
        findViewById(R.id.manual_scans_card).setOnClickListener(new HomeActionClickListener(this, 12));
        autoScanTimeText = findViewById(R.id.auto_scan_last_time);
        autoScanDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        findViewById(NPFog.d(2102806477)).setOnClickListener(new HomeActionClickListener(this, 13));
        updateAutoScanInfo();

        observedMailText = findViewById(R.id.observedMail);
        observedMailTextSecond = findViewById(R.id.observedMailSecond);
        findViewById(R.id.observe_mail_add).setOnClickListener(new HomeActionClickListener(this, 4));
        findViewById(R.id.scan_folder).setOnClickListener(new HomeActionClickListener(this, 5));

        ImageView categoryButton = findViewById(R.id.navigation_category);
        NestedScrollView settingsScrollView = findViewById(R.id.card_settings);
        categoryButton.setOnClickListener(new ActionClickListener(categoryButton, 3, settingsScrollView));

        // Uninstall results reach UninstallResultCallback as request code 320 or 330.
        uninstallLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new UninstallResultCallback(this));

        // Results from this launcher reach SettingsResultCallback as request code 300 or 310.
        settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SettingsResultCallback(this));

        // ── Background service ──
        if (!Utility.isServiceRunning(this, BackgroundService.class)) {
            // Uses the same start-then-fallback pattern as startScanService: a disallowed
            // foreground start on API 31 and later is retried as a plain start, and other failures
            // are ignored.
            try {
                ContextCompat.startForegroundService(this, new Intent(this, BackgroundService.class));
            } catch (Throwable e) {
                if (Build.VERSION.SDK_INT >= 31 && ApiHelper.isForegroundStartNotAllowed(e)) {
                    try {
                        startService(new Intent(this, BackgroundService.class));
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        // Binding happens whether or not the start above succeeded, and BIND_AUTO_CREATE creates
        // the service if it is not running.
        bindService(new Intent(this, BackgroundService.class), backgroundConnection, BIND_AUTO_CREATE);

        // ── Scan service (connect if already running) ──
        if (Utility.isServiceRunning(this, ScanService.class)) {
            // A running scan service is bound with no new extras, so the UI reconnects to the
            // ongoing scan. Otherwise notifications left from earlier runs are cleared.
            startScanService(null, null);
        } else {
            // Clear all notifications
            try {
                NotificationManagerCompat.from(this).cancelAll();
            } catch (Exception ignored) {
            }
        }

        // ── EventBus ──
        EventBus.getDefault().register(this);

        // ── Notification permission ──
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 on, POST_NOTIFICATIONS must be granted at runtime. The request uses
            // code 0, and a failure to ask shows the denied toast.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                String[] strArray = new String[]{Manifest.permission.POST_NOTIFICATIONS};
                try {
                    ActivityCompat.requestPermissions(this, strArray, 0);
                } catch (Throwable t) {
                    ToastUtility.showToast(this, getString(R.string.toast_denied));
                }
            }
        }

        // ── Workers ──
        BreachCheckWorker.refreshSchedule(this);

        try {
            // The period of 108 hours is 4.5 days. KEEP leaves an already scheduled worker of that
            // unique name untouched, so reopening the screen does not restart its period, and any
            // failure to schedule is ignored.
            PeriodicWorkRequest.Builder repetitiveNoScan = new PeriodicWorkRequest.Builder(NotifyNoScanWorker.class, 108L, TimeUnit.HOURS);
            repetitiveNoScan.addTag("tag-noscan-check-worker");
            PeriodicWorkRequest target = repetitiveNoScan.build();
            Device.instance.getWorkManager().enqueueUniquePeriodicWork("noscan-check-worker", ExistingPeriodicWorkPolicy.KEEP, target);
        } catch (Throwable ignored) {
        }

        DownloadSignWorker.scheduleCheck(false, false, ExistingWorkPolicy.KEEP);

        // ── Handle intent ──
        String intentString = getIntent().getStringExtra("fcm_activity");
        // Posting to the scan_folder view runs the action on the UI thread once the view is
        // attached.
        if (intentString != null && intentString.equals("ScreenSecurityBreaches")) {
            findViewById(R.id.scan_folder).post(new HomeActionRunnable(this, 0));
        }
        // Opened fresh by ShortcutScan (run_scan): the scan starts as in onNewIntent.
        if (getIntent().getBooleanExtra("run_scan", false)) {
            // The action runs 200 ms later on mainButton, the same as in onNewIntent.
            mainButton.postDelayed(new HomeActionRunnable(this, 3), 200L);
        }

        // Registered with this activity as lifecycle owner, so the callback is removed along with
        // it.
        backCallback = new HomeBackCallback(this);
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    /**
     * Unregisters from EventBus first so that no subscriber runs during teardown. An unbind of a
     * connection that is not bound throws IllegalArgumentException, which is tolerated. Both
     * handlers are cleared so that no delayed refresh reaches destroyed views, the deep-scan
     * dialog is dismissed, and each ring's animator is cancelled before its references are set to
     * null.
     */
    @Override
    public final void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        try {
            unbindService(backgroundConnection);
        } catch (IllegalArgumentException ignored) {
        }
        try {
            unbindService(scanConnection);
        } catch (IllegalArgumentException ignored) {
        }
        cardHandler.removeCallbacksAndMessages(null);
        updateHandler.removeCallbacksAndMessages(null);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (anticlockwiseAnim != null) {
            if (anticlockwiseAnim.animator != null) anticlockwiseAnim.animator.cancel();
            anticlockwiseAnim.imageView = null;
            anticlockwiseAnim.animator = null;
        }
        if (clockwiseAnim != null) {
            if (clockwiseAnim.animator != null) clockwiseAnim.animator.cancel();
            clockwiseAnim.imageView = null;
            clockwiseAnim.animator = null;
        }
    }


    /**
     * Runs on a background thread, so the work is handed to the main-looper handlers. Each event
     * drops the pending run and posts a new one 500 ms later, so a burst becomes one refresh:
     * events at 0, 200 and 400 ms give a single run at about 900 ms. Other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(BackgroundEvent event) {
        if (event.message.equals("event_update_home")) {
            updateHandler.removeCallbacksAndMessages(null);
            updateHandler.postDelayed(new HomeActionRunnable(this, 1), 500L);
        } else if (event.message.equals("event_update_card_manual_scans")) {
            cardHandler.removeCallbacksAndMessages(null);
            cardHandler.postDelayed(cardUpdater, 500L);
        }
    }

    /**
     * Delivered on the main thread in posting order. event_connect_to_scan_service binds the scan
     * service with no type or path, starting it first if needed; the other three messages refresh
     * the icons, the vaccine card or the scheduler card. Unrecognised messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(MessageEvent event) {
        if (event.message.equals("event_connect_to_scan_service")) {
            startScanService(null, null);
        } else if (event.message.equals("event_loaded_quarantine")) {
            updateMenuIcons(false);
        } else if (event.message.equals("event_update_card_vaccine")) {
            updateEntryScanInfo();
        } else if (event.message.equals("event_update_card_scheduler")) {
            updateAutoScanInfo();
        }
    }

    /**
     * setIntent makes later getIntent calls return this intent. A run_scan extra posts the same
     * delayed action as in onCreate.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (getIntent().getBooleanExtra("run_scan", false)) {
            mainButton.postDelayed(new HomeActionRunnable(this, 3), 200L);
        }
    }

    /**
     * Refreshes the scanner count, the observed mails, the issue badge and a pending scan result
     * each time the screen returns.
     */
    @Override
    public final void onResume() {
        super.onResume();
        updateScanCounts();
        // Observed mail display
        ArrayList<String> mails = tinyDB.getStringList("observed_mails");
        // Mails are shown only for pro users with at least one observed mail: the first is always
        // shown and the second only when there are two or more; further entries are not displayed.
        // Otherwise the add button is shown instead.
        if (!mails.isEmpty() && hasPro) {
            findViewById(R.id.observe_mail_add).setVisibility(View.GONE);
            observedMailText.setText(mails.get(0));
            observedMailText.setVisibility(View.VISIBLE);
            if (mails.size() >= 2) {
                observedMailTextSecond.setText(mails.get(1));
                observedMailTextSecond.setVisibility(View.VISIBLE);
            } else {
                observedMailTextSecond.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.observe_mail_add).setVisibility(View.VISIBLE);
            observedMailText.setVisibility(View.GONE);
            observedMailTextSecond.setVisibility(View.GONE);
        }
        // Badge with the number of open security issues
        if (badgeText != null) {
            TinyDB savedTinyDB = new com.renneza.antivirus.TinyDB(this);
            // The camera item adds 1 unless it is ignored, the camera service is not running, or
            // camera usage is enabled. The screen protector item adds 1 unless it is ignored or
            // enabled. Breached mails add their count. For example, a running camera service with
            // the feature off, an enabled protector and 2 breached mails give 1 + 0 + 2 = 3.
            int badgeCount = (savedTinyDB.prefs.getBoolean("camera_usage_ignore", false) || !SystemProperties.isCameraServiceRunning() || Settings.isCameraUsageEnabled(this) ? 0 : 1) + (savedTinyDB.prefs.getBoolean("screen_protector_ignore", false) || Settings.isScreenProtectorEnabled(this) ? 0 : 1) + ActivityBreaches.countMailsWithBreaches(this);
            badgeText.setText(String.valueOf(badgeCount));
            badgeText.setVisibility(badgeCount == 0 ? View.GONE : View.VISIBLE);
        }
        // Check if scan report should be shown
        if (!Utility.isServiceRunning(this, ScanService.class) && safeIcon.getMode() == MenuIcon.Mode.Scan) {
            // A scan that ended while the screen was away leaves the safe icon in Scan mode with
            // no scan service running. The result panel then opens with the counts still on
            // screen, a zero duration and threatsFound false; showScanResult does nothing unless
            // scanning is still set.
            showScanResult(safeCountText.getText().toString(), warningCountText.getText().toString(), 0L, false);
        }
    }

    /**
     * Opens ActivityImmunity with run_scan set to true, using the transition helper.
     */
    @Override
    public final void onFinished() {
        Intent intentHome = new Intent(this, ActivityImmunity.class);
        intentHome.putExtra("run_scan", true);
        startActivityWithTransition(intentHome);
    }

    /**
     * Refreshes the UI, then both logs and toasts the same recovery message with the match's
     * display name.
     */
    @Override
    public final void onRestored(Match match) {
        resetScanUi();
        Logfile.addEvent(this, String.format(getString(R.string.scan_file_recovery), match.getDisplayName(this)));
        ToastUtility.showToast(this, String.format(getString(R.string.scan_file_recovery), match.getDisplayName(this)));
    }

    /**
     * Adds the match to the device whitelist and then refreshes. The log entry names the package
     * or file path, while the toast uses the display name.
     */
    @Override
    public final void onWhitelisted(Match match) {
        Device.instance.getWhitelist().add(match);
        resetScanUi();
        String name = match.hasAppMatch() ? match.getAppMatch().getPkgName() : match.getFileMatch().getFPath();
        Logfile.addEvent(this, String.format(getString(R.string.dialog_whitelist), name));
        ToastUtility.showToast(this, String.format(getString(R.string.dialog_whitelist), match.getDisplayName(this)));
    }
}
