/*
 * Implements seven callback interfaces in one class. kind selects the behaviour and target holds
 * the object it acts on. Each method casts target to the type it needs, so an instance must only
 * be registered through the interface that matches the target it was built with. onChunkRead and
 * onClose branch on kind; the purchase, error, state and future callbacks ignore it.
 */
package unnamed;

import androidx.appcompat.widget.SearchView;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.ActivityFirstlaunch;
import com.renneza.antivirus.activity.security.ActivityScreenProtector;
import com.renneza.antivirus.activity.security.permission.PermissionByRisk;
import com.renneza.antivirus.activity.security.permission.PermissionCategoryDetail;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.modules.quarantine.QuarantineListener;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.modules.scanner.report.file.FileReport;
import com.renneza.antivirus.modules.scanner.utility.Listener;
import com.renneza.antivirus.service.worker.CheckActivityWorker;
import com.renneza.antivirus.utility.adapter.LaunchPagerAdapter;
import com.renneza.antivirus.utility.view.MainButton;
import com.renneza.module.BaseFirebaseMessaging;
import com.renneza.module.myps.utils.CustomDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import np.NPFog;

public final class SwitchingCallback implements LaunchPagerAdapter.PolicyFragment.PolicyListener, SearchView.OnCloseListener, CallbackToFutureAdapter.Resolver, Response.ErrorListener, QuarantineListener, Listener.FileReader, PurchasesUpdatedListener {
    public final int kind;
    /**
     * target is untyped, so a mismatched kind and target only fail, with ClassCastException, when
     * the callback fires.
     */
    public final Object target;

    public SwitchingCallback(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChunkRead(final byte[] array) {
        switch (this.kind) {
            case 8:
                // Decrypt the chunk and write it to the output stream
                final FileOutputStream fileOutputStream = (FileOutputStream) this.target;
                try {
                    // A fresh cipher is initialised in decrypt mode (2) for each chunk. Each chunk
                    // must therefore be a complete ciphertext ending in its own padding, and
                    // chunks are not decrypted as one continuous stream.
                    final Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    instance.init(2, new SecretKeySpec(FileMatch.aesKey, "AES"), new IvParameterSpec(FileMatch.zeroIv));
                    fileOutputStream.write(instance.doFinal(array));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                ((FileReport)this.target).chunks.add(array);
                break;
        }
    }

    @Override
    public final Object attachCompleter(final CallbackToFutureAdapter.Completer completer) {
        // The worker's future is completed by the ClickActionListener of kind 4 passed to
        // runCheck. The returned string only labels the future for debugging.
        CheckActivity.runCheck(((CheckActivityWorker) this.target).getApplicationContext(), false, false, new ClickActionListener(4, completer));
        return "startSomeAsyncStuff";
    }

    @Override
    public final void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> list) {
        final SettingsInApp settingsInApp = (SettingsInApp) this.target;
        final int responseCode = billingResult.getResponseCode();
        // In Play Billing, response code 0 means OK and 7 means the item is already owned.
        // Purchase state 1 is purchased and 2 is pending.
        if (responseCode == 0) {
            if (list != null && !list.isEmpty()) {
                // Set when any purchase is pending; after the loop it chooses between the pending
                // and done wording.
                final boolean[] array = { false };
                for (final Purchase purchase : list) {
                    if (purchase.getPurchaseState() == 1) {
                        // Unacknowledged purchases are acknowledged asynchronously with
                        // pendingPurchases as the listener. The entitlement below is stored
                        // without waiting for the acknowledgement.
                        if (!purchase.isAcknowledged()) {
                            final String token = purchase.getPurchaseToken();
                            // A null token ends the whole callback: purchases later in the list
                            // are not processed and no dialog is shown.
                            if (token == null) {
                                SharedHelper.throwIllegalArgument("Purchase token must be set");
                                return;
                            }
                            final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                            settingsInApp.billingClient.acknowledgePurchase(params, settingsInApp.pendingPurchases);
                        }
                        final ArrayList<String> list2 = new ArrayList<String>(purchase.getProducts());
                        // GOV products are checked first. A purchase listing both a GOV and a PRO
                        // product is recorded as GOV, and within GOV a lifetime ID wins over the
                        // yearly one.
                        if (list2.contains("com.renneza.antivirus.sub.lifetime.gov.dual.v1") || list2.contains("com.renneza.antivirus.sub.lifetime.upgradepro2gov.dual.v1") || list2.contains("antivirus.sub.year.gov.dual.v1")) {
                            if (list2.contains("com.renneza.antivirus.sub.lifetime.gov.dual.v1") || list2.contains("com.renneza.antivirus.sub.lifetime.upgradepro2gov.dual.v1")) {
                                settingsInApp.tinyDB.putObject(CheckActivity.Subscription.Lifetime, "subscription");
                            }
                            else {
                                settingsInApp.tinyDB.putObject(CheckActivity.Subscription.Month12, "subscription");
                            }
                            settingsInApp.tinyDB.putObject(CheckActivity.Upgrade.GOV, "upgrade_v2");
                            settingsInApp.tinyDB.putBoolean2("trial", false);
                            BaseFirebaseMessaging.updateTopicSubscription(false);
                        }
                        else {
                            // A purchased item with no known product ID changes no stored state
                            // but still leads to the done dialog. For example, a list holding one
                            // such purchase shows the done message and stores nothing.
                            if (!list2.contains("com.renneza.antivirus.sub.lifetime.dual.v1") && !list2.contains("antivirus.sub.year.dual.v1") && !list2.contains("antivirus.sub.month.dual.v1")) {
                                continue;
                            }
                            // Lifetime beats yearly, and yearly beats monthly, when one purchase
                            // lists several PRO products.
                            if (list2.contains("com.renneza.antivirus.sub.lifetime.dual.v1")) {
                                settingsInApp.tinyDB.putObject(CheckActivity.Subscription.Lifetime, "subscription");
                            }
                            else if (list2.contains("antivirus.sub.year.dual.v1")) {
                                settingsInApp.tinyDB.putObject(CheckActivity.Subscription.Month12, "subscription");
                            }
                            else {
                                settingsInApp.tinyDB.putObject(CheckActivity.Subscription.Month, "subscription");
                            }
                            settingsInApp.tinyDB.putObject(CheckActivity.Upgrade.PRO, "upgrade_v2");
                            settingsInApp.tinyDB.putBoolean2("trial", false);
                            BaseFirebaseMessaging.updateTopicSubscription(false);
                        }
                    }
                    else {
                        // States other than purchased and pending are skipped without affecting
                        // the dialog choice.
                        if (purchase.getPurchaseState() != 2) {
                            continue;
                        }
                        array[0] = true;
                    }
                }
                final CustomDialog dialog = new CustomDialog(settingsInApp);
                int titleRes;
                // One pending purchase anywhere in the list makes the dialog report pending, even
                // if other purchases completed.
                if (array[0]) {
                    titleRes = R.string.purchase_pending_title;
                }
                else {
                    titleRes = R.string.purchase_done_title;
                }
                dialog.setTitleRes(titleRes);
                int messageRes;
                if (array[0]) {
                    messageRes = R.string.purchase_pending_text;
                }
                else {
                    messageRes = R.string.purchase_done_text;
                }
                dialog.setMessageRes(messageRes);
                dialog.setNegativeButtonRes(R.string.action_ok, new DialogClickListener2(4, settingsInApp));
                dialog.setCancelable(false);
                dialog.show();
            }
            else {
                // An OK result with a null or empty list, and response 7, both fall back to
                // runCheck. Any other response code does nothing.
                CheckActivity.runCheck(settingsInApp, true, true, null);
            }
        }
        else if (responseCode == 7) {
            CheckActivity.runCheck(settingsInApp, true, true, null);
        }
    }

    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
        ((Listener.CloudToken)this.target).onResult(false);
    }

    @Override
    public final void onStateChanged(final boolean b) {
        final ActivityFirstlaunch activityFirstlaunch = (ActivityFirstlaunch) this.target;
        // A true flag makes the button green and enabled, and false disables it. The label is
        // reset on every call.
        activityFirstlaunch.mainButton.setMode(b ? MainButton.ButtonMode.Green : MainButton.ButtonMode.Disabled, false);
        activityFirstlaunch.mainButton.setText(activityFirstlaunch.getString(NPFog.d(2102216158)));
        activityFirstlaunch.mainButton.setEnabled(b);
    }

    @Override
    public final boolean onClose() {
        // Kind 1 targets ActivityScreenProtector, 13 targets PermissionByRisk, and every other
        // kind is cast to PermissionCategoryDetail.
        switch (this.kind) {
            case 1:
                final ActivityScreenProtector activityScreenProtector = (ActivityScreenProtector) this.target;
                activityScreenProtector.updateSearchMode(true);
                break;
            case 13:
                final PermissionByRisk permissionByRisk = (PermissionByRisk) this.target;
                permissionByRisk.updateSearchMode(true);
                break;
            default:
                final PermissionCategoryDetail permissionCategoryDetail = (PermissionCategoryDetail) this.target;
                permissionCategoryDetail.updateSearchMode(true);
                break;
        }
        // Returning false leaves SearchView's default close handling in place after search mode is
        // updated.
        return false;
    }
}
