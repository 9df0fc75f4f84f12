package com.renneza.antivirus;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.utility.Utility;
import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.SessionManager;
import com.renneza.module.myps.listener.ActivationListener;
import com.renneza.module.myps.model.basic.CheckActivation;
import com.renneza.module.myps.model.basic.GPlayPurchase;
import com.renneza.module.myps.utils.ToastUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import unnamed.ActionClickListener;
import unnamed.CheckState;
import unnamed.PurchaseHandler;
import unnamed.SharedHelper;
import unnamed.SubscriptionListener;

/**
 * The licence gate, and the base of the screens that show or sell paid features.
 * <p>
 * What the user owns is stored in prefs: "subscription" (Subscription), "upgrade_v2" (Upgrade),
 * "sku_list" and "trial", written from the Play purchases (SubscriptionListener and the purchase
 * flow), plus the account activation that MYPS keeps in secure prefs. The static checks read that
 * state; a copy flagged as tampered ("self_fake_app") gets no paid feature. The checks below
 * refresh it: tamper checks, then the Play purchases, then (runChecks) the account activation.
 */
public class CheckActivity extends BaseActivity {

    public enum Subscription {
        None, Month, Month12, Lifetime;

        /**
         * String resource that names the plan.
         */
        public int getReadable() {
            switch (this) {
                case Month:
                    return R.string.subscription_month;
                case Month12:
                    return R.string.subscription_year;
                case Lifetime:
                    return R.string.subscription_lifetime;
                default:
                    return R.string.subscription_none;
            }
        }

        /**
         * Every Play product id, old and current, that stands for this plan in this edition.
         * Monthly exists only as PRO; None has none.
         */
        public static ArrayList<String> getSKU(Subscription subscription, Upgrade upgrade) {
            ArrayList<String> skus = new ArrayList<>();
            boolean gov = upgrade == Upgrade.GOV;
            switch (subscription) {
                case Month:
                    skus.addAll(Arrays.asList("com.renneza.antivirus.sub.month", "antivirus.sub.month.dual.v1"));
                    break;
                case Month12:
                    skus.addAll(gov ? Arrays.asList("com.renneza.antivirus.sub.year.gov", "antivirus.sub.year.gov.dual.v1")
                            : Arrays.asList("com.renneza.antivirus.sub.year", "com.renneza.antivirus.sub.year.v2",
                            "antivirus.sub.year.dual.v1"));
                    break;
                case Lifetime:
                    skus.addAll(gov ? Arrays.asList("com.renneza.antivirus.sub.lifetime.gov",
                            "com.renneza.antivirus.sub.lifetime.gov.dual.v1",
                            "com.renneza.antivirus.sub.lifetime.upgradepro2gov",
                            "com.renneza.antivirus.sub.lifetime.upgradepro2gov.dual.v1")
                            : Arrays.asList("com.renneza.antivirus.sub.lifetime", "com.renneza.antivirus.sub.lifetime.dual.v1"));
                    break;
                default:
                    break;
            }
            return skus;
        }
    }

    public enum Upgrade {
        PRO, GOV
    }

    /**
     * A check that is not forced runs at most once per hour.
     */
    public static final long CHECK_INTERVAL = 60 * 60 * 1000L;

    public static final CheckState state = new CheckState();
    /**
     * Acknowledgements of restored purchases need no answer.
     */
    public static final SharedHelper acknowledgePurchaseListener = new SharedHelper(0);
    /**
     * The restore client buys nothing, so it ignores purchase updates.
     */
    public static final SharedHelper billingListener = new SharedHelper(0);

    // Licence state of this screen, read in onCreate (Home$1 and Settings refresh their own)
    public boolean requiresCheck = true;
    public boolean mypsAvailable = false;
    public boolean hasPro = false;
    public boolean premium = false;
    public boolean isPremium = false;
    public boolean isPro = false;
    /**
     * This copy is flagged as tampered.
     */
    public boolean restricted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mypsAvailable = MYPS.isAvailable(this);
        this.restricted = isFlagged(this);
        this.premium = this.isPremium = isPremium(this);
        this.isPro = isPro(this);
        this.hasPro = hasProAccess(this);
    }

    /**
     * A screen that did not run a check of its own runs one (at most hourly) when first shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.requiresCheck) {
            this.requiresCheck = false;
            runCheck(getApplicationContext(), false, false, null);
        }
    }

    public final boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    public final boolean isActive() {
        return isAlive() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    public final boolean isActivityVisible() {
        return isAlive() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /* ── Stored state ── */

    public static Subscription getSubscription(Context context) {
        try {
            return (Subscription) new TinyDB(context).getObject(Subscription.class, "subscription");
        } catch (Throwable t) {
            return Subscription.None;
        }
    }

    public static Upgrade getUpgrade(Context context) {
        try {
            return (Upgrade) new TinyDB(context).getObject(Upgrade.class, "upgrade_v2");
        } catch (Throwable t) {
            return Upgrade.PRO;
        }
    }

    /**
     * Set by the tamper checks (own certificate, own-app scan) in secure prefs.
     */
    public static boolean isFlagged(Context context) {
        try {
            return new TinyDB(context).getSecurePrefs().getBoolean("self_fake_app", false);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The stored account activation when it is a paid licence that has not expired, else null.
     */
    public static CheckActivation getPaidActivation(Context context) {
        try {
            SessionManager sessionManager = new SessionManager(context);
            if (sessionManager.securePrefs.getString("user_activation", "").isEmpty()) {
                return null;
            }
            CheckActivation activation = sessionManager.getActivation();
            if (activation.getEditionIsFree()) {
                return null;
            }
            if (!activation.isFreeOrUnlimited() && activation.getDaysUntilExpiration() < 0) {
                return null;
            }
            return activation;
        } catch (Throwable t) {
            return null;
        }
    }

    private static boolean editionContains(CheckActivation activation, String word) {
        if (activation == null) {
            return false;
        }
        String edition = activation.getEditionSKU() + " " + activation.getEditionName();
        return edition.toLowerCase(Locale.ROOT).contains(word);
    }

    /* ── Checks ── */

    /**
     * Paid: a Play subscription or lifetime purchase, or a paid account licence; never for a
     * tampered copy.
     */
    public static boolean isPremium(Context context) {
        if (isFlagged(context)) {
            return false;
        }
        return getSubscription(context) != Subscription.None || getPaidActivation(context) != null;
    }

    /**
     * Access to the paid features (breach watch, screen protector tile).
     */
    public static boolean hasAccess(Context context) {
        return isPremium(context);
    }

    /**
     * The PRO plan or higher.
     */
    public static boolean isPro(Context context) {
        return isPremium(context);
    }

    public static boolean hasProAccess(Context context) {
        return isPro(context);
    }

    /**
     * A paid plan that is in force now (the protection defaults depend on it).
     */
    public static boolean isProActive(Context context) {
        return isPro(context);
    }

    /**
     * Real-time app scans with the paid rules.
     */
    public static boolean isProfessional(Context context) {
        return isPro(context);
    }

    /**
     * Bought anything (the camera-access watch is open to every paid plan).
     */
    public static boolean hasBoughtBasic(Context context) {
        return isPremium(context);
    }

    /**
     * The higher tier: Government or Business.
     */
    public static boolean hasPremiumAccess(Context context) {
        return isGovernment(context) || isBusiness(context);
    }

    /**
     * The reminder notification offers the protection settings to paid users, else the upgrade.
     */
    public static boolean R(Context context) {
        return isPremium(context);
    }

    public static boolean isGovernment(Context context) {
        if (!isPremium(context)) {
            return false;
        }
        if (getSubscription(context) != Subscription.None && getUpgrade(context) == Upgrade.GOV) {
            return true;
        }
        return editionContains(getPaidActivation(context), "gov");
    }

    public static boolean isBusiness(Context context) {
        return isPremium(context) && editionContains(getPaidActivation(context), "business");
    }

    /**
     * A lifetime purchase, or a paid account licence without end date.
     */
    public static boolean isLifetime(Context context) {
        if (!isPremium(context)) {
            return false;
        }
        if (getSubscription(context) == Subscription.Lifetime) {
            return true;
        }
        CheckActivation activation = getPaidActivation(context);
        return activation != null && !activation.getEditionsIsGoogle() && activation.isFreeOrUnlimited();
    }

    /**
     * The deep options of a custom-folder scan are offered.
     */
    public static boolean isAllowed(Context context) {
        return isPremium(context);
    }

    /**
     * Extended scan (paid "advanced heuristic", on unless switched off): cloud data for app and
     * file scans.
     */
    public static boolean isExtendedScan(Context context) {
        return isProActive(context) && new TinyDB(context).prefs.getBoolean("advanced_heuristik", true);
    }

    public static boolean scanOption(Context context) {
        return isExtendedScan(context);
    }

    /**
     * Cloud lookups in a manual scan; a tampered copy makes none.
     */
    public static boolean isCloudEnabled(Context context) {
        return !isFlagged(context);
    }

    /**
     * Scan notifications follow the "notify safe apps" switch of real-time protection.
     */
    public static boolean isNotifyEnabled(Context context) {
        return Settings.isRealTimeEnabled(context) && new TinyDB(context).prefs.getBoolean("notify_safe_apps", true);
    }

    /**
     * The account is signed in with a usable session.
     */
    public static boolean isConnected(Context context) {
        try {
            return new SessionManager(context).hasValidSession(true);
        } catch (Throwable t) {
            return false;
        }
    }

    /* ── Refreshing the licence ── */

    /**
     * Home's check: the licence check, then Home's listener checks the account.
     */
    public static void checkActivation(Context context, boolean force, boolean showResult, View.OnClickListener listener) {
        runCheck(context, force, showResult, listener);
    }

    /**
     * Every check now: tamper, Play purchases, account activation.
     */
    public static void checkLicense(Context context, boolean showResult, View.OnClickListener listener) {
        runChecks(context, true, showResult, listener);
    }

    /**
     * The Play purchases again, now (after a purchase).
     */
    public static void refreshSubscription(Context context, boolean showResult, View.OnClickListener listener) {
        restorePurchases(context, true, showResult, listener);
    }

    /**
     * runCheck, then the account activation (at most 2 requests per 4 hours); the listener runs
     * after both.
     */
    public static void runChecks(Context context, boolean force, boolean showResult, View.OnClickListener listener) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        runCheck(appContext, force, showResult, view -> {
            ActivationListener activationListener = new ActivationListener() {
                @Override
                public void onSuccess() {
                    notifyListener(listener);
                }

                @Override
                public void onInactive() {
                    notifyListener(listener);
                }

                @Override
                public void onLimitReached() {
                    notifyListener(listener);
                }
            };
            try {
                Boolean ignored = MYPS.checkActivation(appContext, true, false, true, activationListener);
            } catch (Throwable t) {
                t.printStackTrace();
                notifyListener(listener);
            }
        });
    }

    /**
     * The tamper checks (own certificate, own-app scan, piracy tools), then the Play purchases.
     * Play is not asked when one fails; a copy flagged as tampered gets no paid feature
     * (isPremium).
     */
    public static void runCheck(Context context, boolean force, boolean showResult, View.OnClickListener listener) {
        boolean tampered;
        try {
            tampered = Settings.isFakeAppDetected(context) || isFlagged(context)
                    || Utility.PackageUtils.hasLuckyPatcher(context);
        } catch (Throwable t) {
            tampered = false;
        }
        if (tampered) {
            if (showResult) {
                ToastUtility.showToastSafely(context, context.getString(R.string.licence_check_modified));
            }
            notifyListener(listener);
            return;
        }
        restorePurchases(context, force, showResult, listener);
    }

    /**
     * Asks Play for the owned one-time products, then subscriptions (SubscriptionListener), and
     * stores what is owned. Without Play billing the stored state stays as it is. A check that is
     * not forced is skipped within CHECK_INTERVAL of the last one, whatever that one's result.
     */
    public static void restorePurchases(Context context, boolean force, boolean showResult, View.OnClickListener listener) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        TinyDB tinyDB = new TinyDB(appContext);
        long lastCheck = tinyDB.prefs.getLong("licence_check_time", 0L);
        if (!force && Math.abs(System.currentTimeMillis() - lastCheck) < CHECK_INTERVAL) {
            notifyListener(listener);
            return;
        }
        if (!state.begin(listener)) {
            return;
        }
        BillingClient billingClient;
        try {
            billingClient = BillingClient.newBuilder(appContext)
                    .setListener(billingListener)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        } catch (Throwable t) {
            t.printStackTrace();
            finishCheck(appContext, BillingClient.BillingResponseCode.DEVELOPER_ERROR, showResult);
            return;
        }
        final int[] response = {BillingClient.BillingResponseCode.SERVICE_DISCONNECTED};
        final boolean[] finished = {false};
        // Runs once: after the queries, or when the connection fails or drops.
        ActionClickListener done = new ActionClickListener((View.OnClickListener) view -> {
            if (!finished[0]) {
                finished[0] = true;
                finishCheck(appContext, response[0], showResult);
            }
        }, 1, billingClient);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                response[0] = billingResult.getResponseCode();
                if (response[0] != BillingClient.BillingResponseCode.OK) {
                    done.onClick(null);
                    return;
                }
                HashMap<String, GPlayPurchase> purchases = new HashMap<>();
                PurchaseHandler purchaseHandler = new PurchaseHandler(purchases, 1, billingClient);
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP).build();
                billingClient.queryPurchasesAsync(params,
                        new SubscriptionListener(done, purchaseHandler, billingClient, tinyDB, purchases, appContext, 0));
            }

            @Override
            public void onBillingServiceDisconnected() {
                response[0] = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
                done.onClick(null);
            }
        });
    }

    /**
     * Records the end of a Play check, tells the user when asked, and calls the waiting listeners.
     */
    private static void finishCheck(Context context, int response, boolean showResult) {
        new TinyDB(context).prefs.edit().putLong("licence_check_time", System.currentTimeMillis()).apply();
        if (showResult) {
            String message;
            if (response != BillingClient.BillingResponseCode.OK) {
                message = String.format(context.getString(R.string.licence_check_unavailable), response);
            } else if (isPremium(context)) {
                message = context.getString(R.string.licence_check_restored);
            } else {
                message = context.getString(R.string.licence_check_none);
            }
            ToastUtility.showToastSafely(context, message);
        }
        for (View.OnClickListener waiting : state.end(response)) {
            notifyListener(waiting);
        }
    }

    /**
     * Listeners are called on the main thread, with a null view.
     */
    private static void notifyListener(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onClick(null);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onClick(null));
        }
    }
}
