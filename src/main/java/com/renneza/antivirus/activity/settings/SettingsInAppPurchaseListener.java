package com.renneza.antivirus.activity.settings;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.renneza.antivirus.CheckActivity;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Looks up the existing purchase for the plan being upgraded, stores its token on the activity,
 * then resumes the upgrade.
 */
public final class SettingsInAppPurchaseListener implements PurchasesResponseListener {
    public final SettingsInApp$2 callback;
    public final CheckActivity.Subscription subscription;
    public final CheckActivity.Upgrade upgrade;

    public SettingsInAppPurchaseListener(SettingsInApp$2 callback, CheckActivity.Subscription subscription, CheckActivity.Upgrade upgrade) {
        this.callback = callback;
        this.subscription = subscription;
        this.upgrade = upgrade;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        SettingsInApp activity = callback.activity;
        // Response code 0 is the billing library's OK. For any other code the purchase list is not
        // scanned.
        if (billingResult.getResponseCode() == 0) {
            AbstractCollection sku = CheckActivity.Subscription.getSKU(subscription, upgrade);
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Purchase purchase = (Purchase) iterator.next();
                // Remember the first purchase in state 1 that covers all SKUs of the plan
                if (purchase.getPurchaseState() == 1 && sku.containsAll(purchase.getProducts())) {
                    activity.edition = purchase.getPurchaseToken();
                    break;
                }
            }
        }
        // Throws if the token is still null at this point, so querySkus runs only when an old
        // purchase token exists; an empty one means a new purchase.
        Objects.requireNonNull(activity.edition);
        callback.querySkus(subscription, upgrade);
    }
}
