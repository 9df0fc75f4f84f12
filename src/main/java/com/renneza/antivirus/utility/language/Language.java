package com.renneza.antivirus.utility.language;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.Locale;

public class Language {

    public static String getLanguageCode() {
        return getAppLocale().getLanguage();
    }

    /**
     * Uses the first per-app locale. Falls back to the system default when none is set or the
     * lookup throws.
     */
    public static Locale getAppLocale() {
        try {
            Locale appLocale = AppCompatDelegate.getApplicationLocales().get(0);
            if (appLocale != null) return appLocale;
        } catch (Throwable ignored) {
        }
        return Locale.getDefault();
    }
}
