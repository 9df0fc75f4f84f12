package com.renneza.antivirus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The system's part under Robolectric, so that the app runs from its start as on a device: the app's package is known
 * for its uid, all-files access is granted or not, each activity that the app starts is created and shown in front
 * (services are created and bound by Robolectric itself, robolectric.bindRealServices), and the screen in front can be
 * clicked, typed into, listed and drawn to a PNG.
 */
public final class AppHost {
    /** The EICAR anti-malware test file, which every scanner reports and which harms nothing. */
    public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    static {
        // Retrofit hands its callbacks to the main thread when it runs on Android's VM, as on a device; the JVM under
        // Robolectric names itself otherwise, and Retrofit would call back on OkHttp's threads.
        String vm = System.getProperty("java.vm.name");
        try {
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public final Application app = ApplicationProvider.getApplicationContext();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private boolean storageMounted;
    private final Map<Object, Service> deliveredStarts = new IdentityHashMap<>();
    /** The Intents that the app sent to screens outside it (uninstaller, system settings, browser), oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    /** What onboarding leaves behind (the intro seen, the policy accepted), for a start that goes straight to Home. */
    public AppHost onboarded() {
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("firstLaunch", false).putBoolean("policy_accepted", true).commit();
        return this;
    }

    /** Grants or withholds all-files access (MANAGE_EXTERNAL_STORAGE), the state the app's storage checks read. */
    public AppHost storageAccess(boolean granted) {
        if (!storageMounted) {
            // Robolectric keeps the base of its external dirs from the first test of the JVM: each test gets its own.
            ReflectionHelpers.setStaticField(ShadowEnvironment.class, "tmpExternalFilesDirBase", null);
            File root = ShadowEnvironment.addExternalDir("emulated");
            ShadowEnvironment.setExternalStorageDirectory(root.toPath());
            // The mounted primary volume, as StorageManager lists it on a device.
            shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                    "emulated", root, "Internal shared storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                    .setIsPrimary(true).setIsEmulated(true).build());
            storageMounted = true;
        }
        int uid = app.getApplicationInfo().uid;
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        return this;
    }

    /**
     * The device is online: a connected, validated Wi-Fi network, as WorkManager's network constraint reads it
     * (Robolectric's default network is not connected). The hosts that the app names stay unreachable.
     */
    public AppHost online() {
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        for (android.net.ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), capabilities);
        }
        return this;
    }

    /** Starts the launcher activity as the home screen does, and follows the screens it opens. */
    public Activity launcher() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Starts an activity of the app as the system does for an Intent, and follows the screens it opens. */
    public Activity start(Intent intent) {
        intent.setPackage(app.getPackageName());
        if (!reuse(intent)) show(Robolectric.buildActivity(activityClass(intent), intent));
        return follow();
    }

    /** The activity in front. */
    public Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) return activity;
        }
        return null;
    }

    /** Runs what is due on the main thread, then creates each activity the app has started meanwhile. */
    public Activity follow() {
        for (int round = 0; round < 20; round++) {
            idle();
            applyAppLocale();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                for (int i = screens.size() - 1; i >= 0; i--) {
                    ActivityController<? extends Activity> controller = screens.get(i);
                    if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                        controller.pause().stop().destroy();
                        screens.remove(i);
                        ActivityController<? extends Activity> under = i > 0 ? screens.get(i - 1) : null;
                        if (under != null && i == screens.size()) under.restart().start().resume().visible();
                    }
                }
                idle();
                if (shadowOf(app).peekNextStartedActivity() == null) return top();
                continue;
            }
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("[host] outside the app: " + next);
                outside.add(next);
                continue;
            }
            if (reuse(next)) continue;
            Activity front = top();
            if (front != null) {
                for (ActivityController<? extends Activity> controller : screens) {
                    if (controller.get() == front) controller.pause().stop();
                }
            }
            show(Robolectric.buildActivity(activityClass(next), next));
        }
        return top();
    }

    /**
     * The launch modes and flags for an activity that runs already, as the system applies them: NEW_TASK with
     * CLEAR_TASK finishes every screen first; singleTask, singleInstance or CLEAR_TOP close the screens above the
     * running one, and it (like singleTop or SINGLE_TOP in front) gets the Intent in onNewIntent. Returns whether the
     * Intent went to a running activity; if not, a new one is created.
     */
    private boolean reuse(Intent intent) {
        Class<? extends Activity> type = activityClass(intent);
        int flags = intent.getFlags(), mode;
        try {
            mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        boolean clearTask = (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        boolean clearTop = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = mode != ActivityInfo.LAUNCH_MULTIPLE || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        ActivityController<? extends Activity> running = null;
        for (ActivityController<? extends Activity> controller : screens) {
            Activity activity = controller.get();
            if (clearTask) activity.finish();
            else if (activity.getClass() == type && !activity.isFinishing() && !activity.isDestroyed()) running = controller;
        }
        if (running == null || !(clearTop || (singleTop && running.get() == top()))) return false;
        for (int i = screens.indexOf(running) + 1; i < screens.size(); i++) screens.get(i).get().finish();
        if (!singleTop) {
            running.get().finish();
            return false;
        }
        if (running.get().isResumed()) running.pause().newIntent(intent).resume();
        else running.newIntent(intent);
        return true;
    }

    /**
     * The per-app language that the app sets through LocaleManager (Robolectric's only stores it), applied as the
     * system does on a device: the app's configuration takes it, and its screens are recreated in it.
     */
    private void applyAppLocale() {
        android.os.LocaleList wanted = app.getSystemService(android.app.LocaleManager.class).getApplicationLocales();
        java.util.Locale shown = app.getResources().getConfiguration().getLocales().get(0);
        if (wanted.isEmpty() || (wanted.get(0).getLanguage().equals(shown.getLanguage())
                && (wanted.get(0).getCountry().isEmpty() || wanted.get(0).getCountry().equals(shown.getCountry())))) return;
        java.util.Locale locale = wanted.get(0);
        org.robolectric.RuntimeEnvironment.setQualifiers("+" + locale.getLanguage() + (locale.getCountry().isEmpty() ? "" : "-r" + locale.getCountry()));
        for (ActivityController<? extends Activity> controller : screens) {
            if (!controller.get().isDestroyed()) controller.configurationChange();
        }
        idle();
    }

    /** The user comes back to the app from a screen outside it (a system settings page): the front one restarts. */
    public Activity returnToApp() {
        Activity front = top();
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get() == front) controller.pause().stop().restart().start().resume();
        }
        return follow();
    }

    private void show(ActivityController<? extends Activity> controller) {
        screens.add(controller);
        controller.setup();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            if (intent.getComponent() == null) {
                intent.setComponent(intent.resolveActivity(app.getPackageManager()));
            }
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until nothing is due, one task at a time, so that a service which the app started
     * (startService / startForegroundService) and bound gets its onStartCommand right after its onCreate and before
     * its onBind, as the system orders them.
     */
    public void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        do {
            deliverStartCommands();
            if (!main.isIdle()) main.runOneTask();
        } while (!main.isIdle());
        deliverStartCommands();
    }

    /**
     * Robolectric records started services and creates bound ones (robolectric.bindRealServices) but never calls
     * onStartCommand: the system's part, done here for each start of an app service once its instance exists (a started
     * service that nobody binds is created here).
     */
    @SuppressWarnings("unchecked")
    private void deliverStartCommands() {
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        List<?> started = ReflectionHelpers.getField(instrumentation, "startedServices");
        Map<?, ?> records = ReflectionHelpers.getField(ReflectionHelpers.getField(instrumentation, "realBoundServices"), "records");
        for (Object start : new ArrayList<>(started)) {
            if (deliveredStarts.containsKey(start)) continue;
            Intent intent = ((Intent.FilterComparison) start).getIntent();
            Object record = intent.getComponent() == null ? null : records.get(intent.getComponent());
            // A service of the app that is started and that nobody binds (a receiver or a job starts it) is created
            // as the system does, in the same records, so that a later bind finds it.
            if (record == null && intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                record = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                        "org.robolectric.shadows.RealBoundServices$ServiceRecord"),
                        ReflectionHelpers.ClassParameter.from(android.content.ComponentName.class, intent.getComponent()));
                ((Map<Object, Object>) records).put(intent.getComponent(), record);
                ReflectionHelpers.callInstanceMethod(record, "create");
            }
            Service service = record == null ? null : ReflectionHelpers.getField(record, "service");
            if (service == null) continue;
            deliveredStarts.put(start, service);
            service.onStartCommand(new Intent(intent), 0, deliveredStarts.size());
        }
    }

    /** The running instance of the app's service of this class (created by a start or a bind), or null. */
    public <T extends Service> T service(Class<T> type) {
        idle();
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Map<?, ?> records = ReflectionHelpers.getField(ReflectionHelpers.getField(instrumentation, "realBoundServices"), "records");
        Object record = records.get(new android.content.ComponentName(app, type));
        return record == null ? null : type.cast(ReflectionHelpers.getField(record, "service"));
    }

    /**
     * Runs what is due on the main thread one task at a time, only until the condition holds: a state between two
     * steps of the app (the next step may already be queued). False if the main thread ran dry first.
     */
    public boolean idleUntil(BooleanSupplier done) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!done.getAsBoolean()) {
            deliverStartCommands();
            if (done.getAsBoolean()) return true;
            if (main.isIdle()) return false;
            main.runOneTask();
        }
        return true;
    }

    /** Lets background work (scans, downloads) run for up to the given time, until the condition holds. */
    public boolean await(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            // The device's clock moves on as well: delayed posts, timers and animations fall due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            // and the screen shows a frame: views that animate as they draw (panels and lists that settle) move on.
            frame();
        }
    }

    /** The dialog in front, if one shows. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        // A dialog of a screen that another screen now covers is not in front.
        android.content.Context owner = dialog.getContext();
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return owner instanceof Activity && owner != top() ? null : dialog;
    }

    /** The notifications that the app has posted and not cancelled. */
    public List<android.app.Notification> notifications() {
        return shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications();
    }

    /** The notification with this title, or null. */
    public android.app.Notification notification(String title) {
        for (android.app.Notification notification : notifications()) {
            if (title.contentEquals(notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE))) return notification;
        }
        return null;
    }

    /** The user taps the notification with this title, or its action button with the given title; then follows. */
    public Activity openNotification(String title, String action) {
        android.app.Notification notification = notification(title);
        if (notification == null) throw new AssertionError("no notification \"" + title + "\"");
        android.app.PendingIntent intent = notification.contentIntent;
        for (android.app.Notification.Action button : action == null || notification.actions == null ? new android.app.Notification.Action[0] : notification.actions) {
            if (action.contentEquals(button.title)) intent = button.actionIntent;
        }
        try {
            intent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        return follow();
    }

    /** The system runs the app's JobService for the job with this id (as JobScheduler does when it falls due). */
    public boolean runJob(Class<? extends android.app.job.JobService> type, int jobId) {
        android.app.job.JobService job = Robolectric.buildService(type).create().get();
        boolean more = job.onStartJob(new android.app.job.JobParameters(null, null, jobId, new android.os.PersistableBundle(),
                null, null, 0, false, false, false, null, null, null));
        follow();
        return more;
    }

    /** The text of the toast that shows now (the app's toasts carry it in a view of their own), or null. */
    public String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null || shadowOf(toast).isCancelled()) return null;
        View view = toast.getView();
        while (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) view = ((ViewGroup) view).getChildAt(0);
        return view instanceof TextView ? ((TextView) view).getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The root view of the window in front: the showing dialog, else the activity in front. */
    public View window() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The view with this id name (R.id.<name>) in the window in front. */
    public <T extends View> T view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = id == 0 ? null : onScreen(window(), v -> v.getId() == id);
        if (view == null && id != 0) view = window().findViewById(id);
        if (view == null) throw new AssertionError("no view id/" + idName + " on " + describeFront());
        @SuppressWarnings("unchecked") T typed = (T) view;
        return typed;
    }

    /** Clicks the view with this id name, then follows the screens it opens. */
    public Activity click(String idName) {
        View view = view(idName);
        // A tap on a disabled view does nothing (performClick alone would still run its listener).
        if (!view.isEnabled()) System.out.println("[host] id/" + idName + " is disabled");
        else if (!view.performClick() && !(view instanceof android.widget.Checkable)) System.out.println("[host] id/" + idName + " has no click listener");
        return follow();
    }

    /** Clicks the shown view whose text is this (or its nearest clickable parent), then follows. */
    public Activity clickText(String text) {
        View view = onScreen(window(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        if (view == null) view = findText(window(), text);
        if (view == null) throw new AssertionError("no text \"" + text + "\" on " + describeFront());
        while (!view.isClickable() && view.getParent() instanceof View) {
            // A row of a list (a dialog's choices): the list takes the tap and hands on the row's position.
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return follow();
            }
            view = (View) view.getParent();
        }
        if (view.isEnabled()) view.performClick();
        else System.out.println("[host] \"" + text + "\" is disabled");
        return follow();
    }

    /**
     * Taps the link (a ClickableSpan) with this text in the text view with this id name, then follows. Needs the real
     * text layout of @GraphicsMode(NATIVE).
     */
    public Activity tapLink(String idName, String linkText) {
        TextView view = view(idName);
        int offset = view.getText().toString().indexOf(linkText) + linkText.length() / 2;
        if (offset < linkText.length() / 2) throw new AssertionError("no link \"" + linkText + "\" in id/" + idName);
        android.text.Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + 1 + view.getTotalPaddingLeft() - view.getScrollX();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop() - view.getScrollY();
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        return follow();
    }

    /** Picks the item with this id name in the options menu of the screen in front (its toolbar's menu), then follows. */
    public Activity menu(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) throw new AssertionError("no menu item id/" + idName);
        shadowOf(top()).clickMenuItem(id);
        return follow();
    }

    /** Scrolls the view with this id name into sight, as a user's swipe would. */
    public void scrollTo(String idName) {
        View view = window().findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
        if (view == null) throw new AssertionError("no view id/" + idName + " on " + describeFront());
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
    }

    /** Types into the edit field with this id name. */
    public void type(String idName, String value) {
        EditText field = view(idName);
        field.setText(value);
        idle();
    }

    /** Presses Back on the screen in front. */
    public Activity back() {
        Dialog dialog = dialog();
        if (dialog != null) dialog.onBackPressed();
        else top().onBackPressed();
        return follow();
    }

    /** The screen outside the app that was opened for a result answers it (e.g. the uninstaller: RESULT_OK). */
    public Activity answer(Intent request, int resultCode) {
        shadowOf(top()).receiveResult(request, resultCode, null);
        return follow();
    }

    /**
     * Installs an app as the package installer does: its APK file (a zip with a classes.dex that holds the given
     * content) and its package entry with the requested permissions.
     */
    public PackageInfo installApp(String packageName, String label, String dexContent, String... permissions) throws IOException {
        File apk = new File(app.getCacheDir().getParentFile(), "installed/" + packageName + "/base.apk");
        apk.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(("dex\n035\0" + dexContent).getBytes(StandardCharsets.ISO_8859_1));
            zip.closeEntry();
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.requestedPermissions = permissions;
        // Each requested permission is granted, as after an install where the user allows what the app asks for.
        info.requestedPermissionsFlags = new int[permissions.length];
        java.util.Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        info.firstInstallTime = info.lastUpdateTime = System.currentTimeMillis();
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    /** The user denies a permission that an installed app requested, on the system's permission page. */
    public void deny(String packageName, String permission) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(packageName);
        int index = java.util.Arrays.asList(info.requestedPermissions).indexOf(permission);
        info.requestedPermissionsFlags[index] &= ~PackageInfo.REQUESTED_PERMISSION_GRANTED;
    }

    /**
     * A push message arrives with this data: FCM (Google Play services, then its library, which needs a FirebaseApp
     * that this build has no values for) hands it to the messaging service of the manifest, as onMessageReceived.
     */
    public Service push(Map<String, String> data) throws ReflectiveOperationException {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        Class<?> type = Class.forName(app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        com.google.firebase.messaging.FirebaseMessagingService service = (com.google.firebase.messaging.FirebaseMessagingService)
                Robolectric.buildService(type.asSubclass(Service.class), event).create().get();
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder(app.getPackageName() + "@fcm.googleapis.com")
                .setData(data).build());
        idle();
        return service;
    }

    /** Writes a file on the emulated shared storage (what a user or another app put there). */
    public File putFile(String relativePath, String content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        return file;
    }

    /**
     * Writes a file on the emulated storage while the app runs; the kernel reports it to the FileObservers that watch:
     * each new folder (CREATE), then the file (CREATE if new, MODIFY, CLOSE_WRITE).
     */
    public File writeFile(String relativePath, String content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        List<File> folders = new ArrayList<>();
        for (File dir = file.getParentFile(); dir != null && !dir.exists(); dir = dir.getParentFile()) folders.add(0, dir);
        boolean existed = file.exists();
        putFile(relativePath, content);
        for (File folder : folders) fileEvent(folder, android.os.FileObserver.CREATE | 0x40000000 /* IN_ISDIR */);
        if (!existed) fileEvent(file, android.os.FileObserver.CREATE);
        fileEvent(file, android.os.FileObserver.MODIFY);
        fileEvent(file, android.os.FileObserver.CLOSE_WRITE);
        return file;
    }

    /** The kernel reports an event of this file or folder to the FileObservers that watch the folder it is in. */
    public void fileEvent(File entry, int event) {
        HostFileObserver.deliver(entry, event);
    }

    /**
     * The first view that matches and that the user sees: shown, and inside the window (a pager's other pages and
     * the views of a hidden section may carry the same id or text).
     */
    private static View onScreen(View view, java.util.function.Predicate<View> match) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return null;
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = onScreen(group.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String describeFront() {
        Dialog dialog = dialog();
        return dialog != null ? "a dialog over " + top().getClass().getSimpleName() : top().getClass().getSimpleName();
    }

    /** The shown views of the window in front, one per line: id name, class and text. */
    public String dump() {
        StringBuilder out = new StringBuilder("== " + describeFront() + "\n");
        dump(window(), 0, out);
        return out.toString();
    }

    private void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        int owner = view.getId() >>> 24;
        if (owner == 0x7f || owner == 0x01) {
            try {
                id = "id/" + app.getResources().getResourceEntryName(view.getId()) + " ";
            } catch (RuntimeException ignored) {
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (!id.isEmpty() || (text != null && text.length() > 0)) {
            out.append("  ".repeat(Math.min(depth, 12))).append(id).append(view.getClass().getSimpleName());
            if (text != null && text.length() > 0) out.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), depth + 1, out);
        }
    }

    /** Draws the window in front to a PNG (needs @GraphicsMode(NATIVE)). */
    public File shot(File file) throws IOException {
        Bitmap bitmap = draw();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** One frame of the screen: the activity in front and, over it, a dialog that shows. */
    private void frame() {
        Activity front = top();
        if (front == null) return;
        View root = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (dialog() != null) draw();
    }

    /** Draws the window in front, as the screen does (cross-fades and other timed drawables start on a draw). */
    public Bitmap draw() {
        View root = window();
        int width = Math.max(1, root.getWidth()), height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // A toast that shows lies over the window, at the bottom, as the system draws it.
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast() != null && toast.getView() != null) {
            View view = toast.getView();
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            canvas.translate((width - view.getMeasuredWidth()) / 2f, height - view.getMeasuredHeight() - toast.getYOffset());
            view.draw(canvas);
        }
        return bitmap;
    }
}
