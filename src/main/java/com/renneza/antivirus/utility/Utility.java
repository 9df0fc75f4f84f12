/*
 * Static helpers shared across the app: file copy, move and delete, size and date formatting,
 * package and service queries, a signing-certificate check, view fades and toolbar setup. None of
 * the helpers keep state between calls apart from the cached certificate hash in preferences, and
 * the nested classes only group related methods. File and package helpers report failure through
 * boolean or null results, or by stopping silently, rather than by throwing checked exceptions.
 * Some helpers build on others: copyDirectory uses copyFile, moveDirectory uses deleteRecursively,
 * and autoHideScroller drives fadeOut and fadeTo.
 */
package com.renneza.antivirus.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.R;
import com.renneza.antivirus.modules.quarantine.AppQuarantine;
import com.renneza.antivirus.modules.scanner.ai.request.Auth;
import com.renneza.antivirus.modules.scanner.utility.ScanUtils;
import com.renneza.antivirus.utility.language.Language;
import com.renneza.module.myps.TinyDB;
import com.renneza.recyclerviewfastscroll.FastScroller;
import com.renneza.recyclerviewfastscroll.RecyclerViewScrollListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import np.NPFog;

import unnamed.AndroidApiHelper2;
import unnamed.ImageAndAccessibilityApi;
import unnamed.ValueHelper;
import unnamed.ViewPropertyHelper;

@SuppressWarnings("unused")
public class Utility {

    /**
     * Log tag shared by logException and logMessage.
     */
    private static final String TAG = "Security";

    /**
     * Lookups are exact and case-sensitive. Repeated entries collapse in the set, and the generic
     * binary type is included, so any file reported as plain binary data counts as an archive.
     */
    public static final HashSet<String> ARCHIVE_MIME_TYPES = new HashSet<>(Arrays.asList(
            "application/zip", "application/x-tar", "application/x-gzip", "application/x-bzip2",
            "application/x-7z-compressed", "application/x-rar-compressed", "application/x-compress",
            "application/x-java-pack200", "application/x-lzip", "application/x-lzma", "application/x-lzop",
            "application/x-xz", "application/x-stuffit", "application/vnd.android.package-archive",
            "application/x-cpio", "application/x-shar", "application/x-deb", "application/x-rpm",
            "application/x-tzo", "application/octet-stream", "application/x-lha", "application/java-archive",
            "application/x-cab-compressed", "application/vnd.ms-cab-compressed", "application/x-ace-compressed",
            "application/x-arc", "application/x-ndw", "application/x-lzx", "application/x-gca-compressed",
            "application/x-stuffitx", "application/x-freearc", "application/x-dar", "application/vnd.rar",
            "application/x-msi", "application/x-iso9660-image", "application/x-nrg", "application/x-b1",
            "application/vnd.ms-cab-compressed", "application/x-webarchive", "application/x-lzh",
            "application/x-rpm", "application/x-apple-diskimage", "application/x-gtar", "application/x-rar-compressed"
    ));

    public static String capitalize(String s) {
        // Null and empty input both give an empty string rather than null.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            // Only the first character changes, so "samsung" becomes "Samsung" and the rest is
            // kept as written.
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static boolean copyFile(File source, File destination) {
        // Fails fast when the source is missing or not a regular file, or when the destination is
        // an existing directory.
        if (!source.exists() || !source.isFile() || (destination.exists() && destination.isDirectory()))
            return false;

        File parent = destination.getParentFile();
        if (parent != null && !parent.exists()) {
            if (!parent.mkdirs()) {
                return false;
            }
        }

        try {
            // An existing destination file is overwritten. An IOException is printed and turned
            // into false.
            Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies only the direct children of an existing source directory into an existing destination
     * directory. A subdirectory child makes copyFile return false, so the whole call returns
     * false. The loop stops at the first failure, and files copied before it stay in place.
     */
    public static boolean copyDirectory(File source, File destination) {
        if (!source.isDirectory() || !destination.isDirectory())
            return false;

        File[] listFiles;
        try {
            listFiles = source.listFiles();
            if (listFiles == null) {
                return false;
            }
        } catch (SecurityException e) {
            return false;
        }

        for (File file : listFiles) {
            try {
                if (file != null) {
                    String fileName = file.getName();
                    File destinationFile = new File(destination, fileName);
                    // The failure is thrown here only so the catch below prints it and returns
                    // false.
                    if (!copyFile(file, destinationFile))
                        throw new IOException("Failed to copy " + file + " to destination " + destinationFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    public static void createDirectory(String outputDir) {
        File directory = new File(outputDir);
        if (!directory.exists()) {
            // The mkdirs result is ignored, so callers cannot tell whether the directory was
            // created.
            directory.mkdirs();
        }
    }

    /**
     * With parent set to true, only the contents are removed and the file or directory itself
     * stays, so the result is true even if a child could not be deleted. With parent set to false,
     * children are deleted first, because a non-empty directory cannot be deleted, and the result
     * is that of the final delete. A path that does not exist gives true.
     */
    public static boolean deleteRecursively(File file, boolean parent) {
        if (file == null) {
            return false;
        }

        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        if (child != null) {
                            deleteRecursively(child, false);
                        }
                    }
                }
            }

            if (!parent) {
                return file.delete();
            }
        }

        return true;
    }

    public static int dpToPx(Context context, double dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel, so 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5);
    }

    public static String getAppLabel(Context c, String packageName) {
        try {
            ApplicationInfo i = c.getPackageManager().getApplicationInfo(packageName, 0);
            return c.getPackageManager().getApplicationLabel(i).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package falls back to showing its package name.
            return packageName;
        }
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The test is case-sensitive. When the model already starts with the manufacturer, only
        // the model is used, which avoids a repeated brand name.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return ValueHelper.appendTwoStrings(new StringBuilder(capitalize(manufacturer)), " ", model);
        }
    }

    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode;

        // From Android Q the check goes through ViewPropertyHelper.checkUsageStatsOp; older
        // releases use checkOpNoThrow, which returns an error mode instead of throwing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mode = ViewPropertyHelper.checkUsageStatsOp(appOpsManager,
                    android.os.Process.myUid(), context.getPackageName());
        } else {
            mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
        }

        // Only MODE_ALLOWED counts, so MODE_DEFAULT or MODE_IGNORED give false even when the user
        // could still grant access.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static String formatFileSize(long originalBytes) {
        // Long.MIN_VALUE is special-cased because Math.abs would overflow and stay negative.
        long absBytes = originalBytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(originalBytes);
        if (absBytes < 1024) {
            // Values below 1024 in magnitude keep their sign and are printed as whole bytes, for
            // example -500 gives "-500 B".
            return originalBytes + " B";
        }

        long value = absBytes;
        StringCharacterIterator stringIterator = new StringCharacterIterator("KMGTPE");
        // Each pass drops ten bits and moves one unit letter on. Each threshold sits just under
        // the point where %.1f would round up to 1024.0. For example, 1048525 bytes passes the
        // first test, so value = 1023 and the unit is M, printing "1.0 MiB" rather than "1024.0
        // KiB". 1536 bytes never enters the loop and prints "1.5 KiB".
        for (int iterationCount = 40; iterationCount >= 0 &&
                absBytes > 0xfffccccccccccccL >> iterationCount; iterationCount -= 10) {
            value >>= 10;
            stringIterator.next();
        }

        // The sign is restored after shifting the absolute value.
        value *= Long.signum(originalBytes);
        // Dividing by 1024.0 gives one decimal in the current unit. The default locale may print a
        // comma as the decimal mark.
        return String.format(Locale.getDefault(), "%.1f %ciB", value / 1024.0, stringIterator.current());
    }

    public static boolean isArchiveMimeType(String mimeType) {
        // A null MIME type is simply not found, so it gives false.
        return ARCHIVE_MIME_TYPES.contains(mimeType);
    }

    public static boolean isServiceRunning(Context context, @NonNull Class serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                // Matching is by fully qualified class name. Any exception, including a missing
                // service manager, gives false.
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (serviceClass.getName().equals(service.service.getClassName())) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isPackageInstalled(PackageManager pm, String packageName) {
        // Names listed in AppQuarantine.ignoredPackages are reported as installed without asking
        // the package manager.
        if (Arrays.asList(AppQuarantine.ignoredPackages).contains(packageName))
            return true;

        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Moves only the regular files directly inside srcDir into destDir, creating destDir when
     * needed. Subdirectories are skipped and stay behind. Nothing reports failure: the method just
     * returns, and the first failed move leaves any files already moved in their new place.
     */
    public static void moveDirectoryContents(File srcDir, File destDir) {
        if (!srcDir.isDirectory() || (destDir.exists() && !destDir.isDirectory()))
            return;

        if (!destDir.exists()) {
            if (!destDir.mkdirs()) {
                return;
            }
        }

        File[] listFiles;
        try {
            listFiles = srcDir.listFiles();
            if (listFiles == null) {
                return;
            }
        } catch (SecurityException ignored) {
            return;
        }

        for (File srcFile : listFiles) {
            try {
                if (srcFile != null) {
                    if (!srcFile.isFile())
                        continue;

                    String fileName = srcFile.getName();
                    File destFile = new File(destDir, fileName);

                    // A file of the same name in destDir is replaced.
                    Files.move(srcFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Moves a whole directory to a new path and returns whether it ended up there. An existing
     * destination directory is deleted in full before the move is tried, so its old contents are
     * gone even when the move then fails.
     */
    public static boolean moveDirectory(File source, File destination) {
        if (!source.exists() || !source.isDirectory() || (destination.exists() && !destination.isDirectory()))
            return false;

        try {
            // Source and destination are already the same directory
            if (source.getCanonicalFile().equals(destination.getCanonicalFile())) {
                return true;
            }
        } catch (IOException ignored) {
        }

        if (destination.exists()) {
            // With parent set to false, the destination directory itself is removed, which leaves
            // its path free for the move.
            if (!deleteRecursively(destination, false)) {
                return false;
            }
        } else {
            File destinationParentFile = destination.getParentFile();
            if (destinationParentFile != null && !destinationParentFile.exists()) {
                if (!destinationParentFile.mkdirs()) {
                    return false;
                }
            }
        }

        try {
            // First try to move
            Files.move(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | SecurityException e) {
            // The move() feature failed, try renameTo
            try {
                // renameTo reports failure only by returning false, which becomes the method
                // result.
                if (!source.renameTo(destination)) {
                    return false;
                }
            } catch (SecurityException se) {
                return false;
            }
        }

        return true;
    }

    /**
     * Handled exceptions go to the log; nothing else reports them.
     */
    public static void logException(Throwable e) {
        Log.e(TAG, "Handled exception", e);
    }

    public static void logMessage(String message) {
        // Info-level counterpart to logException, under the same tag.
        Log.i(TAG, message);
    }

    /**
     * Gives the navigation bar the screen background colour, with dark buttons where the
     * platform allows it.
     */
    public static void themeNavigationBar(Activity activity) {
        Window window = activity.getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.navigation_bar));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decor = window.getDecorView();
            // OR-ing the flag keeps the other system UI flags already on the decor view. The
            // light-navigation flag needs API 26, hence the version check.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    public static void shareApp(Activity activity) {
        // The store link is built from this app's own package name, so it follows any package
        // rename.
        final String target = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        // Message and chooser title are string resources whose ids come from NPFog.d.
        final String message = activity.getString(NPFog.d(2102216296)) + "\n\n" + target;

        final Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(share, activity.getString(NPFog.d(2102216299))));
    }

    public static class Certificate {

        /**
         * Hashes the first signing certificate with SHA-1 once, stores the hex string under
         * "app_certificate" and reuses it on every later call. The result is true only when the
         * hash matches neither expected value, compared without regard to case. Any Throwable
         * gives false, so errors count as a valid certificate.
         */
        public static boolean isCertificateInvalid(final Context context) {
            try {
                final TinyDB saver = new com.renneza.antivirus.TinyDB(context);
                String detectedCertificateSha1 = saver.prefs.getString("app_certificate", null);
                if (detectedCertificateSha1 == null) {
                    int sdkVersion = Build.VERSION.SDK_INT;
                    Signature[] signatures;
                    // From Android P, signing info picks the current signers when there are
                    // several, otherwise the certificate history. Only element 0 is hashed on
                    // either path.
                    if (sdkVersion >= Build.VERSION_CODES.P) {
                        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                                PackageManager.GET_SIGNING_CERTIFICATES);
                        signatures = ImageAndAccessibilityApi.hasMultipleSigners(AndroidApiHelper2.getSigningInfo(info))
                                ? ImageAndAccessibilityApi.getContentSigners(ImageAndAccessibilityApi.getSigningInfo(info))
                                : ImageAndAccessibilityApi.getCertificateHistory(ImageAndAccessibilityApi.getSigningInfo(info));
                    } else {
                        final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                                PackageManager.GET_SIGNATURES);
                        signatures = info.signatures;
                    }
                    final byte[] cert = signatures[0].toByteArray();
                    try {
                        final MessageDigest md = MessageDigest.getInstance("SHA-1");
                        detectedCertificateSha1 = ScanUtils.toHex(md.digest(cert));
                    } catch (final Exception e) {
                        e.printStackTrace();
                        // A digest failure is cached too, so later calls compare this empty value
                        // without trying the hash again.
                        detectedCertificateSha1 = "";
                    }
                    saver.putString2("app_certificate", detectedCertificateSha1);
                }
                // Each expected hash is rebuilt at run time by passing an encoded string through
                // Auth's reverse and character-shift helpers.
                return !(detectedCertificateSha1.equalsIgnoreCase(Auth.incrementChars(Auth.incrementChars(Auth.reverseString("65701DC@/7.CBC14426DA@67@407/6.D@?1@DC.7")))) ||
                        detectedCertificateSha1.equalsIgnoreCase(Auth.decrementChars(Auth.reverseString(Auth.decrementChars("57HG68;H8C33;2E3458776E77;83545F6E8;29F7")))));
            } catch (final Throwable ignored) {
                return false;
            }
        }
    }

    public static class GraphUtility {

    }

    /**
     * Extending DateUtils makes its static helpers and constants reachable through this class as
     * well.
     */
    public static class DateUtility extends DateUtils {

        public static final int NONE = 0;

        /**
         * Returns the start of the day after the given instant, in the default time zone. Adding a
         * day and then reformatting to year-month-day drops the time of day, so 15:30 on one day
         * gives 00:00 on the next. A parse failure returns the original instant unchanged.
         */
        public static Date getTomorrowMidnight(long date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(date));
            // DAY_OF_YEAR addition rolls over month and year boundaries.
            cal.add(Calendar.DAY_OF_YEAR, 1);

            // retrieving the tomorrow date
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String tmrwString = sdf.format(cal.getTime());

            try {
                return sdf.parse(tmrwString);
            } catch (ParseException ignored) {
                return new Date(date);
            }
        }

        public static String formatDateTime(Context c, long date) {
            // Follows the device 24-hour setting. The 12-hour form adds an AM/PM marker.
            String timeFormatString = android.text.format.DateFormat.is24HourFormat(c) ? "HH:mm" : "hh:mm a";
            String dateFormatString = "EEE, d MMM yyyy ".concat(timeFormatString);
            // Day and month names come from the app's chosen locale, which can differ from the
            // device locale.
            SimpleDateFormat f = new SimpleDateFormat(dateFormatString, Language.getAppLocale());
            return f.format(new Date(date));
        }
    }

    public static class AnimUtility {

        /**
         * The tag marks a scroller already wired, so repeated calls for the same scroller add no
         * second listener. After wiring, the scroller starts hidden but keeps its layout space.
         * Scrolling to any position above zero shows it at once, and it fades out over 500 ms once
         * one second passes without a scroll event. The Handler is bound to the calling thread's
         * Looper, so this must run on a thread that has one, such as the main thread.
         */
        public static void autoHideScroller(@NonNull RecyclerView recyclerView, @NonNull FastScroller scroller) {
            if (scroller.getTag() == null) {
                scroller.setTag(1); // set tag

                scroller.setRecyclerView(recyclerView);

                // Hide the scroller right away
                fadeOut(scroller, 0, true);

                scroller.scrollListener.listeners.add(new RecyclerViewScrollListener.ScrollerListener() {
                    private final Handler handler = new Handler();
                    private final Runnable hideTask = () -> fadeOut(scroller, 500, true);

                    @Override
                    public void onScroll(float position) {
                        if (position > 0) {
                            fadeTo(scroller, 0, 1.0f, true);
                        }

                        // Clearing every pending callback before posting restarts the one-second
                        // countdown on each scroll event. The countdown also runs at position
                        // zero, where the scroller is not shown again.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(hideTask, 1000);
                    }
                });
            }
        }

        /**
         * The invisible flag chooses INVISIBLE, which keeps the view's layout space, over GONE,
         * which frees it.
         */
        public static void fadeOut(final View view, int duration, boolean invisible) {
            if (view == null) return;

            // A view that is already transparent only changes visibility, so no animation starts.
            if (view.getAlpha() == 0.0f) {
                view.setVisibility(invisible ? View.INVISIBLE : View.GONE);
                return;
            }
            if (duration == 0) {
                view.setVisibility(invisible ? View.INVISIBLE : View.GONE);
                view.setAlpha(0.0f);
                return;
            }

            // Visibility changes only when the fade ends, so the view keeps taking touches while
            // it fades. setListener replaces any earlier listener on the view's shared animator.
            view.animate()
                    .alpha(0.0f)
                    .setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(invisible ? View.INVISIBLE : View.GONE);
                        }
                    });
        }

        public static void fadeTo(final View view, int duration, float endAlpha, boolean force) {
            // Without force, a view already at the target alpha is left alone, so its visibility
            // is not changed either.
            if (!force && view.getAlpha() == endAlpha) {
                return;
            }

            if (duration == 0) {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(endAlpha);
                return;
            }

            view.setAlpha(view.getAlpha());
            // Visibility is set before the animation starts, so a hidden view can be seen while it
            // fades in.
            view.setVisibility(View.VISIBLE);

            view.animate()
                    .alpha(endAlpha)
                    .setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Fixes the exact target alpha when the animation ends.
                            view.setAlpha(endAlpha);
                        }
                    });
        }
    }

    public static class PackageUtils {

        @Nullable
        public static Bitmap getAppIcon(Context context, @NonNull String packageName) {
            try {
                PackageManager packageManager = context.getPackageManager();
                Drawable drawable = packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
                if (drawable instanceof BitmapDrawable) {
                    // A bitmap icon is returned as it is, without copying it.
                    return ((BitmapDrawable) drawable).getBitmap();
                }

                // Other drawables are drawn onto a new bitmap at their intrinsic size. One without
                // an intrinsic size reports -1, which makes createBitmap throw and leads to null.
                Bitmap bitmap = Bitmap.createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } catch (Exception ignored) {
            }
            return null;
        }

        public static boolean hasLuckyPatcher(Context context) {
            PackageManager pm = context.getPackageManager();
            // The || chain stops at the first listed package reported installed. Because it goes
            // through isPackageInstalled, any name in the ignored-packages list would count as
            // installed.
            return isPackageInstalled(pm, "ru.aaaaaaad.installer") ||
                    isPackageInstalled(pm, "ru.sxbuIDfx.pFSOyagrF") ||
                    isPackageInstalled(pm, "ru.HUounqZv.qGDvALdrY") ||
                    isPackageInstalled(pm, "ru.yFarPSsi.lSWLCBgGE") ||
                    isPackageInstalled(pm, "ru.auLSaZJK.OldqqVPqY") ||
                    isPackageInstalled(pm, "ru.HvZVLLax.FuBLzbTId") ||
                    isPackageInstalled(pm, "ru.FxCVdppm.yVDnvQgJU") ||
                    isPackageInstalled(pm, "ru.oCHfhtgN.LaiQlIeIK") ||
                    isPackageInstalled(pm, "ru.ohHbeFjR.uZvxvLPnK") ||
                    isPackageInstalled(pm, "ru.oSFnVIfs.fUUFExgWn") ||
                    isPackageInstalled(pm, "ru.PDOIPrWH.abjKeIKLW") ||
                    isPackageInstalled(pm, "ru.UaLzEHLI.yXTTBtSFW") ||
                    isPackageInstalled(pm, "ru.uBVJgfKc.udsaLjziD") ||
                    isPackageInstalled(pm, "com.chelpus.lackypatch") ||
                    isPackageInstalled(pm, "com.dimonvideo.luckypatcher") ||
                    isPackageInstalled(pm, "com.luckypatchers.luckypatcherinstaller") ||
                    isPackageInstalled(pm, "com.android.vending.billing.InAppBillingService.LACK") ||
                    isPackageInstalled(pm, "com.android.vending.billing.InAppBillingService.COIN") ||
                    isPackageInstalled(pm, "com.android.vending.billing.InAppBillingService.LOCK") ||
                    isPackageInstalled(pm, "com.android.vending.billing.InAppBillingService.CRAC") ||
                    isPackageInstalled(pm, "com.android.vending.billing.InAppBillingService.COIO");
        }
    }

    public static class ToolbarUtility {

        public static void setupToolbar(@NonNull AppCompatActivity activity, String title, String subtitle) {
            // Without a toolbar in the layout, nothing happens and no support action bar is set.
            Toolbar toolbar = activity.findViewById(NPFog.d(2102806382));

            if (toolbar != null) {
                toolbar.setTitle(title);
                toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.gray_1));

                if (subtitle != null) {
                    toolbar.setTitleTextAppearance(activity, android.R.style.TextAppearance_Medium);
                    // The title colour is set again because setTitleTextAppearance can apply the
                    // appearance's own text colour.
                    toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.gray_1));

                    toolbar.setSubtitle(subtitle);
                    toolbar.setSubtitleTextAppearance(activity, android.R.style.TextAppearance_Small);
                    toolbar.setSubtitleTextColor(ContextCompat.getColor(activity, R.color.green_middle));
                }

                // The toolbar becomes the support action bar before getSupportActionBar is read,
                // so the calls below act on this toolbar.
                activity.getDelegate().setSupportActionBar(toolbar);

                ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    // Shows the up arrow. What a tap on it does is left to the activity.
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setDisplayShowHomeEnabled(true);
                }
            }
        }
    }
}
