package com.renneza.antivirus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The system's part under Robolectric, so that the app runs from its start as on a device: the app's package is known
 * for its uid, all-files access is granted or not, each activity that the app starts is created and shown in front
 * (services are created and bound by Robolectric itself, robolectric.bindRealServices), and the screen in front can be
 * clicked, typed into, listed and drawn to a PNG.
 */
public final class AppHost {
    /** The EICAR anti-malware test file, which every scanner reports and which harms nothing. */
    public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    public final Application app = ApplicationProvider.getApplicationContext();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private boolean storageMounted;

    /** Grants or withholds all-files access (MANAGE_EXTERNAL_STORAGE), the state the app's storage checks read. */
    public AppHost storageAccess(boolean granted) {
        if (!storageMounted) {
            ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("emulated").toPath());
            storageMounted = true;
        }
        int uid = app.getApplicationInfo().uid;
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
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
        show(Robolectric.buildActivity(activityClass(intent), intent));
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
                continue;
            }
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

    /** Runs the main looper until nothing is due. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
        }
    }

    /** The dialog in front, if one shows. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The root view of the window in front: the showing dialog, else the activity in front. */
    public View window() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The view with this id name (R.id.<name>) in the window in front. */
    public <T extends View> T view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = id == 0 ? null : window().findViewById(id);
        if (view == null) throw new AssertionError("no view id/" + idName + " on " + describeFront());
        @SuppressWarnings("unchecked") T typed = (T) view;
        return typed;
    }

    /** Clicks the view with this id name, then follows the screens it opens. */
    public Activity click(String idName) {
        View view = view(idName);
        if (!view.performClick()) System.out.println("[host] id/" + idName + " has no click listener");
        return follow();
    }

    /** Clicks the shown view whose text is this (or its nearest clickable parent), then follows. */
    public Activity clickText(String text) {
        View view = findText(window(), text);
        if (view == null) throw new AssertionError("no text \"" + text + "\" on " + describeFront());
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        return follow();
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

    /** Writes a file on the emulated shared storage (what a user or another app put there). */
    public File putFile(String relativePath, String content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        return file;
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
        View root = window();
        int width = Math.max(1, root.getWidth()), height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
