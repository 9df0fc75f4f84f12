package com.renneza.antivirus.activity.settings;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.renneza.antivirus.CheckActivity;

import java.util.ArrayList;

/**
 * Billing connection listener of SettingsInApp: with a connection it loads the offers (or, in
 * manage mode, the current subscription), else it shows the billing error.
 */
class SettingsInApp$2 implements BillingClientStateListener {
    public final SettingsInApp activity;

    public SettingsInApp$2(SettingsInApp preferenceActivity) {
        this.activity = preferenceActivity;
    }

    /**
     * No reconnect is attempted, so the product views keep whatever state they had.
     */
    @Override
    public final void onBillingServiceDisconnected() {
    }

    @Override
    public final void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The stored "upgrade_v2" choice is optional; without it PRO is used.
            CheckActivity.Upgrade upgrade = CheckActivity.getUpgrade(activity);
            CheckActivity.Subscription currentSubscription = CheckActivity.getSubscription(activity);
            // Manage mode lists the existing subscription purchases first, while purchase mode
            // loads product details for the offers.
            if (activity.manageMode) {
                QueryPurchasesParams purchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS).build();
                activity.billingClient.queryPurchasesAsync(purchasesParams, new SettingsInAppPurchaseListener(this, currentSubscription, upgrade));
            } else querySkus(currentSubscription, upgrade);
        } else {
            // The connection is closed before the error is shown; close failures are ignored.
            // The UI update is posted to the main thread because this callback is not guaranteed
            // to run there.
            try {
                if (activity.billingClient != null)
                    activity.billingClient.endConnection();
            } catch (Throwable ignored) {
            }
            activity.runOnUiThread(new ResultUpdateRunnable(this, billingResult, 0));
        }
    }

    /**
     * Only the in-app lifetime SKUs are queried here. The subscription list is handed on to
     * ProductQueryListener, which queries it once the first answer is in, together with the
     * user's current state.
     */
    public final void querySkus(CheckActivity.Subscription currentSubscription, CheckActivity.Upgrade upgrade) {
        ArrayList<QueryProductDetailsParams.Product> purchaseSkuList = new ArrayList<>();
        String[] purchaseSkus = {"com.renneza.antivirus.sub.lifetime.dual.v1",
                "com.renneza.antivirus.sub.lifetime.gov.dual.v1",
                "com.renneza.antivirus.sub.lifetime.upgradepro2gov.dual.v1"};
        for (String sku : purchaseSkus) {
            purchaseSkuList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build());
        }
        ArrayList<QueryProductDetailsParams.Product> subscriptionSkuList = new ArrayList<>();
        // Month and year are in the same query, so applyProductDetails sees both prices together
        // and can compute the sale badge.
        String[] subscriptionSkus = {"antivirus.sub.month.dual.v1", "antivirus.sub.year.dual.v1", "antivirus.sub.year.gov.dual.v1"};
        for (String sku : subscriptionSkus) {
            subscriptionSkuList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku).setProductType(BillingClient.ProductType.SUBS).build());
        }
        // build() checks that the product list is set and not empty.
        QueryProductDetailsParams purchaseQueryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(purchaseSkuList).build();
        activity.billingClient.queryProductDetailsAsync(purchaseQueryParams,
                new ProductQueryListener(this, subscriptionSkuList, currentSubscription, upgrade, 0));
    }
}
