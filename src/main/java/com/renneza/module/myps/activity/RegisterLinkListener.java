/*
 * Dialog button handler tied to a RegistrationResultListener, whose activity it uses as context.
 * Mode 0 opens the registration web page. It tries a Custom Tab styled in the app's blue with
 * slide animations first, then a plain VIEW intent, then a toast if no app can open the page.
 * Every other mode dismisses the dialog and finishes the registration activity.
 */
package com.renneza.module.myps.activity;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.renneza.module.myps.R;
import com.renneza.module.myps.utils.ToastUtility;

import np.NPFog;

public final class RegisterLinkListener implements DialogInterface.OnClickListener {
    public final RegistrationResultListener registerListener;
    public final int mode;

    public RegisterLinkListener(RegistrationResultListener listener, int mode) {
        this.mode = mode;
        this.registerListener = listener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        RegistrationResultListener mYPSRegister$3 = this.registerListener;
        // The default branch comes first but matches every mode except 0.
        switch (this.mode) {
            default:
                dialogInterface.dismiss();
                MYPSRegister mYPSRegister = mYPSRegister$3.activity;
                mYPSRegister.finishAnimated(false);
                return;
            case 0:
                // Open the registration page in a custom tab, falling back to a browser
                CustomTabColorSchemeParams.Builder builder = new CustomTabColorSchemeParams.Builder();
                Context context = mYPSRegister$3.activity;
                // ORing with 0xff000000 forces full opacity, so a colour resource with a
                // transparent alpha byte still gives an opaque toolbar.
                builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorBlue) | 0xff000000);
                builder.setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorBlue) | 0xff000000);
                CustomTabsIntent.Builder builder2 = new CustomTabsIntent.Builder();
                // Shows the page title.
                builder2.setShowTitle(true);
                builder2.setDefaultColorSchemeParams(builder.build());
                builder2.setShareState(CustomTabsIntent.SHARE_STATE_ON);
                builder2.setStartAnimations(context, R.anim.slide_in, R.anim.slide_out);
                builder2.setExitAnimations(context, R.anim.slide_back_in, R.anim.slide_back_out);
                // The URL bar may hide as the page scrolls.
                builder2.setUrlBarHidingEnabled(true);
                try {
                    CustomTabsIntent customTabsIntent = builder2.build();
                    customTabsIntent.launchUrl(context, Uri.parse("https://accounts.example/account/register"));
                    return;
                } catch (ActivityNotFoundException e) {
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://accounts.example/account/register")));
                        return;
                    } catch (ActivityNotFoundException e2) {
                        ToastUtility.showToast(context, context.getString(NPFog.d(2102215738)));
                        return;
                    }
                }
        }
    }
}
