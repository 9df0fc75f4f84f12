/*
 * Callback whose two untyped fields are read differently by each entry point, so each use needs
 * matching constructor arguments or the casts throw ClassCastException. As a package listener, the
 * owner is a DeviceMatchCallback and the argument a TinyDB. As a purchases listener, the owner is
 * a map from SKU to GPlayPurchase and the argument a BillingClient.
 */
package com.renneza.antivirus;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.rules.LifeRule;
import com.renneza.antivirus.modules.scanner.utility.Listener;
import com.renneza.antivirus.utility.Utility;
import com.renneza.module.myps.model.basic.GPlayPurchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PurchaseCheckListener implements Listener.PackageChanged, PurchasesResponseListener {
    public final Object owner;
    public final Object argument;

    public PurchaseCheckListener(Object owner, Object argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onPackageChanged(Match match) {
        DeviceMatchCallback callback = (DeviceMatchCallback) this.owner;
        TinyDB tinyDB = (TinyDB) this.argument;

        // firstCheck is written before the risk test, so it is set for every match, risky or not.
        tinyDB.putBoolean2("firstCheck", true);

        if (match.getType().risk() > AI.Type.NONE.risk() && match.getMatch().getTags().contains(LifeRule.RuleTag.createFakeApp())) {

            tinyDB.putBoolean2("self_fake_app", true);

            DeviceCallback outer = callback.outer;
            outer.device.getMatches().addMatch(match, true, true, false, false);
            Utility.createEngineFile(outer.device);

            // Any Throwable from the Crashlytics call is swallowed, so a reporting failure does
            // not propagate out of onPackageChanged after the match is recorded.
            try {
                FirebaseCrashlytics.a().a.g("isFakeApp", Boolean.toString(true));
            } catch (Throwable ignored) {

            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onQueryPurchasesResponse(BillingResult lastResult, List<Purchase> purchases) {
        HashMap p = (HashMap) this.owner;
        BillingClient bc = (BillingClient) this.argument;
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = CheckActivity.acknowledgePurchaseListener;
        // Purchases are processed only when lastResult.a is 0; any other value leaves the map
        // unchanged.
        if (lastResult.a == 0) {
            for (Purchase purchase : purchases) {
                if (purchase.b() == Purchase.PurchaseState.PURCHASED) {
                    // Every SKU of one purchase maps to the same order id and token; a later
                    // purchase with the same SKU replaces the earlier map entry.
                    for (String sku : (ArrayList<String>) purchase.a()) {
                        purchase.c();
                        p.put(sku, new GPlayPurchase(purchase.getOrderId(), purchase.getPurchaseToken()));
                    }
                    // optBoolean falls back to true when the flag is absent, so only purchases
                    // explicitly marked unacknowledged are acknowledged here.
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        String token = purchase.c();
                        // A null token aborts the whole callback with IllegalArgumentException,
                        // leaving later purchases in the list unprocessed.
                        if (token == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        AcknowledgePurchaseParams params = new AcknowledgePurchaseParams(0);
                        params.a = token;
                        bc.acknowledgePurchase(params, CheckActivity.acknowledgePurchaseListener);
                    }
                }
            }
        }
    }
}
