/*
 * Reacts to results of the Play Billing purchase flow for the in-app settings screen. On a
 * successful result that carries purchases, each completed purchase is acknowledged if needed and
 * its product ids are mapped to a subscription tier stored in the activity's tinyDB, then one
 * non-cancelable dialog reports the outcome. Pending purchases only change which texts that dialog
 * shows. A successful result with no purchases, or an already-owned result, falls back to
 * CheckActivity.refreshSubscription, and other results are ignored.
 */
package com.renneza.antivirus.activity.settings;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.utility.dialog.CustomDialog;
import com.renneza.module.BaseFirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseUpdateListener implements PurchasesUpdatedListener {
    public final SettingsInApp activity;

    public PurchaseUpdateListener(SettingsInApp activity) {
        this.activity = activity;
    }

    @Override
    public final void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        SettingsInApp activity = this.activity;
        int responseCode = result.getResponseCode();
        // Code 0 is the billing library's OK response.
        if (responseCode == 0) {
            if (list != null && !list.isEmpty()) {
                // Single-element array used as a flag: it becomes true if any purchase in the list
                // is pending and stays true for the rest of the loop.
                boolean[] hasPending = {false};
                for (Purchase purchase : list) {
                    // In the billing library, state 1 is PURCHASED and state 2 is PENDING, and
                    // purchases in any other state are skipped.
                    if (purchase.getPurchaseState() == 1) {
                        if (!purchase.isAcknowledged()) {
                            // Throws if the purchase token is missing
                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            // Acknowledgement runs asynchronously with activity.mutex as the
                            // response listener, and purchases that are already acknowledged are
                            // not sent again.
                            activity.billingClient.acknowledgePurchase(acknowledgePurchaseParams, activity.mutex);
                        }
                        ArrayList purchases = new ArrayList(purchase.getProducts());
                        // The GOV product ids are tested first, so a purchase listing both a GOV
                        // and a plain product is stored as GOV. A purchase matching neither set
                        // stores nothing, but it was still acknowledged above.
                        if (purchases.contains("com.renneza.antivirus.sub.lifetime.gov.dual.v1") || purchases.contains("com.renneza.antivirus.sub.lifetime.upgradepro2gov.dual.v1") || purchases.contains("antivirus.sub.year.gov.dual.v1")) {
                            // Lifetime wins over yearly, so a purchase carrying both ids is stored
                            // as Lifetime.
                            if (purchases.contains("com.renneza.antivirus.sub.lifetime.gov.dual.v1") || purchases.contains("com.renneza.antivirus.sub.lifetime.upgradepro2gov.dual.v1")) {
                                activity.tinyDB.putObject(CheckActivity.Subscription.Lifetime, "subscription");
                            } else {
                                activity.tinyDB.putObject(CheckActivity.Subscription.Month12, "subscription");
                            }
                            activity.tinyDB.putObject(CheckActivity.Upgrade.GOV, "upgrade_v2");
                            activity.tinyDB.putBoolean2("trial", false);
                            BaseFirebaseMessaging.updateTopicSubscription(false);
                        } else if (purchases.contains("com.renneza.antivirus.sub.lifetime.dual.v1") || purchases.contains("antivirus.sub.year.dual.v1") || purchases.contains("antivirus.sub.month.dual.v1")) {
                            if (purchases.contains("com.renneza.antivirus.sub.lifetime.dual.v1")) {
                                activity.tinyDB.putObject(CheckActivity.Subscription.Lifetime, "subscription");
                            } else if (purchases.contains("antivirus.sub.year.dual.v1")) {
                                activity.tinyDB.putObject(CheckActivity.Subscription.Month12, "subscription");
                            } else {
                                activity.tinyDB.putObject(CheckActivity.Subscription.Month, "subscription");
                            }
                            activity.tinyDB.putObject(CheckActivity.Upgrade.GOV, "upgrade_v2");
                            activity.tinyDB.putBoolean2("trial", false);
                            BaseFirebaseMessaging.updateTopicSubscription(false);
                        }
                    } else if (purchase.getPurchaseState() == 2) {
                        hasPending[0] = true;
                    }
                }
                // The dialog appears once per callback, after the loop, even when no purchase
                // matched a known product.
                CustomDialog dialog = new CustomDialog(activity);
                // If any purchase was pending, the first id of each pair is used, otherwise the
                // second.
                dialog.setTitleText(hasPending[0] ? 2131886358 : 2131886364);
                dialog.setMessageText(hasPending[0] ? 2131886260 : 2131886347);
                dialog.showPositiveButton(2131886764, new DialogButtonClickListener(4, activity));
                // Not cancelable, so it can only be closed through the positive button's listener.
                dialog.setCancelable(false);
                dialog.show();
            } else {
                CheckActivity.refreshSubscription(activity, true, null);
            }
        } else {
            // Code 7 is ITEM_ALREADY_OWNED, and the existing ownership is reloaded rather than
            // reported in a dialog.
            if (responseCode == 7) {
                CheckActivity.refreshSubscription(activity, true, null);
            }
        }
    }


}
