package com.renneza.antivirus.activity.settings;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.renneza.antivirus.CheckActivity;

import java.util.ArrayList;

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
        int responseCode = billingResult.a;
        // BILLING_OK equals BillingResponseCode.OK (0). Any other result clears every buy action
        // through resetProduct("", null).
        if (responseCode == SettingsInApp.BILLING_OK) {
            CheckActivity.Upgrade upgrade = CheckActivity.getUpgrade(activity);
            CheckActivity.Subscription currentSubscription = CheckActivity.getSubscription(activity);
            // Manage mode queries owned subscriptions first and does not call querySkus here.
            if (activity.manageMode) {
                QueryPurchasesParams.Builder purchasesBuilder = new QueryPurchasesParams.Builder(0);
                purchasesBuilder.a = "subs";
                activity.billingClient.queryPurchasesAsync(purchasesBuilder.build(), new BillingResponseListener(this, currentSubscription, upgrade, 0));
            } else querySkus(currentSubscription, upgrade);
        } else activity.resetProduct("", null);
    }

    /**
     * One-time and subscription products must be queried in separate calls because each query
     * carries one product type. The two responses can arrive in either order.
     */
    public final void querySkus(CheckActivity.Subscription currentSubscription, CheckActivity.Upgrade upgrade) {
        ArrayList<QueryProductDetailsParams.Product> purchaseSkuList = new ArrayList<>();
        String[] purchaseSkus = {"com.renneza.antivirus.sub.lifetime.dual.v1",
                "com.renneza.antivirus.sub.lifetime.gov.dual.v1",
                "com.renneza.antivirus.sub.lifetime.upgradepro2gov.dual.v1"};
        for (String sku : purchaseSkus) {
            QueryProductDetailsParams.Product.Builder productBuilder = new QueryProductDetailsParams.Product.Builder(0);
            productBuilder.a = sku;
            productBuilder.b = "inapp";
            purchaseSkuList.add(productBuilder.build());
        }
        BillingClient buyClient = activity.billingClient;
        QueryProductDetailsParams.Builder purchaseQueryBuilder = new QueryProductDetailsParams.Builder(0);
        purchaseQueryBuilder.setProductList(purchaseSkuList);
        buyClient.queryProductDetailsAsync(new QueryProductDetailsParams(purchaseQueryBuilder), new BillingResponseListener(this, currentSubscription, upgrade, 1));

        ArrayList<QueryProductDetailsParams.Product> subscriptionSkuList = new ArrayList<>();
        // Month and year are in the same query, so applyProductDetails sees both prices together
        // and can compute the sale badge.
        String[] subscriptionSkus = {"antivirus.sub.month.dual.v1", "antivirus.sub.year.dual.v1", "antivirus.sub.year.gov.dual.v1"};
        for (String sku : subscriptionSkus) {
            QueryProductDetailsParams.Product.Builder productBuilder = new QueryProductDetailsParams.Product.Builder(0);
            productBuilder.a = sku;
            productBuilder.b = "subs";
            subscriptionSkuList.add(productBuilder.build());
        }
        BillingClient subscriptionClient = activity.billingClient;
        QueryProductDetailsParams.Builder subscriptionQueryBuilder = new QueryProductDetailsParams.Builder(0);
        subscriptionQueryBuilder.setProductList(subscriptionSkuList);
        QueryProductDetailsParams subscriptionQueryParams = new QueryProductDetailsParams(subscriptionQueryBuilder);
        subscriptionClient.queryProductDetailsAsync(subscriptionQueryParams, new BillingResponseListener(this, currentSubscription, upgrade, 2));
    }
}
