/*
 * Long-running foreground service that keeps the protection features active while the app runs. On
 * creation it posts an ongoing notification and registers receivers for screen on/off, device idle
 * mode and a notification ignore action. It then starts real-time storage monitoring and an app
 * checker whose camera and overlay listeners react to foreground app changes. It also manages a
 * full-screen secure overlay used by the screen protector. Settings changes arrive as EventBus
 * events and refresh the cached flags and sets. onDestroy undoes each of these steps; the overlay
 * methods share the service monitor and the overlayShown flag.
 */
package com.renneza.antivirus.service;

import compat.ApiCompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.activity.security.ActivityScreenProtector;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.activity.settings.SettingsScan;
import com.renneza.antivirus.modules.appchecker.AppChecker;
import com.renneza.antivirus.modules.realtime.RealTime;
import com.renneza.antivirus.modules.realtime.RecursiveFileObserver;
import com.renneza.antivirus.modules.screenprotector.ScreenProtectorListEvent;
import com.renneza.antivirus.utility.MessageEvent;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.notification.NotificationHelper;
import com.renneza.antivirus.utility.view.MyView;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import needle.UiRelatedTask;

import unnamed.ApiHelper;
import unnamed.BackgroundServiceListener;
import unnamed.TextViewPropertyHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackgroundService extends BackgroundServiceGeneral {

    public static final int placeholderId = 0;

    /**
     * Cached copy of the camera-usage setting, reloaded when an event_update_camera_access message
     * arrives.
     */
    public boolean cameraAccessEnabled = false;
    public boolean screenProtectionEnabled = false;
    public AppChecker appChecker;
    public MyView overlayView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams overlayParams;
    /**
     * Records whether overlayView is currently attached to the window manager, so it is never
     * added twice or removed when it is absent. Guarded by the service monitor.
     */
    public boolean overlayShown = false;

    /**
     * Replaced wholesale from preferences at creation and whenever an
     * event_update_camera_ignore_list message arrives.
     */
    public HashSet<String> cameraIgnoredApps = new HashSet<>();
    public HashSet<String> screenProtectorAllowedApps = new HashSet<>();

    public RealTime realTime;

    public final BackgroundServiceBinder binder = new BackgroundServiceBinder();

    /**
     * Binder handed to clients on bind, letting a bound component in the same process call the
     * service directly.
     */
    public class BackgroundServiceBinder extends Binder {
        public final BackgroundService getService() {
            return BackgroundService.this;
        }
    }

    /**
     * Posts the ongoing "still running" notification and promotes the service to the foreground
     * with it. Tapping the notification opens Home.
     */
    public final void showWidgetNotification() {
        NotificationCompat.Builder builder = NotificationHelper.buildChannelNotification(2, this, "widget", "Widget");
        builder.setSmallIcon(R.drawable.notification_icon_system);
        builder.setContentTitle(getString(R.string.viralWidget));
        builder.setContentText(getString(R.string.stillRunning));
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(getString(R.string.stillRunning));
        builder.setStyle(bigTextStyle);
        builder.setOngoing(true);
        builder.setShowWhen(false);
        builder.setGroup("Widget");
        builder.setContentIntent(NotificationHelper.createPendingIntent(this, Home.class));
        try {
            // From API 29 onward the foreground start goes through TextViewPropertyHelper; older
            // versions call startForeground with notification id 1000 directly.
            if (Build.VERSION.SDK_INT >= 29) {
                TextViewPropertyHelper.startServiceForeground(this, builder.build());
            } else {
                this.startForeground(1000, builder.build());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // The foreground notification is posted first, before any receivers or monitors are set
        // up.
        showWidgetNotification();

        // ScreenState announcer receiver
        this.screenStateReceiver = new ScreenStateReceiver(this);
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenStateReceiver, screenIntentFilter);

        // DeepSleep announcer receiver
        this.idleModeReceiver = new IdleModeReceiver(this);
        IntentFilter idleModeIntentFilter = new IntentFilter();
        idleModeIntentFilter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
        registerReceiver(idleModeReceiver, idleModeIntentFilter);

        // The null check keeps an existing RealTime instance if one was already assigned, rather
        // than creating a second one.
        if (this.realTime == null) {
            this.realTime = new RealTime(this, new BackgroundServiceListener(this));
        }

        // Broadcast receiver for the notification action that adds an App to the Camera Access ignore list
        this.ignoreAppReceiver = new WhitelistActionReceiver(this);
        // From API 33 a receiver for a non-system broadcast must declare whether it is exported.
        // This one is registered as not exported, so only this app can deliver the ignore action.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(ignoreAppReceiver, new IntentFilter("com.renneza.antivirus.start_app_checker_ignore"), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(ignoreAppReceiver, new IntentFilter("com.renneza.antivirus.start_app_checker_ignore"));

        this.appChecker = new AppChecker(this);
        cameraIgnoredApps = preferences.getStringSet("camera_usage_ignored_apps");
        cameraAccessEnabled = Settings.isCameraUsageEnabled(this);
        screenProtectionEnabled = Settings.isScreenProtectorEnabled(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        overlayView = new MyView(this);
        int width;
        int height;
        if (Build.VERSION.SDK_INT >= 30) {
            final Rect bounds = ApiCompat.getBounds(windowManager.getCurrentWindowMetrics());
            height = bounds.width();
            width = bounds.height();
        } else {
            Display display = windowManager.getDefaultDisplay();
            final Point size = new Point();
            display.getSize(size);
            height = size.x;
            width = size.y;
        }
        if (height > width) width = height;
        overlayParams = new WindowManager.LayoutParams(1024, 1024, Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_SECURE,
                PixelFormat.TRANSLUCENT);
        // On API 31+ the overlay's alpha is set from the InputManager value through
        // ApiHelper.getObscuringOpacity.
        if (Build.VERSION.SDK_INT >= 31) {
            final InputManager inputManager = (InputManager) getSystemService(INPUT_SERVICE);
            overlayParams.alpha = ApiHelper.getObscuringOpacity(inputManager);
        }
        overlayParams.width = width;
        overlayParams.height = width;
        overlayParams.packageName = getPackageName();
        screenProtectorAllowedApps = preferences.getStringSet("screen_protector_allowed_apps");
        // The built-in defaults are merged into the stored allowed set after each load, here and
        // in the ScreenProtectorListEvent handler.
        screenProtectorAllowedApps.addAll(ActivityScreenProtector.DEFAULT_ALLOWED_APPS);
        // Adds the overlay only if screen protection is enabled; otherwise it runs hideOverlay,
        // which does nothing because overlayShown is still false.
        showOverlay();

        // Both listeners are attached before start() is called, so the checker has them from its
        // first run.
        AppChecker appChecker = this.appChecker;
        appChecker.cameraListener = new CameraAppListener(this);
        appChecker.overlayListener = new OverlayAppListener(this);
        appChecker.start();

        SettingsScan.scheduleScan(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            // The overlay is removed only if it was attached. Removal errors are ignored because
            // the service is being torn down anyway.
            if (overlayShown) {
                try {
                    windowManager.removeView(overlayView);
                } catch (Exception ignored) {
                }
                overlayShown = false;
            }
        }
        AppChecker appChecker = this.appChecker;
        // Same stop steps as the SCREEN_OFF branch in ScreenStateReceiver. Keep the two in step.
        ScheduledThreadPoolExecutor executor = appChecker.executor;
        if (executor != null) {
            executor.shutdown();
            appChecker.executor = null;
        }
        appChecker.scheduledTask = null;
        appChecker.lastPackage = "";

        // Teardown of real-time monitoring: cancel any running storage task, unregister the
        // package and user receivers, then stop and clear every file observer.
        RealTime realTime = this.realTime;
        if (realTime != null) {
            try {
                UiRelatedTask<Void> scanTask = realTime.storageTask;
                if (scanTask != null) {
                    scanTask.cancel();
                }
            } catch (Throwable ignored) {
            }
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, so a receiver that was never registered or was already removed does
                // not abort the rest of teardown.
                realTime.service.unregisterReceiver(realTime.packageReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            realTime.packageReceiver = null;
            try {
                realTime.service.unregisterReceiver(realTime.userReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            realTime.userReceiver = null;
            // Observers are stopped and cleared while holding the map's lock, so other code that
            // locks the same map does not see a half-cleared map.
            synchronized (realTime.observers) {
                for (RecursiveFileObserver observer : (Collection<RecursiveFileObserver>) realTime.observers.values()) {
                    observer.stopAll();
                }
                realTime.observers.clear();
            }
        }

        try {
            unregisterReceiver(this.idleModeReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        try {
            unregisterReceiver(this.screenStateReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        try {
            unregisterReceiver(this.ignoreAppReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        // If homeRef was never set, clear() throws a NullPointerException. That exception is
        // swallowed, and the field is nulled either way.
        try {
            this.homeRef.clear();
        } catch (Throwable ignored) {
        }
        this.homeRef = null;
        return super.onUnbind(intent);
    }

    /**
     * These three receivers are created and registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver idleModeReceiver;
    public BroadcastReceiver screenStateReceiver;
    public BroadcastReceiver ignoreAppReceiver;
    public WeakReference<Home> homeRef;

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(ScreenProtectorListEvent event) {
        // The allowed list is rebuilt on every event, whatever its enabled flag.
        screenProtectorAllowedApps = preferences.getStringSet("screen_protector_allowed_apps");
        screenProtectorAllowedApps.addAll(ActivityScreenProtector.DEFAULT_ALLOWED_APPS);
        if (event.enabled) {
            // Re-evaluate the overlay for the app currently in the foreground
            AppChecker appChecker = this.appChecker;
            // A null executor means the checker is stopped, so no foreground re-check is done.
            if (appChecker != null && appChecker.executor != null) {
                String currentPackage = appChecker.getCurrentPackage();
                // getCurrentPackage can return the literal string "null"; in that case the
                // listener is skipped. Updating lastPackage first records the package that is
                // about to be notified.
                if (appChecker.overlayListener != null && !currentPackage.equals("null")) {
                    appChecker.lastPackage = currentPackage;
                    appChecker.notifyListener(appChecker.overlayListener, currentPackage);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(MessageEvent event) {
        final String mode = event.message;
        switch (mode) {
            case "event_update_camera_access":
                cameraAccessEnabled = Settings.isCameraUsageEnabled(this);
                break;
            case "event_update_camera_ignore_list":
                cameraIgnoredApps = preferences.getStringSet("camera_usage_ignored_apps");
                break;
            case "event_update_screen_protection":
                // The overlay is toggled only on a real change of state. An update that leaves the
                // setting unchanged neither adds nor removes the view.
                final boolean previousState = screenProtectionEnabled;
                screenProtectionEnabled = Settings.isScreenProtectorEnabled(this);
                if (previousState && !screenProtectionEnabled) hideOverlay();
                else if (!previousState && screenProtectionEnabled) showOverlay();
                break;
        }
    }

    public final void showOverlay() {
        synchronized (this) {
            if (screenProtectionEnabled) {
                try {
                    synchronized (this) {
                        // overlayShown is set before addView. If addView throws, the catch block
                        // resets the flag, turns the stored screen_protector preference off and
                        // clears the cached setting, so a failure is not retried on the next
                        // event.
                        if (!overlayShown) {
                            synchronized (this) {
                                overlayShown = true;
                            }

                            windowManager.addView(overlayView, overlayParams);
                        }
                    }
                } catch (Exception ignored) {
                    preferences.putBoolean2("screen_protector", false);
                    synchronized (this) {
                        overlayShown = false;
                    }
                    screenProtectionEnabled = false;
                }
            } else {
                hideOverlay();
            }
        }
    }

    public final void hideOverlay() {
        synchronized (this) {
            try {
                synchronized (this) {
                    // The flag is cleared only after removeView succeeds. On failure the catch
                    // block still clears it and also switches screen protection off, both in the
                    // cached flag and in preferences.
                    if (overlayShown) {
                        windowManager.removeView(overlayView);
                        synchronized (this) {
                            overlayShown = false;
                        }
                    }
                }
            } catch (Exception ignored) {
                preferences.putBoolean2("screen_protector", false);
                screenProtectionEnabled = false;
                synchronized (this) {
                    overlayShown = false;
                }
            }
        }
    }
}
