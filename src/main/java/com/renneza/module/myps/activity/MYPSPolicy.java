/*
 * Shows a bundled HTML policy page in a WebView. onCreate picks the account or general page from
 * the intent's "view" extra and sets the toolbar title. loadPage builds the WebView and adds it to
 * the layout's container. createWebView chooses the asset for the device language and falls back
 * to the English copy when that file is missing. Links are handled by ExternalLinkWebViewClient;
 * JavaScript is on and file access is off.
 */
package com.renneza.module.myps.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;

import com.renneza.module.myps.R;
import com.renneza.module.myps.utils.Utility;

import java.io.File;

import kotlin.collections.ArraysKt;

import np.NPFog;

import unnamed.LongClickHandler;

public class MYPSPolicy extends BaseActivity {

    public WebView webView = null;

    public final WebView createWebView(final MYPSPolicy activity, String location) {
        // The WebView's context is built from a new, empty Configuration rather than the
        // activity's own configuration.
        webView = new WebView(activity.createConfigurationContext(new Configuration()));

        String defaultLang = "en";
        String lang;
        try {
            // Uses the first locale's language; an empty code or any failure falls back to "en".
            lang = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0).getLanguage();
            if (lang.isEmpty()) {
                lang = defaultLang;
            }
        } catch (Throwable t) {
            lang = defaultLang;
        }

        String rawPath = "myps/" + lang + "/" + location;
        String sep = File.separator;
        // For language "fr" and "myps_policy.html", the raw path "myps/fr/myps_policy.html" splits
        // into the directory "myps/fr" and the file name "myps_policy.html".
        String fileName = rawPath.contains(sep) ? rawPath.substring(rawPath.lastIndexOf(sep) + 1) : rawPath;
        String dirPath = rawPath.contains(sep) ? rawPath.substring(0, rawPath.lastIndexOf(sep)) : "";

        // Fall back to the English page when no localized asset exists
        boolean exists = false;
        try {
            // A listing failure leaves exists false, which selects the English path.
            String[] list = getResources().getAssets().list(dirPath);
            exists = list != null && ArraysKt.contains(list, fileName);
        } catch (Throwable t) {
        }

        String assetPath = exists ? rawPath : "myps/" + defaultLang + "/" + location;

        webView.loadUrl("file:///android_asset/" + assetPath);

        webView.setLongClickable(false);
        webView.setOnLongClickListener(new LongClickHandler(0));
        // A colour value of 0 is fully transparent, so the layout behind shows through.
        webView.setBackgroundColor(0);

        webView.setWebViewClient(new ExternalLinkWebViewClient(activity));

        WebSettings webSettings = webView.getSettings();
        // Scripts may run in the page, while every file-access setting is turned off for the
        // loaded content.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        return webView;
    }

    public final void loadPage(String location) {
        try {
            int primaryColor = ContextCompat.getColor(this, R.color.accent_blue);

            String colorHex = String.format("#%06x", 0xFFFFFF & primaryColor);

            WebView contentView = createWebView(this, location);

            ((LinearLayout) findViewById(NPFog.d(2102806396))).addView(contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(NPFog.d(2102609271));
        BaseActivity.applyInsetsWithInitialPadding(findViewById(android.R.id.content));

        // Only the value 1 selects the account policy; a missing extra defaults to 0 and shows the
        // general policy.
        if (getIntent().getIntExtra("view", DEFAULT) == 1) {
            loadPage("myps_policy_account.html");
            Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216592)));
        } else {
            loadPage("myps_policy.html");
            Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216580)));
        }
    }

    public static final int DEFAULT = 0;
}
