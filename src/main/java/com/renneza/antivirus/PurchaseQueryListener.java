/*
 * Two-stage purchase query callback, chained by mode. In mode 0, on success it forwards the result
 * to the delegate and queries "subs" purchases with a new mode-1 instance that carries this first
 * result as its payload; on failure it only runs the click listener. In mode 1 it forwards the
 * second result to the delegate. When both results succeeded, it then sorts the SKUs gathered in
 * the shared purchases map into a subscription plan and an upgrade tier stored in TinyDB. The map
 * is read right after the delegate runs, so whatever the delegate adds for this query is included.
 */
package com.renneza.antivirus;

import android.content.Context;
import android.view.View;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.renneza.antivirus.activity.settings.SettingsScan;
import com.renneza.module.BaseFirebaseMessaging;
import com.renneza.module.myps.model.basic.GPlayPurchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PurchaseQueryListener implements PurchasesResponseListener {
    public final View.OnClickListener clickListener;
    public final PurchasesResponseListener delegate;
    public final TinyDB tinyDB;
    public final HashMap purchases;
    public final Context context;
    /**
     * Selects the stage: 0 for the first query, any other value for the follow-up.
     */
    public final int mode;
    /**
     * The BillingClient in mode 0, and the first query's BillingResult in mode 1.
     */
    public final Object payload;

    public PurchaseQueryListener(View.OnClickListener onClickListener, PurchasesResponseListener purchasesResponseListener, Object obj, TinyDB tinyDB2, HashMap hashMap, Context context2, int i) {
        this.mode = i;
        this.clickListener = onClickListener;
        this.delegate = purchasesResponseListener;
        this.payload = obj;
        this.tinyDB = tinyDB2;
        this.purchases = hashMap;
        this.context = context2;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        int i = this.mode;
        PurchasesResponseListener purchasesResponseListener = this.delegate;
        switch (i) {
            case 0: {
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = CheckActivity.acknowledgePurchaseListener;
                // Only a billingResult.a of 0 continues the chain; any other value ends it with a
                // single click-listener call.
                if (billingResult.a == 0) {
                    purchasesResponseListener.onQueryPurchasesResponse(billingResult, list);
                    // The follow-up instance reuses this one's listener, delegate, store, map and
                    // context, so purchases from both queries build up in the same map.
                    QueryPurchasesParams.Builder builder = new QueryPurchasesParams.Builder(0);
                    builder.a = "subs";
                    ((BillingClient) this.payload).queryPurchasesAsync(builder.a(), new PurchaseQueryListener(this.clickListener, purchasesResponseListener, billingResult, this.tinyDB, this.purchases, this.context, 1));
                } else {
                    this.clickListener.onClick((View) null);
                }
                return;
            }
            default: {
                // The first query's result, passed as payload when mode 0 built this instance.
                BillingResult lastResult = (BillingResult) this.payload;
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = CheckActivity.acknowledgePurchaseListener;
                if (billingResult.a == 0) {
                    purchasesResponseListener.onQueryPurchasesResponse(billingResult, list);
                    // For an instance built by mode 0, lastResult.a is already 0, so this test
                    // then depends only on the current result.
                    if (lastResult.a == 0 && billingResult.a == 0) {
                        // The full key set, covering SKUs from both queries, is saved as sku_list
                        // before any classification.
                        ArrayList arrayList = new ArrayList(this.purchases.keySet());
                        this.tinyDB.putStringList("sku_list", arrayList);
                        // The gov tier applies when the map holds a lifetime gov SKU (single or
                        // dual), a plain lifetime SKU together with a pro-to-gov upgrade SKU, or a
                        // yearly gov SKU. Example: keys {sub.lifetime,
                        // sub.lifetime.upgradepro2gov} match the middle clause and yield Lifetime
                        // plus GOV.
                        if (this.purchases.containsKey("com.renneza.antivirus.sub.lifetime.gov")
                                || this.purchases.containsKey("com.renneza.antivirus.sub.lifetime.gov.dual.v1")
                                || ((this.purchases.containsKey("com.renneza.antivirus.sub.lifetime")
                                || this.purchases.containsKey("com.renneza.antivirus.sub.lifetime.dual.v1"))
                                && (this.purchases.containsKey("com.renneza.antivirus.sub.lifetime.upgradepro2gov")
                                || this.purchases.containsKey("com.renneza.antivirus.sub.lifetime.upgradepro2gov.dual.v1")))
                                || this.purchases.containsKey("com.renneza.antivirus.sub.year.gov")
                                || this.purchases.containsKey("antivirus.sub.year.gov.dual.v1")) {
                            // Lifetime wins over yearly when both are owned: this test repeats the
                            // lifetime clauses, so only a yearly gov SKU without them falls
                            // through to Month12.
                            if (this.purchases.containsKey("com.renneza.antivirus.sub.lifetime.gov")
                                    || this.purchases.containsKey("com.renneza.antivirus.sub.lifetime.gov.dual.v1")
                                    || ((this.purchases.containsKey("com.renneza.antivirus.sub.lifetime")
                                    || this.purchases.containsKey("com.renneza.antivirus.sub.lifetime.dual.v1"))
                                    && (this.purchases.containsKey("com.renneza.antivirus.sub.lifetime.upgradepro2gov")
                                    || this.purchases.containsKey("com.renneza.antivirus.sub.lifetime.upgradepro2gov.dual.v1")))) {
                                this.tinyDB.putObject(CheckActivity.Subscription.Lifetime, "subscription");
                                String[] strArr = {"com.renneza.antivirus.sub.lifetime.gov",
                                        "com.renneza.antivirus.sub.lifetime.gov.dual.v1",
                                        "com.renneza.antivirus.sub.lifetime.upgradepro2gov",
                                        "com.renneza.antivirus.sub.lifetime.upgradepro2gov.dual.v1"};
                                // Looks up the first stored purchase of this plan
                                for (int index = 0; index < strArr.length && (GPlayPurchase) this.purchases.get(strArr[index]) == null; index++) {
                                }
                            } else {
                                this.tinyDB.putObject(CheckActivity.Subscription.Month12, "subscription");
                                String[] strArr = {"com.renneza.antivirus.sub.year.gov",
                                        "antivirus.sub.year.gov.dual.v1"};
                                // Looks up the first stored purchase of this plan
                                for (int index = 0; index < strArr.length && (GPlayPurchase) this.purchases.get(strArr[index]) == null; index++) {
                                }
                            }
                            // Every gov outcome stores GOV as the upgrade, clears trial and passes
                            // false to updateTopicSubscription.
                            this.tinyDB.putObject(CheckActivity.Upgrade.GOV, "upgrade_v2");
                            this.tinyDB.putBoolean2("trial", false);
                            BaseFirebaseMessaging.updateTopicSubscription(false);
                        } else if (this.purchases.containsKey("com.renneza.antivirus.sub.lifetime")
                                || this.purchases.containsKey("com.renneza.antivirus.sub.lifetime.dual.v1")
                                || this.purchases.containsKey("com.renneza.antivirus.sub.year")
                                || this.purchases.containsKey("com.renneza.antivirus.sub.year.v2")
                                || this.purchases.containsKey("antivirus.sub.year.dual.v1")
                                || this.purchases.containsKey("com.renneza.antivirus.sub.month")
                                || this.purchases.containsKey("antivirus.sub.month.dual.v1")) {
                            // Reached only when no gov condition matched. Inside the pro tier the
                            // order is lifetime, then any yearly SKU, then monthly. Example: keys
                            // {sub.year.v2, sub.month} yield Month12.
                            if (!this.purchases.containsKey("com.renneza.antivirus.sub.lifetime") && !this.purchases.containsKey("com.renneza.antivirus.sub.lifetime.dual.v1")) {
                                if (!this.purchases.containsKey("com.renneza.antivirus.sub.year") && !this.purchases.containsKey("com.renneza.antivirus.sub.year.v2") && !this.purchases.containsKey("antivirus.sub.year.dual.v1")) {
                                    // Monthly is the last choice here; the outer test guarantees
                                    // at least one month SKU is present.
                                    this.tinyDB.putObject(CheckActivity.Subscription.Month, "subscription");
                                    String[] strArr = {"com.renneza.antivirus.sub.month", "antivirus.sub.month.dual.v1"};
                                    // Looks up the first stored purchase of this plan
                                    for (int index = 0; index < strArr.length && (GPlayPurchase) this.purchases.get(strArr[index]) == null; index++) {
                                    }
                                } else {
                                    this.tinyDB.putObject(CheckActivity.Subscription.Month12, "subscription");
                                    String[] strArr2 = {"com.renneza.antivirus.sub.year", "com.renneza.antivirus.sub.year.v2", "antivirus.sub.year.dual.v1"};
                                    // Looks up the first stored purchase of this plan
                                    for (int index = 0; index < strArr2.length && (GPlayPurchase) this.purchases.get(strArr2[index]) == null; index++) {
                                    }
                                }
                            } else {
                                this.tinyDB.putObject(CheckActivity.Subscription.Lifetime, "subscription");
                                String[] strArr3 = {"com.renneza.antivirus.sub.lifetime", "com.renneza.antivirus.sub.lifetime.dual.v1"};
                                // Looks up the first stored purchase of this plan
                                for (int index = 0; index < strArr3.length && (GPlayPurchase) this.purchases.get(strArr3[index]) == null; index++) {
                                }
                            }
                            // Mirrors the gov branch with PRO as the upgrade: trial is cleared and
                            // false is passed to updateTopicSubscription.
                            this.tinyDB.putObject(CheckActivity.Upgrade.PRO, "upgrade_v2");
                            this.tinyDB.putBoolean2("trial", false);
                            BaseFirebaseMessaging.updateTopicSubscription(false);
                        } else {
                            // Nothing owned: the free state (as SubscriptionListener writes it)
                            this.tinyDB.putObject(CheckActivity.Upgrade.PRO, "upgrade_v2");
                            this.tinyDB.putObject(CheckActivity.Subscription.None, "subscription");
                            // Unlike the paid branches, this one leaves trial as stored, passes
                            // true to updateTopicSubscription and cancels the scheduled scan
                            // through the saved context.
                            BaseFirebaseMessaging.updateTopicSubscription(true);
                            SettingsScan.cancelScheduledScan(this.context);
                        }
                    }
                    // Each path through mode 1 calls the click listener once, whether or not the
                    // SKUs were reclassified.
                    this.clickListener.onClick((View) null);
                } else {
                    this.clickListener.onClick((View) null);
                }
                return;
            }
        }
    }
}
