package com.renneza.module.policy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's bundled HTML pages (terms, privacy), shown in a WebView.
 */
public final class ModulePolicy {
    private ModulePolicy() {
    }

    /**
     * A WebView with the asset page "policy/<langCode>/<page>", or the English page when that
     * language has none. A saved state (from WebView.saveState) is restored instead of loading.
     */
    public static WebView createWebView(Activity activity, String page, String langCode, Bundle savedInstanceState) {
        WebView webView = new WebView(activity);
        webView.setBackgroundColor(0);
        webView.setLongClickable(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        if (savedInstanceState != null && webView.restoreState(savedInstanceState) != null) {
            return webView;
        }
        String lang = langCode == null || langCode.isEmpty() ? "en" : langCode;
        boolean exists = false;
        try {
            String[] list = activity.getAssets().list("policy/" + lang);
            if (list != null) {
                for (String name : list) {
                    if (name.equals(page)) exists = true;
                }
            }
        } catch (Exception ignored) {
        }
        webView.loadUrl("file:///android_asset/policy/" + (exists ? lang : "en") + "/" + page);
        return webView;
    }
}
