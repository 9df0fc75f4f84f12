package com.renneza.antivirus.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renneza.module.myps.utils.ToastUtility;

/**
 * Handles a dialog button. Kind 0 opens the first profile link and any other kind opens the
 * second, both from the SettingsSupport that owns the wrapped listener.
 */
public final class SocialLinkClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final View.OnClickListener listener;

    public SocialLinkClickListener(View.OnClickListener onClickListener, int i) {
        this.kind = i;
        this.listener = onClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        View.OnClickListener onClickListener = this.listener;
        SettingsSupport settingsSupport;
        switch (this.kind) {
            case 0:
                // The cast must match the kind. Kind 0 needs SettingsSupport$2 and the others need
                // SettingsSupport$3, otherwise a ClassCastException occurs outside the try.
                settingsSupport = ((SettingsSupport$2) onClickListener).this$0;
                try {
                    settingsSupport.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/examplecompany")));
                    return;
                } catch (Exception unused) {
                    ToastUtility.showToastSafely(settingsSupport, settingsSupport.getString(2131886709));
                    return;
                }
            default:
                settingsSupport = ((SettingsSupport$3) onClickListener).this$0;
                try {
                    settingsSupport.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.twitter.com/examplecompany")));
                    return;
                } catch (Exception unused2) {
                    ToastUtility.showToastSafely(settingsSupport, settingsSupport.getString(2131886709));
                    return;
                }
        }
    }
}
