/*
 * Shows one of two bundled pages, policy.html or disclosure.html, in a WebView built by
 * ModulePolicy. The int extra "view" picks the page, and the WebView state is kept across
 * recreation.
 */
package com.renneza.antivirus.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.language.Language;
import com.renneza.module.policy.ModulePolicy;

import np.NPFog;

public class ActivityTerms extends BaseActivity {
    public WebView webView;

    /**
     * Any exception while building or adding the WebView is only printed, which leaves webView
     * null and the container empty.
     */
    public final void loadPage(String page, Bundle savedInstanceState) {
        try {
            String htmlColor = String.format("#%06x", ContextCompat.getColor(this, R.color.accent_blue) & 0xFFFFFF);
            webView = ModulePolicy.createWebView(this, page, Language.getLanguageCode(), savedInstanceState);
            ((LinearLayout) findViewById(NPFog.d(2102806396))).addView(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2102609385));
        applyInsetsWithInitialPadding(findViewById(android.R.id.content));

        // A missing extra defaults to 0, the policy page. Values other than 0 or 1 load no page
        // and set up no toolbar.
        int view = getIntent().getIntExtra("view", 0);
        if (view == 0) {
            loadPage("policy.html", savedInstanceState);
            Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216401)), null);
        } else if (view == 1) {
            loadPage("disclosure.html", savedInstanceState);
            Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102216035)), null);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView state stored here comes back as savedInstanceState, which loadPage passes to
        // createWebView on recreation; the null check covers a failed load.
        if (webView != null) webView.saveState(outState);
    }
}
