/*
 * Handles a tap in the language list: it reads the tapped entry's locale and, only when that
 * language differs from the current one, logs the change, tags crash reports with the new code
 * and, on API 33 and later, sets it as the app locale.
 */
package com.renneza.antivirus.activity.settings;

import android.app.LocaleManager;
import android.os.Build;
import android.os.LocaleList;
import android.view.View;
import android.widget.AdapterView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renneza.antivirus.R;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.antivirus.utility.adapter.LanguageListAdapter;
import com.renneza.antivirus.utility.language.Language;

public final class LanguageSelectListener implements AdapterView.OnItemClickListener {
    public final SettingsGeneral activity;

    public LanguageSelectListener(SettingsGeneral activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View item, int position, long id) {
        LanguageListAdapter languageAdapter = this.activity.languageAdapter;
        // Only the bare language is kept, so an entry with locale pt-BR yields "pt" and any region
        // is dropped before both the comparison and the locale change.
        String languageCode = languageAdapter.items.get(position).locale.getLanguage();
        if (!Language.getLanguageCode().equals(languageCode)) {
            SettingsGeneral activity = this.activity;
            Logfile.addEvent(activity, String.format(activity.getString(R.string.log_language_changed), languageAdapter.items.get(position).locale.getDisplayName()));
            try {
                // Any error from crash reporting is swallowed so that it cannot stop the locale
                // change below.
                FirebaseCrashlytics.getInstance().setCustomKey("locale", languageCode);
            } catch (Throwable ignored) {
            }
            // The app's own locale lives in the platform LocaleManager (API 33+), where
            // Language.getAppLocale reads it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.getSystemService(LocaleManager.class).setApplicationLocales(LocaleList.forLanguageTags(languageCode));
            }
        }
    }

}
