/*
 * Chains two product-detail queries and hands both results to the UI. A kind-0 listener receives
 * the first response, with the second product list in data. On success it starts the second query
 * with a kind-1 listener that carries the first result, and that listener posts a
 * ProductDetailsUpdater to the activity's UI thread. If the first query fails, a
 * ResultUpdateRunnable of kind 1 is posted and no second query is made.
 */
package com.renneza.antivirus.activity.settings;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.renneza.antivirus.CheckActivity;

import java.util.ArrayList;

public final class ProductQueryListener implements ProductDetailsResponseListener {
    /**
     * Selects the role: 0 handles the first response, and any other value handles the second.
     */
    public final int kind;
    public final SettingsInApp$2 owner;
    /**
     * For kind 0, the product list for the second query; for other kinds, the first query's
     * result.
     */
    public final Object data;
    public final CheckActivity.Subscription subscription;
    public final CheckActivity.Upgrade upgrade;

    public ProductQueryListener(SettingsInApp$2 settingsInApp2, Object obj, CheckActivity.Subscription subscription,
            CheckActivity.Upgrade upgrade, int i) {
        this.kind = i;
        this.owner = settingsInApp2;
        this.data = obj;
        this.subscription = subscription;
        this.upgrade = upgrade;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
        int i = this.kind;
        Object obj = this.data;
        SettingsInApp$2 settingsInApp2 = this.owner;
        switch (i) {
            case 0:
                ArrayList arrayList = (ArrayList) obj;
                int responseCode = billingResult.getResponseCode();
                SettingsInApp settingsInApp = settingsInApp2.activity;
                if (responseCode != 0) {
                    // Showing the error touches views, so it is moved to the UI thread.
                    settingsInApp.runOnUiThread(new ResultUpdateRunnable(settingsInApp2, billingResult, 1));
                    return;
                }
                BillingClient billingClient = settingsInApp.billingClient;
                QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                builder.setProductList(arrayList);
                // build() rejects a missing or empty product list with an IllegalArgumentException.
                // Second query; its result is combined with the first one afterwards
                billingClient.queryProductDetailsAsync(builder.build(),
                        new ProductQueryListener(settingsInApp2, queryProductDetailsResult, this.subscription,
                                this.upgrade, 1));
                return;
            default:
                // Only the second response's billing result reaches ProductDetailsUpdater's
                // success check; case 0 has already checked the first.
                QueryProductDetailsResult queryProductDetailsResult2 = (QueryProductDetailsResult) obj;
                settingsInApp2.activity.runOnUiThread(new ProductDetailsUpdater(settingsInApp2, billingResult,
                        queryProductDetailsResult2, queryProductDetailsResult, this.subscription, this.upgrade));
                return;
        }
    }
}
