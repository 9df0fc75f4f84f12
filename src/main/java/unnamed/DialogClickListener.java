/*
 * Routes dialog button clicks to one of two actions picked by mode. Mode 0 passes the current
 * folder of a path-selection dialog to a restore listener. Every other mode looks for a free-trial
 * subscription offer and starts the purchase with it. The target and details objects are cast to
 * the types that mode expects, so a wrong pairing throws ClassCastException when the button is
 * clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.android.billingclient.api.ProductDetails;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.modules.fileselector.FileSelectorAdapter;
import com.renneza.antivirus.utility.adapter.RestorePathSelectedListener;
import com.renneza.antivirus.utility.dialog.CustomPathSelectDialog;
import com.renneza.module.myps.utils.ToastUtility;

import java.util.List;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final Object details;
    public final int mode;
    public DialogClickListener(Object target, int mode, Object details) {
        this.mode = mode;
        this.target = target;
        this.details = details;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int mode = this.mode;
        Object details = this.details;
        Object target = this.target;
        switch (mode) {
            case 0:
                CustomPathSelectDialog customPathSelectDialog = (CustomPathSelectDialog) target;
                RestorePathSelectedListener restorePathSelectedListener = (RestorePathSelectedListener) details;
                FileSelectorAdapter fileSelectorAdapter = customPathSelectDialog.fileSelector.adapter;
                // The adapter may not be set yet, in which case the listener receives null as the
                // path and must handle it.
                restorePathSelectedListener.restoreToPath(fileSelectorAdapter != null ? fileSelectorAdapter.getCurrentPath() : null);
                // The dialog is dismissed only after the listener has run, so the chosen path is
                // read while the dialog is still up.
                dialogInterface.dismiss();
                break;
            default:
                SettingsInApp settingsInApp = (SettingsInApp) target;
                ProductDetails productDetails = (ProductDetails) details;
                try {
                    // The empty string means "no trial offer found", and the isEmpty check below
                    // turns that case into the error toast instead of a purchase.
                    String currentOfferToken = "";
                    List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
                    if (offers != null) {
                        for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                            // The first match wins. An offer with a null id is skipped even if its
                            // tags mention "freetrial"; null tags throw and end in the error toast.
                            if (offer.getOfferId() != null && (offer.getOfferId().equals("freetrial") || offer.getOfferTags().contains("freetrial"))) {
                                currentOfferToken = offer.getOfferToken();
                                break;
                            }
                        }
                    }
                    if (!currentOfferToken.isEmpty()) {
                        settingsInApp.launchPurchase(productDetails, currentOfferToken);
                    } else {
                        ToastUtility.showToastSafely(settingsInApp, settingsInApp.getString(R.string.in_app_error));
                    }
                } catch (Exception ex) {
                    ToastUtility.showToastSafely(settingsInApp, settingsInApp.getString(R.string.in_app_error));
                }
                break;
        }
    }
}
