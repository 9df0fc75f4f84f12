/*
 * Button handler for a SettingsSupport dialog that opens a social media page through an
 * ACTION_VIEW intent chosen by kind. If the page cannot be opened, a toast is shown instead of
 * letting the exception escape.
 */
package com.renneza.antivirus.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.renneza.antivirus.R;
import com.renneza.module.myps.utils.ToastUtility;

public final class SocialLinkClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SettingsSupport activity;

    public SocialLinkClickListener(SettingsSupport activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsSupport settingsSupport = this.activity;
        switch (this.kind) {
            case 0:
                // Kind 0 opens the Facebook page, the others the Twitter page.
                try {
                    settingsSupport.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/examplecompany")));
                    return;
                } catch (Exception unused) {
                    // The catch covers ActivityNotFoundException, which startActivity throws when
                    // no installed app resolves the intent.
                    ToastUtility.showToastSafely(settingsSupport, settingsSupport.getString(R.string.no_app_for_link));
                    return;
                }
            default:
                try {
                    settingsSupport.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.twitter.com/examplecompany")));
                    return;
                } catch (Exception unused2) {
                    ToastUtility.showToastSafely(settingsSupport, settingsSupport.getString(R.string.no_app_for_link));
                    return;
                }
        }
    }
}
