/*
 * Builds the support screen, where each row opens an action through a listener field created with
 * the activity: the FAQ in a Custom Tab, a confirm dialog for each of two social pages, app
 * sharing, and the terms or privacy pages in ActivityTerms. The FAQ listener tries a Custom Tab
 * first, then a plain browser intent, and shows a toast if both fail. onCreate only attaches these
 * listeners, and the toolbar's home item closes the screen.
 */
package com.renneza.antivirus.activity.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.ActivityTerms;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.language.Language;
import com.renneza.module.myps.utils.CustomDialog;
import com.renneza.module.myps.utils.ToastUtility;

import java.util.Arrays;
import java.util.List;

import np.NPFog;

public class SettingsSupport extends BaseActivity {

    public final View.OnClickListener faqClickListener = v -> {
        CustomTabColorSchemeParams.Builder builder = new CustomTabColorSchemeParams.Builder();
        // ORing with 0xff000000 sets the alpha byte to full, so the toolbar color is always
        // opaque.
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorWhite) | 0xff000000);
        builder.setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.colorWhite) | 0xff000000);

        CustomTabsIntent.Builder intent = new CustomTabsIntent.Builder();
        intent.setShowTitle(true);
        intent.setDefaultColorSchemeParams(builder.build());
        intent.enableUrlBarHiding();
        intent.setStartAnimations(this, R.anim.mypsdk_fade_in, R.anim.mypsdk_fade_out);
        intent.setExitAnimations(this, R.anim.mypsdk_fade_in, R.anim.mypsdk_fade_out);
        intent.addDefaultShareMenuItem();

        try {
            CustomTabsIntent site = intent.build();

            // FAQ pages exist only for "en" and "de"; any other language code, for example "fr",
            // opens the English page.
            String lang = Language.getLanguageCode();
            List<String> supported = Arrays.asList("en", "de");
            if (!supported.contains(lang)) {
                site.launchUrl(SettingsSupport.this, Uri.parse("https://www.examplevendor.example/en/faq"));
            } else {
                site.launchUrl(SettingsSupport.this, Uri.parse("https://www.examplevendor.example/" + lang + "/faq"));
            }
        } catch (Exception e1) {
            // If building or launching the Custom Tab throws, the same page is opened with a plain
            // ACTION_VIEW intent.
            try {
                String lang = Language.getLanguageCode();
                List<String> supported = Arrays.asList("en", "de");
                Uri site;
                if (!supported.contains(lang)) {
                    site = Uri.parse("https://www.examplevendor.example/en/faq");
                } else {
                    site = Uri.parse("https://www.examplevendor.example/" + lang + "/faq");
                }
                startActivity(new Intent(Intent.ACTION_VIEW, site));
            } catch (Exception e2) {
                // Reached only when the ACTION_VIEW fallback also fails.
                ToastUtility.showToastSafely(SettingsSupport.this, getString(NPFog.d(2102216624)));
            }
        }
    };

    public final View.OnClickListener facebookClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // The title string is formatted with the page handle. The confirm action is set
            // through setNegativeButtonRes and is a SocialLinkClickListener with code 0; the
            // second dialog below uses code 1.
            CustomDialog customDialog = new CustomDialog(SettingsSupport.this);
            customDialog.setMessageText(getString(NPFog.d(2102216300)));
            customDialog.setTitleText(String.format(getString(NPFog.d(2102216302)), "facebook.com/examplevendor"));
            customDialog.showCloseButton(android.R.string.cancel);
            customDialog.setNegativeButtonRes(android.R.string.yes, new SocialLinkClickListener(SettingsSupport.this, 0));
            customDialog.show();
        }
    };

    public final View.OnClickListener twitterClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            CustomDialog customDialog = new CustomDialog(SettingsSupport.this);
            customDialog.setMessageText(getString(NPFog.d(2102216303)));
            customDialog.setTitleText(String.format(getString(NPFog.d(2102216302)), "twitter.com/examplevendor"));
            customDialog.showCloseButton(android.R.string.cancel);
            customDialog.setNegativeButtonRes(android.R.string.yes, new SocialLinkClickListener(SettingsSupport.this, 1));
            customDialog.show();
        }
    };

    /**
     * The contact row shares the app through Utility.shareApp.
     */
    public final View.OnClickListener contactClickListener = v -> Utility.shareApp(this);

    /**
     * Terms and privacy both open ActivityTerms and differ only in the view extra, 0 here and 1
     * for privacy.
     */
    public final View.OnClickListener termsClickListener = v -> startActivityWithTransition(new Intent(this, ActivityTerms.class).putExtra("view", 0));

    public final View.OnClickListener privacyClickListener = v -> startActivityWithTransition(new Intent(this, ActivityTerms.class).putExtra("view", 1));

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(NPFog.d(2102609390));
        applyInsetsWithInitialPadding(findViewById(android.R.id.content));
        Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216266)), null);

        // The listener fields are created with the activity, so here they are only attached to
        // their rows.
        findViewById(NPFog.d(2102806397)).setOnClickListener(faqClickListener);
        findViewById(NPFog.d(2102805645)).setOnClickListener(facebookClickListener);
        findViewById(NPFog.d(2102804966)).setOnClickListener(twitterClickListener);
        findViewById(NPFog.d(2102806119)).setOnClickListener(contactClickListener);
        findViewById(NPFog.d(2102805630)).setOnClickListener(termsClickListener);
        findViewById(NPFog.d(2102805770)).setOnClickListener(privacyClickListener);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow finishes the screen; all other items go to the base class.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
