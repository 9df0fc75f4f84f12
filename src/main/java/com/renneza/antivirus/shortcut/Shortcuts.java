package com.renneza.antivirus.shortcut;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.activity.settings.SettingsSupport;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

public class Shortcuts {

    /**
     * Shortcuts are added only after the policy is accepted. Each of the three ids (scan, update,
     * help) names one launcher shortcut, so reusing an id refers to the same entry.
     */
    public static void addShortcuts(Context context) {
        if (Settings.isPolicyAccepted(context)) {
            List<ShortcutInfoCompat> shortcuts = new ArrayList<>();
            // Label, icon and intents are written straight into the builder's ShortcutInfoCompat
            // before it is built.
            ShortcutInfoCompat.Builder scan = new ShortcutInfoCompat.Builder(context, "id_scan");
            ShortcutInfoCompat scanInfo = scan.mInfo;
            scanInfo.d = context.getString(NPFog.d(2102216353));
            scanInfo.mIcon = IconCompat.createWithResource(context, 2131165514);
            // An action is set because launcher shortcut intents must have one.
            scanInfo.mIntents = new Intent[]{new Intent(Intent.ACTION_VIEW, null, context, ShortcutScan.class)};
            shortcuts.add(scan.a());
            ShortcutInfoCompat.Builder update = new ShortcutInfoCompat.Builder(context, "id_update");
            ShortcutInfoCompat updateInfo = update.mInfo;
            updateInfo.d = context.getString(NPFog.d(2102216120));
            updateInfo.mIcon = IconCompat.createWithResource(context, 2131165515);
            updateInfo.mIntents = new Intent[]{new Intent(Intent.ACTION_VIEW, null, context, ShortcutUpdate.class)};
            shortcuts.add(update.a());
            ShortcutInfoCompat.Builder help = new ShortcutInfoCompat.Builder(context, "id_help");
            ShortcutInfoCompat helpInfo = help.mInfo;
            helpInfo.d = context.getString(NPFog.d(2102215986));
            helpInfo.mIcon = IconCompat.createWithResource(context, 2131165513);
            helpInfo.mIntents = new Intent[]{new Intent(Intent.ACTION_VIEW, null, context, SettingsSupport.class)};
            shortcuts.add(help.a());

            // An IllegalArgumentException here is dropped, so a rejected shortcut list never
            // reaches the caller as an error.
            try {
                ShortcutManagerCompat.a(context, shortcuts);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
