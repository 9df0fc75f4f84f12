/*
 * Runs a two-step Google Play Billing purchase check and turns its result into stored upgrade
 * state. Kind 0 gets the first purchases query and passes it to the PurchaseHandler. It then
 * queries subscription purchases through the BillingClient in payload, using a kind 1 listener
 * that carries this first BillingResult. Kind 1 passes the second list to the handler and, when
 * both results succeeded, sorts the keys of the shared purchases map into a GOV tier, a PRO tier
 * or none, saving the outcome in TinyDB. The callback fires with null whenever a step ends without
 * starting another.
 */
package unnamed;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.settings.SettingsScan;
import com.renneza.module.BaseFirebaseMessaging;
import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.model.basic.GPlayPurchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SubscriptionListener implements PurchasesResponseListener {
    public final ActionClickListener callback;
    public final PurchaseHandler purchaseListener;
    public final TinyDB prefs;
    public final HashMap<String, GPlayPurchase> purchases;
    public final Context context;
    /**
     * Holds the BillingClient for kind 0 and the first step's BillingResult for kind 1;
     * onQueryPurchasesResponse casts it according to kind.
     */
    public final Object payload;
    public final int kind;

    public SubscriptionListener(ActionClickListener callback, PurchaseHandler purchaseListener, Object payload, TinyDB prefs, HashMap<String, GPlayPurchase> purchases, Context context, int kind) {
        this.callback = callback;
        this.purchaseListener = purchaseListener;
        this.prefs = prefs;
        this.purchases = purchases;
        this.context = context;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult result2, List list) {
        int i = this.kind;
        Object o = this.payload;
        SubscriptionListener subscriptionListener;

        switch (i) {
            case 0:
                BillingClient billingClient = (BillingClient) o;
                CheckState checkState = CheckActivity.state;
                // Response code 0 is BillingResponseCode.OK; any other code skips the subscription
                // query and goes straight to the callback.
                if (result2.getResponseCode() == 0) {
                    PurchaseHandler purchaseHandler = this.purchaseListener;
                    purchaseHandler.handlePurchases(result2, list);
                    // The callback, handler, prefs, map and context are passed through unchanged,
                    // so both steps share one purchases map.
                    subscriptionListener = new SubscriptionListener(this.callback, purchaseHandler, result2, this.prefs, this.purchases, this.context, 1);

                    QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
                    // subs is the Play Billing product type for subscriptions.
                    builder.setProductType("subs");
                    final QueryPurchasesParams params = builder.build();

                    billingClient.queryPurchasesAsync(params, subscriptionListener);
                    return;
                }
                this.callback.onClick(null);
                return;
            default:
                BillingResult billingResult = (BillingResult) o;
                CheckState checkState2 = CheckActivity.state;
                if (result2.getResponseCode() == 0) {
                    this.purchaseListener.handlePurchases(result2, list);
                    // billingResult is the first step's result, so sorting requires both queries
                    // to have returned OK. If the first did not, nothing is written, but the
                    // callback still fires.
                    if (billingResult.getResponseCode() == 0 && result2.getResponseCode() == 0) {
                        // Every key in the map is saved under sku_list before sorting; the free
                        // branch below removes it again.
                        ArrayList arrayList = new ArrayList(this.purchases.keySet());
                        TinyDB tinyDB = this.prefs;
                        tinyDB.putList("sku_list", arrayList);
                        HashMap<String, GPlayPurchase> hashMap = this.purchases;
                        boolean containsKey = hashMap.containsKey("com.renneza.antivirus.sub.lifetime.gov");
                        Context context = this.context;
                        // Keys here are named from sub onward. The GOV tier takes any gov lifetime
                        // or gov year key, or a plain lifetime key together with an upgradepro2gov
                        // key. For example, {sub.lifetime, sub.lifetime.upgradepro2gov} qualifies,
                        // while sub.lifetime alone falls through to the PRO checks.
                        if (containsKey || hashMap.containsKey("com.renneza.antivirus.sub.lifetime.gov.dual.v1") || hashMap.containsKey("com.renneza.antivirus.sub.year.gov") || hashMap.containsKey("antivirus.sub.year.gov.dual.v1") || ((hashMap.containsKey("com.renneza.antivirus.sub.lifetime") || hashMap.containsKey("com.renneza.antivirus.sub.lifetime.dual.v1")) && (hashMap.containsKey("com.renneza.antivirus.sub.lifetime.upgradepro2gov") || hashMap.containsKey("com.renneza.antivirus.sub.lifetime.upgradepro2gov.dual.v1")))) {
                            // This is true only when GOV was reached through a year.gov key alone,
                            // with no gov lifetime key and no lifetime plus upgrade pair; for
                            // example, {sub.year.gov} stores Month12.
                            if (!hashMap.containsKey("com.renneza.antivirus.sub.lifetime.gov") && !hashMap.containsKey("com.renneza.antivirus.sub.lifetime.gov.dual.v1") && ((!hashMap.containsKey("com.renneza.antivirus.sub.lifetime") && !hashMap.containsKey("com.renneza.antivirus.sub.lifetime.dual.v1")) || (!hashMap.containsKey("com.renneza.antivirus.sub.lifetime.upgradepro2gov") && !hashMap.containsKey("com.renneza.antivirus.sub.lifetime.upgradepro2gov.dual.v1")))) {
                                tinyDB.putObject(CheckActivity.Subscription.Month12, "subscription");
                                String[] strArr = {"com.renneza.antivirus.sub.year.gov", "antivirus.sub.year.gov.dual.v1"};
                                GPlayPurchase gPlayPurchase = null;
                                // Takes the first key present, in array order. One of the two
                                // year.gov keys must exist here, because the outer test passed
                                // without either lifetime route.
                                for (int i2 = 0; i2 < 2; i2++) {
                                    gPlayPurchase = (GPlayPurchase) hashMap.get(strArr[i2]);
                                    if (gPlayPurchase != null) {
                                        break;
                                    }
                                }
                                MYPS.updatePurchase(context, gPlayPurchase);
                            } else {
                                // Reached through a gov lifetime key or through the lifetime plus
                                // upgrade pair.
                                tinyDB.putObject(CheckActivity.Subscription.Lifetime, "subscription");
                                String[] strArr2 = {"com.renneza.antivirus.sub.lifetime.gov", "com.renneza.antivirus.sub.lifetime.gov.dual.v1", "com.renneza.antivirus.sub.lifetime.upgradepro2gov", "com.renneza.antivirus.sub.lifetime.upgradepro2gov.dual.v1"};
                                GPlayPurchase gPlayPurchase2 = null;
                                // The plain lifetime keys are not in this array. So for
                                // {sub.lifetime, sub.lifetime.upgradepro2gov.dual.v1}, the
                                // reported purchase is the upgradepro2gov.dual.v1 one.
                                for (int i2 = 0; i2 < 4; i2++) {
                                    String str3 = strArr2[i2];
                                    gPlayPurchase2 = hashMap.get(str3);
                                    if (gPlayPurchase2 != null) {
                                        break;
                                    }
                                }
                                MYPS.updatePurchase(context, gPlayPurchase2);
                            }
                            // Both GOV outcomes store the GOV upgrade marker, turn trial off and
                            // call updateTopicSubscription with false.
                            tinyDB.putObject(CheckActivity.Upgrade.GOV, "upgrade_v2");
                            tinyDB.putBoolean2("trial", false);
                            BaseFirebaseMessaging.updateTopicSubscription(false);
                        } else {
                            // None of the PRO SKUs is present, so the app reverts to the free
                            // state. That means PRO upgrade marker, no subscription, sku_list
                            // removed, the automatic scan cancelled, and a null purchase reported.
                            if (!hashMap.containsKey("com.renneza.antivirus.sub.lifetime") && !hashMap.containsKey("com.renneza.antivirus.sub.lifetime.dual.v1") && !hashMap.containsKey("com.renneza.antivirus.sub.year") && !hashMap.containsKey("com.renneza.antivirus.sub.year.v2") && !hashMap.containsKey("antivirus.sub.year.dual.v1") && !hashMap.containsKey("com.renneza.antivirus.sub.month") && !hashMap.containsKey("antivirus.sub.month.dual.v1")) {
                                tinyDB.putObject(CheckActivity.Upgrade.PRO, "upgrade_v2");
                                tinyDB.putObject(CheckActivity.Subscription.None, "subscription");
                                BaseFirebaseMessaging.updateTopicSubscription(true);
                                // This removes the sku_list written earlier in the same call,
                                // through the preferences editor's apply.
                                tinyDB.prefs.edit().remove("sku_list").apply();
                                SettingsScan.cancelScheduledScan(context);
                                MYPS.updatePurchase(context, null);
                            } else {
                                // Within PRO, lifetime keys win over year keys, and year keys win
                                // over month keys.
                                if (hashMap.containsKey("com.renneza.antivirus.sub.lifetime") || hashMap.containsKey("com.renneza.antivirus.sub.lifetime.dual.v1")) {
                                    tinyDB.putObject(CheckActivity.Subscription.Lifetime, "subscription");
                                    String[] strArr4 = {"com.renneza.antivirus.sub.lifetime", "com.renneza.antivirus.sub.lifetime.dual.v1"};
                                    GPlayPurchase gPlayPurchase3 = null;
                                    for (int i2 = 0; i2 < 2; i2++) {
                                        String str6 = strArr4[i2];
                                        gPlayPurchase3 = hashMap.get(str6);
                                        if (gPlayPurchase3 != null) {
                                            break;
                                        }
                                    }
                                    MYPS.updatePurchase(context, gPlayPurchase3);
                                } else if (!hashMap.containsKey("com.renneza.antivirus.sub.year") && !hashMap.containsKey("com.renneza.antivirus.sub.year.v2") && !hashMap.containsKey("antivirus.sub.year.dual.v1")) {
                                    // No lifetime key and no year key is present, so one of the
                                    // month keys must be, since the free test above failed.
                                    tinyDB.putObject(CheckActivity.Subscription.Month, "subscription");
                                    String[] strArr6 = {"com.renneza.antivirus.sub.month", "antivirus.sub.month.dual.v1"};
                                    GPlayPurchase gPlayPurchase4 = null;
                                    for (int i2 = 0; i2 < 2; i2++) {
                                        gPlayPurchase4 = (GPlayPurchase) hashMap.get(strArr6[i2]);
                                        if (gPlayPurchase4 != null) {
                                            break;
                                        }
                                    }
                                    MYPS.updatePurchase(context, gPlayPurchase4);
                                } else {
                                    // Year wins over month: {sub.year.v2, sub.month} stores
                                    // Month12 and reports the sub.year.v2 purchase, the first
                                    // match among the three year keys.
                                    tinyDB.putObject(CheckActivity.Subscription.Month12, "subscription");
                                    String[] strArr8 = {"com.renneza.antivirus.sub.year", "com.renneza.antivirus.sub.year.v2", "antivirus.sub.year.dual.v1"};
                                    GPlayPurchase gPlayPurchase5 = null;
                                    for (int i2 = 0; i2 < 3; i2++) {
                                        String str9 = strArr8[i2];
                                        gPlayPurchase5 = (GPlayPurchase) hashMap.get(str9);
                                        if (gPlayPurchase5 != null) {
                                            break;
                                        }
                                    }
                                    MYPS.updatePurchase(context, gPlayPurchase5);
                                }
                                // Every PRO outcome stores the PRO upgrade marker, turns trial off
                                // and calls updateTopicSubscription with false. The free branch
                                // also stores PRO as its upgrade marker, but passes true.
                                tinyDB.putObject(CheckActivity.Upgrade.PRO, "upgrade_v2");
                                tinyDB.putBoolean2("trial", false);
                                BaseFirebaseMessaging.updateTopicSubscription(false);
                            }
                        }
                    }
                    // The callback fires after any sorting, and also when the first result was not
                    // OK.
                    this.callback.onClick(null);
                    return;
                }
                // Reached when the subscription query itself failed; nothing is stored.
                this.callback.onClick(null);
        }


    }
}
