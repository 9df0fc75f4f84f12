/*
 * Stops the policy WebView from following links itself: each requested URL is sent to ACTION_VIEW
 * through MYPSPolicy. Returning true blocks loading even when no app can open the link and the
 * exception is only printed.
 */
package com.renneza.module.myps.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ExternalLinkWebViewClient extends WebViewClient {
    public final MYPSPolicy policy;

    public ExternalLinkWebViewClient(MYPSPolicy policy) {
        this.policy = policy;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        try {
            policy.startActivity(new Intent("android.intent.action.VIEW", request.getUrl()));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
        return true;
    }
}
