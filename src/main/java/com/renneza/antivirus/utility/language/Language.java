/*
 * Finds the locale the app should use: the first per-app locale from the platform LocaleManager if
 * there is one, otherwise the JVM default. getLanguageCode reduces that locale to its language
 * code.
 */
package com.renneza.antivirus.utility.language;

import android.app.LocaleManager;

import com.renneza.antivirus.Device;

import java.util.Locale;

public class Language {

    public static String getLanguageCode() {
        return getAppLocale().getLanguage();
    }

    public static Locale getAppLocale() {
        // Throwable is caught so that devices without LocaleManager, or a null service, still get
        // the default locale.
        try {
            // The per-app locale lives in the platform LocaleManager (API 33+).
            Locale appLocale = Device.instance.getSystemService(LocaleManager.class).getApplicationLocales().get(0);
            // A null here means no per-app locale is set, so control falls through to the default.
            if (appLocale != null) return appLocale;
        } catch (Throwable ignored) {
        }
        return Locale.getDefault();
    }
}
