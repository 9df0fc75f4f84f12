/*
 * Fills the in-app purchase screen of SettingsInApp with prices and purchase actions once both
 * product-detail queries have answered. ProductQueryListener posts run() to the UI thread. With an
 * OK billing result, run() merges the two product lists and walks them once. For each of five
 * known product ids it sets a price label, shows or hides that product's row and attaches a
 * purchase click listener, choosing by the current subscription, the upgrade tier and the
 * activity's manage mode. The monthly and yearly prices found along the way become a saving badge,
 * and then the price container is revealed; a non-OK result, or no products at all, goes to
 * showBillingError instead.
 */
package com.renneza.antivirus.activity.settings;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.renneza.antivirus.CheckActivity;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

import unnamed.ActionClickListener;
import unnamed.SubscriptionPurchaseClickListener;

/**
 * Takes the billing result, both query results and the user's current plan at construction. run()
 * reads only these and the activity reached through owner.
 */
public final class ProductDetailsUpdater implements Runnable {
    public final SettingsInApp$2 owner;
    public final BillingResult billingResult;
    public final QueryProductDetailsResult inAppResult;
    public final QueryProductDetailsResult subsResult;
    /**
     * The plan the user currently holds. Every product branch compares it, together with upgrade,
     * to decide whether the product is offered or its label is replaced by a fixed string.
     */
    public final CheckActivity.Subscription subscription;
    public final CheckActivity.Upgrade upgrade;

    public ProductDetailsUpdater(SettingsInApp$2 settingsInApp2, BillingResult billingResult,
            QueryProductDetailsResult queryProductDetailsResult, QueryProductDetailsResult queryProductDetailsResult2,
            CheckActivity.Subscription subscription, CheckActivity.Upgrade upgrade) {
        this.owner = settingsInApp2;
        this.billingResult = billingResult;
        this.inAppResult = queryProductDetailsResult;
        this.subsResult = queryProductDetailsResult2;
        this.subscription = subscription;
        this.upgrade = upgrade;
    }

    @Override
    public final void run() {
        SettingsInApp$2 settingsInApp2 = this.owner;
        SettingsInApp settingsInApp = settingsInApp2.activity;
        // Response code 0 is BillingResponseCode.OK. Any other code skips all view updates and
        // falls through to showBillingError at the end.
        int responseCode = this.billingResult.getResponseCode();
        if (responseCode == 0) {
            // Copies the first list so that addAll leaves the query result untouched. Products
            // from both queries are then handled in one loop, with the first result's items first.
            ArrayList arrayList = new ArrayList<>(this.inAppResult.getProductDetailsList());
            arrayList.addAll(this.subsResult.getProductDetailsList());
            // Two successful but empty queries are reported with the fixed code 1002 rather than
            // leaving the screen unfilled.
            if (arrayList.isEmpty()) {
                settingsInApp.showBillingError(1002);
                return;
            }
            CheckActivity.Subscription subscription = this.subscription;
            CheckActivity.Upgrade upgrade = this.upgrade;
            // str and str2 collect the digits-and-dot forms of the monthly and yearly prices.
            // Either one stays empty if its product is absent, which later hides the saving badge.
            String str = "";
            String str2 = "";
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                ProductDetails productDetails = (ProductDetails) arrayList.get(i);
                String str3 = productDetails.getProductId();
                List list = productDetails.getSubscriptionOfferDetails();
                String productType = productDetails.getProductType();
                String price;
                // One-time products use their single offer price. Subscriptions use the first
                // pricing phase of the last offer in getSubscriptionOfferDetails. A missing offer,
                // a null or empty list, or any other type leaves price empty instead of aborting
                // the loop.
                try {
                    if (productType.equals("inapp")) {
                        price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    } else if (productType.equals("subs")) {
                        price = ((ProductDetails.SubscriptionOfferDetails) list
                                .get(list.size() - 1)).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                    } else {
                        price = "";
                    }
                } catch (Throwable th) {
                    price = "";
                }
                // Any failure below skips the remaining updates for this product
                try {
                    // Lifetime Gov row: if the user already holds Lifetime Gov, the label gets a
                    // fixed string and no listener is set; otherwise the row is made purchasable.
                    if (str3.equals("com.renneza.antivirus.sub.lifetime.gov.dual.v1")) {
                        TextView priceView = (TextView) settingsInApp.findViewById(NPFog.d(2102806511));
                        if (subscription == CheckActivity.Subscription.Lifetime && upgrade == CheckActivity.Upgrade.GOV) {
                            priceView.setText(settingsInApp.getString(NPFog.d(2102216173)));
                        } else {
                            // One-element holder for the product handed to ActionClickListener.
                            // The manage-mode branch below can swap in the upgrade product before
                            // the listener is created.
                            ProductDetails[] selected = {productDetails};
                            // SKUs stored in TinyDB under "sku_list". They are consulted only in
                            // manage mode.
                            ArrayList ownedSkus = settingsInApp.tinyDB.getStringList("sku_list");
                            if (settingsInApp.manageMode) {
                                ArrayList<String> sku = CheckActivity.Subscription.getSKU(CheckActivity.Subscription.Lifetime,
                                        CheckActivity.Upgrade.PRO);
                                boolean ownsLifetimePro = false;
                                // Ownership counts as soon as any SKU that getSKU returns for
                                // Lifetime Pro appears in the stored list.
                                for (String entry : sku) {
                                    if (ownedSkus.contains(entry)) {
                                        ownsLifetimePro = true;
                                        break;
                                    }
                                }
                                // Lifetime Pro owners are offered the Pro-to-Gov upgrade product instead
                                if (ownsLifetimePro || (subscription == CheckActivity.Subscription.Lifetime
                                        && upgrade == CheckActivity.Upgrade.PRO)) {
                                    for (Object obj : arrayList) {
                                        ProductDetails productDetails2 = (ProductDetails) obj;
                                        if (productDetails2.getProductId().equals("com.renneza.antivirus.sub.lifetime.upgradepro2gov.dual.v1")) {
                                            selected[0] = productDetails2;
                                            ((TextView) settingsInApp.findViewById(NPFog.d(2102805545))).setText(2131886388);
                                            price = productDetails2.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            break;
                                        }
                                    }
                                }
                            }
                            priceView.setText(price);
                            ((RelativeLayout) settingsInApp.findViewById(NPFog.d(2102805550)))
                                    .setOnClickListener(new ActionClickListener(settingsInApp, 10, selected));
                            TextView textView = (TextView) settingsInApp.findViewById(NPFog.d(2102806508));
                            textView.setText(settingsInApp.getString(NPFog.d(2102216235)));
                            textView.setVisibility(0);
                        }
                    }
                    // Lifetime Pro row: it is blocked with the fixed string only when the user
                    // holds exactly Lifetime Pro, so a Lifetime Gov holder still sees it offered
                    // with listener kind 0.
                    if (str3.equals("com.renneza.antivirus.sub.lifetime.dual.v1")) {
                        TextView priceView = (TextView) settingsInApp.findViewById(NPFog.d(2102806510));
                        if (subscription == CheckActivity.Subscription.Lifetime && upgrade == CheckActivity.Upgrade.PRO) {
                            priceView.setText(settingsInApp.getString(NPFog.d(2102216173)));
                        } else {
                            priceView.setText(price);
                            ((RelativeLayout) settingsInApp.findViewById(NPFog.d(2102805551)))
                                    .setOnClickListener(new SubscriptionPurchaseClickListener(settingsInApp, productDetails, 0));
                            TextView textView = (TextView) settingsInApp.findViewById(NPFog.d(2102806509));
                            textView.setText(settingsInApp.getString(NPFog.d(2102216235)));
                            textView.setVisibility(0);
                        }
                    }
                    // Yearly Gov row: hidden for a current Month12 Gov holder and shown to
                    // everyone else with listener kind 1.
                    if (str3.equals("antivirus.sub.year.gov.dual.v1")) {
                        if (subscription == CheckActivity.Subscription.Month12 && upgrade == CheckActivity.Upgrade.GOV) {
                            ((LinearLayout) settingsInApp.findViewById(2131296753).getParent()).setVisibility(8);
                        } else {
                            ((LinearLayout) settingsInApp.findViewById(2131296753).getParent()).setVisibility(0);
                            ((TextView) settingsInApp.findViewById(NPFog.d(2102806387))).setText(price);
                            settingsInApp.findViewById(2131296753)
                                    .setOnClickListener(new SubscriptionPurchaseClickListener(settingsInApp, productDetails, 1));
                        }
                    }
                    if (str3.equals("antivirus.sub.year.dual.v1")) {
                        // Keeps only digits and dots for the saving calculation below; for example
                        // "$29.99" becomes "29.99".
                        str2 = price.replaceAll("[^\\d.]", "");
                        try {
                            // The "trial" preference counts as true when it was never stored.
                            boolean trialEnabled = settingsInApp.tinyDB.prefs.getBoolean("trial", true);
                            boolean hasTrial = false;
                            // A trial is looked for only outside manage mode. An offer counts when
                            // its id is "freetrial" or its tags contain "freetrial".
                            if (trialEnabled && !settingsInApp.manageMode && list != null) {
                                for (Object obj : list) {
                                    ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails = (ProductDetails.SubscriptionOfferDetails) obj;
                                    String offerId = subscriptionOfferDetails.getOfferId();
                                    if (offerId != null && (offerId.equals("freetrial")
                                            || subscriptionOfferDetails.getOfferTags().contains("freetrial"))) {
                                        hasTrial = true;
                                        break;
                                    }
                                }
                            }
                            // The tag mirrors the visibility as a Boolean. If any step here
                            // throws, the catch below sets both to the no-trial state.
                            settingsInApp.findViewById(2131297310).setVisibility(hasTrial ? 0 : 8);
                            settingsInApp.findViewById(2131297310).setTag(Boolean.valueOf(hasTrial));
                            ((TextView) settingsInApp.findViewById(NPFog.d(2102804954)))
                                    .setText(String.format(settingsInApp.getString(NPFog.d(2102216226)), price));
                            ((TextView) settingsInApp.findViewById(NPFog.d(2102806376)))
                                    .setText(String.format(settingsInApp.getString(NPFog.d(2102216219)), price));
                        } catch (Throwable th) {
                            settingsInApp.findViewById(2131297310).setVisibility(8);
                            settingsInApp.findViewById(2131297310).setTag(Boolean.FALSE);
                        }
                        // The yearly row is hidden for a current Month12 Pro holder, and in manage
                        // mode also for a Lifetime Pro holder. Every other case shows it, with
                        // listener kind 2 on the row and kind 3 on a second view.
                        if ((subscription != CheckActivity.Subscription.Month12 || upgrade != CheckActivity.Upgrade.PRO)
                                && (!settingsInApp.manageMode || (subscription != CheckActivity.Subscription.Lifetime
                                        || upgrade != CheckActivity.Upgrade.PRO))) {
                            ((LinearLayout) settingsInApp.findViewById(2131296752).getParent()).setVisibility(0);
                            ((TextView) settingsInApp.findViewById(NPFog.d(2102806386))).setText(price);
                            settingsInApp.findViewById(2131296752)
                                    .setOnClickListener(new SubscriptionPurchaseClickListener(settingsInApp, productDetails, 2));
                            settingsInApp.findViewById(NPFog.d(2102804952))
                                    .setOnClickListener(new SubscriptionPurchaseClickListener(settingsInApp, productDetails, 3));
                        } else {
                            ((LinearLayout) settingsInApp.findViewById(2131296752).getParent()).setVisibility(8);
                        }
                    }
                    if (str3.equals("antivirus.sub.month.dual.v1")) {
                        str = price.replaceAll("[^\\d.]", "");
                        // The monthly row is hidden for a current Month Pro holder and, in manage
                        // mode, for a Month12 Pro or Lifetime Pro holder. All others get the price
                        // and a listener of kind 4.
                        if ((subscription != CheckActivity.Subscription.Month || upgrade != CheckActivity.Upgrade.PRO)
                                && (!settingsInApp.manageMode || (subscription != CheckActivity.Subscription.Month12
                                        && subscription != CheckActivity.Subscription.Lifetime)
                                        || upgrade != CheckActivity.Upgrade.PRO)) {
                            ((LinearLayout) settingsInApp.findViewById(2131296750).getParent()).setVisibility(0);
                            ((TextView) settingsInApp.findViewById(NPFog.d(2102806519))).setText(price);
                            ((RelativeLayout) settingsInApp.findViewById(2131296750))
                                    .setOnClickListener(new SubscriptionPurchaseClickListener(settingsInApp, productDetails, 4));
                        } else {
                            ((LinearLayout) settingsInApp.findViewById(2131296750).getParent()).setVisibility(8);
                        }
                    }
                } catch (Throwable th) {
                }
            }
            // Saving of the yearly plan against twelve monthly payments
            try {
                TextView textView2 = (TextView) settingsInApp.findViewById(NPFog.d(2102806384));
                // The badge needs both the monthly and the yearly price to have been found in the
                // loop.
                if (!str.isEmpty() && !str2.isEmpty()) {
                    double parseDouble = Double.parseDouble(str);
                    double parseDouble2 = Double.parseDouble(str2);
                    if (subscription != CheckActivity.Subscription.Month12) {
                        // Worked example: monthly "4.99" and yearly "29.99" give d = 59.88, and
                        // (59.88 - 29.99) * 100 / 59.88 ≈ 49.92, shown as "- 50%". A Month12
                        // holder gets no badge. A price string with two dots makes parseDouble
                        // throw, and the catch then leaves the badge as it was.
                        double d = parseDouble * 12.0d;
                        textView2.setText("- " + Math.round(((d - parseDouble2) * 100.0d) / d) + "%");
                        textView2.setVisibility(0);
                    } else {
                        textView2.setVisibility(8);
                    }
                } else {
                    textView2.setVisibility(8);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reveals the price container only after every row is settled. ResultUpdateRunnable
            // reveals the same view in its manage-mode path.
            settingsInApp.findViewById(NPFog.d(2102805791)).setVisibility(0);
            return;
        }
        // Reached only for a non-OK response code.
        settingsInApp.showBillingError(responseCode);
    }
}
