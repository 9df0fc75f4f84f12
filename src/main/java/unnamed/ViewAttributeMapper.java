/*
 * Static helpers, mostly for view inspection. Each map method registers one named property on an
 * android.view.inspector.PropertyMapper with an attribute id and returns the int property id the
 * mapper assigns, for the later readProperties step of an InspectionCompanion. The rest wrap
 * single framework calls for text cursors, MediaStore URIs, activity lifecycle callbacks,
 * notification delegates, shortcut builders, starting the scan service in the foreground, and
 * legacy external storage.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.renneza.antivirus.modules.scanner.scanner.ScanService;

public abstract class ViewAttributeMapper {

    /**
     * mapObject fits properties read back as objects; mapInt and mapBoolean below fit primitive
     * int and boolean values.
     */
    public static int mapThumbTint(final android.view.inspector.PropertyMapper propertyMapper) {
        // The returned id must be kept and used when reading this property, since it is the
        // mapper's handle for it.
        return propertyMapper.mapObject("thumbTint", 2130904428);
    }

    public static int mapThumbTintMode(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("thumbTintMode", 2130904429);
    }

    public static int mapTrack(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("track", 2130904474);
    }

    public static int mapTrackTint(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("trackTint", 2130904496);
    }

    /**
     * Framework properties such as imeOptions and maxWidth use ids from android.R.attr; the other
     * names carry literal attribute ids.
     */
    public static int mapImeOptions(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("imeOptions", android.R.attr.imeOptions);
    }

    public static Drawable getTextCursorDrawable(final EditText editText) {
        return editText.getTextCursorDrawable();
    }

    /**
     * Returns a new Uri that asks MediaStore for the original content rather than a redacted copy;
     * the input Uri, being immutable, is unchanged.
     */
    public static Uri requireOriginal(final Uri uri) {
        return MediaStore.setRequireOriginal(uri);
    }

    /**
     * These callbacks fire only for this one activity, unlike callbacks registered on the
     * Application.
     */
    public static void registerLifecycleCallbacks(Activity activity, android.app.Application.ActivityLifecycleCallbacks lifecycleCallbacks) {
        activity.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public static void clearNotificationDelegate(final android.app.NotificationManager notificationManager) {
        // Passing null clears any delegate set earlier.
        notificationManager.setNotificationDelegate(null);
    }

    public static void disableLongLived(final android.content.pm.ShortcutInfo.Builder builder) {
        // Builds shortcuts that are not marked long-lived.
        builder.setLongLived(false);
    }

    public static void startScanForeground(final ScanService scanService, final Notification notification) {
        // 100 is the notification id, and the third argument is the foreground service type value,
        // passed as given.
        scanService.startForeground(100, notification, 1073741824);
    }

    public static boolean isLegacyExternalStorage() {
        // Reports whether the app runs in legacy external storage mode rather than scoped storage.
        return Environment.isExternalStorageLegacy();
    }

    public static int mapMaxWidth(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("maxWidth", android.R.attr.maxWidth);
    }

    public static int mapTrackTintMode(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("trackTintMode", 2130904497);
    }

    public static int mapTextOn(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("textOn", android.R.attr.textOn);
    }

    public static int mapThumb(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("thumb", android.R.attr.thumb);
    }

    /**
     * mapBoolean serves true/false attributes such as showText and splitTrack; mapping the same
     * name twice with different types makes the mapper throw.
     */
    public static int mapShowText(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapBoolean("showText", 2130904214);
    }

    public static int mapSplitTrack(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapBoolean("splitTrack", 2130904240);
    }

    /**
     * switchMinWidth, switchPadding, titleMarginTop, thumbTextPadding and the contentInset
     * properties are all int mappings.
     */
    public static int mapSwitchMinWidth(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("switchMinWidth", 2130904293);
    }

    public static int mapSwitchPadding(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("switchPadding", 2130904294);
    }

    public static int mapCollapseContentDescription(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("collapseContentDescription", 2130903289);
    }

    public static int mapTitleMarginTop(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("titleMarginTop", 2130904453);
    }

    public static int mapCollapseIcon(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("collapseIcon", 2130903290);
    }

    public static int mapIconifiedByDefault(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapBoolean("iconifiedByDefault", 2130903695);
    }

    public static int mapContentInsetEnd(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("contentInsetEnd", 2130903396);
    }

    public static int mapContentInsetEndWithActions(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("contentInsetEndWithActions", 2130903397);
    }

    public static int mapContentInsetLeft(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("contentInsetLeft", 2130903398);
    }

    public static int mapQueryHint(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("queryHint", 2130904133);
    }

    public static int mapTextOff(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("textOff", android.R.attr.textOff);
    }

    public static int mapThumbTextPadding(final android.view.inspector.PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("thumbTextPadding", 2130904427);
    }
}
