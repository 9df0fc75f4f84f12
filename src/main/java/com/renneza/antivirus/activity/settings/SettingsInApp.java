/*
 * Shows the upgrade and subscription-management screen: a ViewPager2 of FragmentUpgradeVersion
 * pages (PRO then GOV, or GOV alone), a panel for the current subscription, and a Play Billing
 * connection. onCreate reads the manageMode and notification_id extras, builds the pages and tab
 * mediator, then either shows billing error 1001 when hasLuckyPatcher reports true or opens the
 * billing connection. launchPurchase and launchSubscriptionUpdate build BillingFlowParams from
 * ProductDetails and rely on billingClient having been set by startBillingConnection.
 * showBillingError and onDestroy end that connection.
 */
package com.renneza.antivirus.activity.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.utility.FragmentUpgradeVersion;
import com.renneza.antivirus.utility.Utility;
import com.renneza.antivirus.utility.notification.NotificationHelper;
import com.renneza.module.myps.utils.PagerAdapter2;
import com.renneza.module.myps.utils.ToastUtility;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

import unnamed.ExceptionThrower;
import unnamed.NavigationClickListener;
import unnamed.SettingsClickListener2;
import unnamed.SwitchingCallback;
import unnamed.TabConfigurator;

public class SettingsInApp extends CheckActivity {

    public static final int DEFAULT_MODE = 0;
    /**
     * Cached once in onCreate from CheckActivity.isGovernment; it decides which pages, colors and
     * labels appear.
     */
    public boolean isGovernment = false;
    /**
     * Set from the manageMode intent extra, false when absent; true hides the pager and shows the
     * manage views instead.
     */
    public boolean manageMode = false;
    public String edition = "";
    /**
     * Null until startBillingConnection runs, and it stays null on the 1001 path, which is why
     * showBillingError and onDestroy check it.
     */
    public BillingClient billingClient;
    public final ExceptionThrower pendingPurchases = new ExceptionThrower(14);

    public SettingsInApp() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(NPFog.d(2102609389));
        BaseActivity.applyInsetsWithInitialPadding(this.findViewById(android.R.id.content));
        this.manageMode = this.getIntent().getBooleanExtra("manageMode", false);
        Utility.ToolbarUtility.setupToolbar(this,
                this.getString(!this.manageMode ? 2131886864 : NPFog.d(2102216311)), null);
        // notification_id defaults to -1 when absent, so a notification is cancelled only when an
        // id of 0 or more was passed in.
        int tempId = this.getIntent().getIntExtra("notification_id", -1);
        if (tempId >= 0)
            NotificationHelper.cancelNotification(this, tempId);
        // These two views start hidden; showBillingError later hides the first and shows the
        // second.
        this.findViewById(NPFog.d(2102805791)).setVisibility(View.GONE);
        this.findViewById(NPFog.d(2102806231)).setVisibility(View.GONE);
        this.isGovernment = CheckActivity.isGovernment(this);
        this.findViewById(NPFog.d(2102805624)).setVisibility(View.GONE);
        this.findViewById(NPFog.d(2102805626)).setOnClickListener(
                new NavigationClickListener(this, 4));
        this.findViewById(NPFog.d(2102805865)).setOnClickListener(
                new NavigationClickListener(this, 4));
        // The adapter ends up with one page (GOV only) or two (PRO then GOV); the callback and
        // visibility rules below depend on that count and order.
        PagerAdapter2 adapter = new PagerAdapter2(this);
        TabLayout tabLayout = this.findViewById(NPFog.d(2102806457));
        Subscription subscription = CheckActivity.getSubscription(this);
        // The PRO tab is hidden in manage mode for government or lifetime subscribers
        if (!this.manageMode || !this.isGovernment && subscription != Subscription.Lifetime) {
            // E.g. in manage mode for a government subscriber PRO is skipped, so the adapter holds
            // only the GOV page.
            FragmentUpgradeVersion fragment = new FragmentUpgradeVersion();
            fragment.upgrade = Upgrade.PRO;
            adapter.addFragment(fragment, "PRO");
        }
        FragmentUpgradeVersion fragment = new FragmentUpgradeVersion();
        fragment.upgrade = Upgrade.GOV;
        adapter.addFragment(fragment, "GOV");
        ViewPager2.OnPageChangeCallback pageChangeListener =
                new ViewPager2.OnPageChangeCallback() {
                    // Looked up when the anonymous callback is created, which happens after
                    // setContentView, so the view already exists.
                    private final LinearLayout tabContainer = findViewById(NPFog.d(2102805847));

                    @Override
                    public void onPageSelected(int position) {
                        // Guards against positions beyond the pages added above.
                        if (position < adapter.fragments.size()) {
                            // createFragment is used only to read which Upgrade the page at this
                            // position carries, which picks the tab indicator color.
                            FragmentUpgradeVersion fragment =
                                    (FragmentUpgradeVersion) adapter.createFragment(position);
                            if (fragment.upgrade == Upgrade.PRO)
                                tabLayout.setSelectedTabIndicatorColor(
                                        ContextCompat.getColor(SettingsInApp.this, 2131034138));
                            else if (fragment.upgrade == Upgrade.GOV)
                                tabLayout.setSelectedTabIndicatorColor(
                                        ContextCompat.getColor(SettingsInApp.this, 2131034146));
                            // Each child of the tab container holds a LinearLayout as its first
                            // child, whose children 1 and 2 are the labels dimmed here; with no
                            // children, none of the updates inside this loop run, including the
                            // visibility changes.
                            for (int i = 0; i < this.tabContainer.getChildCount(); i++) {
                                LinearLayout tab = (LinearLayout) ((LinearLayout) this.
                                        tabContainer.getChildAt(i)).getChildAt(0);
                                if (!SettingsInApp.this.manageMode) {
                                    View priceLabel = tab.getChildAt(1);
                                    // Outside manage mode, page 0 shows child 1 at full opacity
                                    // and child 2 at 0.3, and any other page swaps the two.
                                    priceLabel.setAlpha(position == 0 ? 1.0F : 0.3F);
                                    View priceTagLabel = tab.getChildAt(2);
                                    priceTagLabel.setAlpha(position == 0 ? 0.3F : 1.0F);
                                }
                                // Shown only with two pages and page 0 selected, while the next
                                // view shows with a single page or on page 1; so with two pages
                                // exactly one of them is visible, and with one page only the
                                // second.
                                SettingsInApp.this.findViewById(NPFog.d(2102805864)).setVisibility(
                                        adapter.fragments.size() == 2 && position == 0 ?
                                                View.VISIBLE : View.GONE);
                                SettingsInApp.this.findViewById(NPFog.d(2102805870)).
                                        setVisibility((adapter.fragments.size() == 1 || position == 1) ?
                                                View.VISIBLE : View.GONE);
                                // The view's tag is cast to boolean; a null or non-Boolean tag
                                // throws, the exception is swallowed, and the view keeps its
                                // current visibility.
                                try {
                                    if (adapter.fragments.size() == 2)
                                        SettingsInApp.this.findViewById(NPFog.d(2102804955)).setVisibility(
                                                (boolean) SettingsInApp.this.findViewById(NPFog.d(2102804955)).getTag() && position == 0 ?
                                                        View.VISIBLE : View.GONE);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                };
        ViewPager2 viewPager = this.findViewById(NPFog.d(2102806388));
        viewPager.setAdapter(adapter);
        // 12 dp of horizontal padding on each side, converted to pixels for this screen's density.
        viewPager.setPadding(Utility.dpToPx(this, 12.0), 0, Utility.dpToPx(this, 12.0), 0);
        viewPager.registerOnPageChangeCallback(pageChangeListener);
        if (adapter.fragments.size() > 0) {
            // An offscreen limit equal to the page count keeps every page alive while swiping.
            viewPager.setOffscreenPageLimit(adapter.fragments.size());
            // Called directly so the indicator color, label opacity and views match page 0 before
            // any page change; skipped when there are no pages.
            pageChangeListener.onPageSelected(0);
        }
        // TabLayoutMediator.attach requires the pager to already have an adapter, so this must
        // come after setAdapter.
        new TabLayoutMediator(tabLayout, viewPager,
                new TabConfigurator(adapter, 1)).attach();
        // Manage mode hides the pager while its callback and tabs stay wired.
        viewPager.setVisibility(this.manageMode ? View.GONE : View.VISIBLE);
        this.findViewById(NPFog.d(2102805606)).setVisibility(View.VISIBLE);
        this.findViewById(NPFog.d(2102805600)).setVisibility(this.manageMode ? View.VISIBLE : View.GONE);
        ((TextView) this.findViewById(NPFog.d(2102805601))).setText(this.manageMode ? 2131886728 : 2131886375);
        // Government lifetime subscribers in manage mode get a separate view in place of the usual
        // containers, with its own click action through SettingsClickListener2 index 1.
        if (this.manageMode && this.isGovernment && subscription == Subscription.Lifetime) {
            this.findViewById(NPFog.d(2102805606)).setVisibility(View.GONE);
            this.findViewById(NPFog.d(2102805693)).setVisibility(View.GONE);
            this.findViewById(NPFog.d(2102805624)).setVisibility(View.GONE);
            this.findViewById(2131296656).setVisibility(View.VISIBLE);
            this.findViewById(NPFog.d(2102806119)).setOnClickListener(
                    new SettingsClickListener2(this, 1));
        } else {
            this.findViewById(2131296656).setVisibility(View.GONE);
        }
        // The same lookup as subscription above, read again.
        Subscription currentSubscription = CheckActivity.getSubscription(this);
        // The current-subscription panel shows for any subscription except None, and only when
        // mypsAvailable is false.
        if (currentSubscription != Subscription.None && !mypsAvailable) {
            this.findViewById(2131296633).setVisibility(View.VISIBLE);
            TextView text = this.findViewById(NPFog.d(2102805795));
            text.setText(
                    this.getString(currentSubscription.getReadable()));
            text.setTextColor(
                    ContextCompat.getColor(
                            this, this.isGovernment ? 2131034146 : 2131034189
                    )
            );
            // The readable name is trimmed before the tier suffix is added; e.g. a readable name
            // "Monthly " for a non-government user becomes "Monthly (PRO)".
            text.setText(
                    text.getText().toString().trim()
                            + " (" + (this.isGovernment ? "GOV" : "PRO") + ")"
            );
            // Hidden for Lifetime and shown for every other subscription; the same view gets
            // SettingsClickListener2 index 2.
            this.findViewById(NPFog.d(2102805878)).setVisibility(currentSubscription == Subscription.Lifetime ? View.GONE : View.VISIBLE);
            this.findViewById(NPFog.d(2102805878)).setOnClickListener(
                    new SettingsClickListener2(this, 2));
        } else
            this.findViewById(2131296633).setVisibility(View.GONE);
        // When hasLuckyPatcher reports true, billing is never connected, the error views show code
        // 1001, and billingClient stays null.
        if (Utility.PackageUtils.hasLuckyPatcher(this))
            showBillingError(1001);
        else
            this.startBillingConnection();
        // Attached after both branches above, so this click target is wired whether or not billing
        // was connected.
        this.findViewById(NPFog.d(2102804964)).setOnClickListener(
                new SettingsClickListener2(this, 0));
    }

    /**
     * Builds the client with pending purchases enabled and purchase updates routed to
     * SwitchingCallback, then connects; SettingsInApp$2 fills the screen from the answers.
     */
    public final void startBillingConnection() {
        // Each call builds a new client and stores it in billingClient.
        this.billingClient = BillingClient.newBuilder(this)
                .setListener(new SwitchingCallback(15, this))
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // The connection result arrives later in the callback, not in this method.
        this.billingClient.startConnection(new SettingsInApp$2(this));
    }

    /**
     * Ends any live connection first, ignoring failures there, then fills the two error texts and
     * swaps which of the two containers is visible.
     */
    public final void showBillingError(int error) {
        if (this.billingClient != null) {
            try {
                this.billingClient.endConnection();
            } catch (Throwable ignored) {
            }
        }
        TextView error1 = this.findViewById(NPFog.d(2102806225));
        TextView error2 = this.findViewById(NPFog.d(2102806230));
        // The listed codes share one message pair and every other code, such as 1001 from
        // onCreate, gets the other; both append the code, as in " (E=1001)".
        switch (error) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case 12:
            case 1002:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                error1.setText(
                        this.getString(NPFog.d(2102215970)));
                error2.setText(this.getString(NPFog.d(2102215895)) +
                        " (E=" + error + ")");
                this.findViewById(NPFog.d(2102805791)).setVisibility(View.GONE);
                this.findViewById(NPFog.d(2102806231)).setVisibility(View.VISIBLE);
                break;
            default:
                error1.setText(this.getString(NPFog.d(2102216637)));
                error2.setText(
                        this.getString(NPFog.d(2102216123))
                                + " (E=" + error + ")");
                this.findViewById(NPFog.d(2102805791)).setVisibility(View.GONE);
                this.findViewById(NPFog.d(2102806231)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a single-product BillingFlowParams and starts the purchase flow on billingClient.
     * One-time (INAPP) products need no offer token; any other type needs a non-empty offerId, and
     * an empty one throws IllegalArgumentException, which the catch below handles.
     */
    public final void launchPurchase(ProductDetails productDetails,
                                     String offerId) {
        try {
            List<BillingFlowParams.ProductDetailsParams> mutableSkuDetailsParamsList =
                    new ArrayList<>();
            BillingFlowParams.ProductDetailsParams mutableSkuDetailsParams;
            if (productDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                BillingFlowParams.ProductDetailsParams.Builder detailsBuilder =
                        BillingFlowParams.ProductDetailsParams.newBuilder();
                detailsBuilder.setProductDetails(productDetails);
                mutableSkuDetailsParams = detailsBuilder.build();
            } else {
                BillingFlowParams.ProductDetailsParams.Builder detailsBuilder =
                        BillingFlowParams.ProductDetailsParams.newBuilder();
                detailsBuilder.setProductDetails(productDetails);
                if (TextUtils.isEmpty(offerId))
                    throw new IllegalArgumentException("offerToken can not be empty");
                detailsBuilder.setOfferToken(offerId);
                mutableSkuDetailsParams = detailsBuilder.build();
            }
            mutableSkuDetailsParamsList.add(mutableSkuDetailsParams);
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(new ArrayList<>(mutableSkuDetailsParamsList)).build();
            BillingResult billingResult =
                    this.billingClient.launchBillingFlow(this, billingFlowParams);
            // Code 7 is Play Billing's ITEM_ALREADY_OWNED and triggers restorePurchases; other
            // response codes are not acted on here.
            if (billingResult.getResponseCode() == 7)
                CheckActivity.restorePurchases(this, true, false, null);
        } catch (Exception e) {
            ToastUtility.showToastSafely(this,
                    this.getString(NPFog.d(2102215971)));
            e.printStackTrace();
        }
    }

    /**
     * Same steps as launchPurchase, except the flow also carries SubscriptionUpdateParams, so it
     * switches from the purchase identified by oldToken instead of starting a fresh one.
     */
    public final void launchSubscriptionUpdate(ProductDetails productDetails,
                                               String offerId, String oldToken,
                                               int replacementMode) {
        try {
            List<BillingFlowParams.ProductDetailsParams> mutableSkuDetailsParamsList =
                    new ArrayList<>();
            BillingFlowParams.ProductDetailsParams mutableSkuDetailsParams;
            if (productDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                BillingFlowParams.ProductDetailsParams.Builder detailsBuilder =
                        BillingFlowParams.ProductDetailsParams.newBuilder();
                detailsBuilder.setProductDetails(productDetails);
                mutableSkuDetailsParams = detailsBuilder.build();
            } else {
                BillingFlowParams.ProductDetailsParams.Builder detailsBuilder =
                        BillingFlowParams.ProductDetailsParams.newBuilder();
                detailsBuilder.setProductDetails(productDetails);
                if (TextUtils.isEmpty(offerId))
                    throw new IllegalArgumentException("offerToken can not be empty");
                detailsBuilder.setOfferToken(offerId);
                mutableSkuDetailsParams = detailsBuilder.build();
            }
            mutableSkuDetailsParamsList.add(mutableSkuDetailsParams);
            // replacementMode is passed through unchanged and must be one of the library's
            // replacement mode values; oldToken is the purchase token of the subscription being
            // replaced.
            BillingFlowParams.SubscriptionUpdateParams updateParams =
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(oldToken)
                            .setSubscriptionReplacementMode(replacementMode).build();
            // The old token and replacement mode are what reach the flow.
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(new ArrayList<>(mutableSkuDetailsParamsList))
                    .setSubscriptionUpdateParams(updateParams).build();
            BillingResult billingResult =
                    this.billingClient.launchBillingFlow(this, billingFlowParams);
            // As in launchPurchase, code 7 leads to restorePurchases.
            if (billingResult.getResponseCode() == 7)
                CheckActivity.restorePurchases(this, true, false, null);
        } catch (Exception e) {
            ToastUtility.showToastSafely(this,
                    this.getString(NPFog.d(2102215971)));
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the billing connection when the screen is destroyed; billingClient is null if
        // no connection was started, and any failure while ending is ignored.
        try {
            if (this.billingClient != null)
                this.billingClient.endConnection();
        } catch (Throwable ignored) {
        }
    }
}
