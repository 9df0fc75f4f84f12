/*
 * Publishes three dynamic launcher shortcuts, for scan, update and help, but only once the policy
 * is accepted. Scan and update point at the ShortcutScan and ShortcutUpdate activities, which
 * forward to their screens; help opens SettingsSupport directly. Each intent uses ACTION_VIEW
 * because shortcut intents must carry an action.
 */
package com.renneza.antivirus.shortcut;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.activity.settings.SettingsSupport;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

public class Shortcuts {

    public static void addShortcuts(Context context) {
        // When the policy is not accepted, nothing is published and any existing dynamic shortcuts
        // are left as they are.
        if (Settings.isPolicyAccepted(context)) {
            List<ShortcutInfoCompat> shortcuts = new ArrayList<>();
            // The ids id_scan, id_update and id_help are fixed, so repeated calls replace the same
            // three shortcuts instead of adding new ones.
            ShortcutInfoCompat.Builder scan = new ShortcutInfoCompat.Builder(context, "id_scan");
            scan.setShortLabel(context.getString(NPFog.d(2102216353)));
            scan.setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_scan));
            scan.setIntents(new Intent[]{new Intent(Intent.ACTION_VIEW, null, context, ShortcutScan.class)});
            shortcuts.add(scan.build());
            ShortcutInfoCompat.Builder update = new ShortcutInfoCompat.Builder(context, "id_update");
            update.setShortLabel(context.getString(NPFog.d(2102216120)));
            update.setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_update));
            update.setIntents(new Intent[]{new Intent(Intent.ACTION_VIEW, null, context, ShortcutUpdate.class)});
            shortcuts.add(update.build());
            ShortcutInfoCompat.Builder help = new ShortcutInfoCompat.Builder(context, "id_help");
            help.setShortLabel(context.getString(NPFog.d(2102215986)));
            help.setIcon(IconCompat.createWithResource(context, R.drawable.ic_shortcut_help));
            help.setIntents(new Intent[]{new Intent(Intent.ACTION_VIEW, null, context, SettingsSupport.class)});
            shortcuts.add(help.build());

            try {
                // setDynamicShortcuts replaces the whole dynamic set. The IllegalArgumentException
                // it can throw, for instance when the list exceeds the launcher's allowed count,
                // is ignored.
                ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
