/*
 * Turns clicks on subscription options into billing actions, picked by mode. Mode 0 buys with no
 * offer token. Modes 1, 2 and the default take the product's last offer and either buy it or
 * update from the user's current edition. Mode 3 shows a confirmation dialog whose OK button hands
 * over to DialogClickListener, which then looks for a free-trial offer. Failures in the offer
 * paths show the in-app error toast.
 */
package unnamed;

import android.view.View;

import com.android.billingclient.api.ProductDetails;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.module.myps.utils.CustomDialog;
import com.renneza.module.myps.utils.ToastUtility;

import np.NPFog;

public final class SubscriptionPurchaseClickListener implements View.OnClickListener {
    public final SettingsInApp settingsApp;
    public final ProductDetails productDetails;
    public final int mode;
    public SubscriptionPurchaseClickListener(SettingsInApp settingsApp, ProductDetails productDetails, int mode) {
        this.mode = mode;
        this.settingsApp = settingsApp;
        this.productDetails = productDetails;
    }
    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        ProductDetails productDetails = this.productDetails;
        SettingsInApp settingsApp = this.settingsApp;
        switch (mode) {
            case 0:
                // Mode 0 starts the purchase with an empty offer token and never reads the offers.
                settingsApp.launchPurchase(productDetails, "");
                break;
            case 1:
                try {
                    // Modes 1, 2 and the default use the last offer. An empty or null offer list
                    // throws here and ends in the error toast.
                    ProductDetails.SubscriptionOfferDetails offer = productDetails.getSubscriptionOfferDetails().get(productDetails.getSubscriptionOfferDetails().size() - 1);
                    // An empty edition means no current subscription, so this starts a fresh
                    // purchase; otherwise it calls launchSubscriptionUpdate from that edition,
                    // passing 1 as the last argument.
                    if (settingsApp.edition.isEmpty()) {
                        settingsApp.launchPurchase(productDetails, offer.getOfferToken());
                    } else {
                        settingsApp.launchSubscriptionUpdate(productDetails, offer.getOfferToken(), settingsApp.edition, 1);
                    }
                } catch (Exception e) {
                    ToastUtility.showToastSafely(settingsApp, settingsApp.getString(R.string.in_app_error));
                }
                break;
            case 2:
                try {
                    // Mode 2 runs the same steps as mode 1, including the final argument of 1.
                    ProductDetails.SubscriptionOfferDetails offer = productDetails.getSubscriptionOfferDetails().get(productDetails.getSubscriptionOfferDetails().size() - 1);
                    if (settingsApp.edition.isEmpty()) {
                        settingsApp.launchPurchase(productDetails, offer.getOfferToken());
                    } else {
                        settingsApp.launchSubscriptionUpdate(productDetails, offer.getOfferToken(), settingsApp.edition, 1);
                    }
                } catch (Exception e) {
                    ToastUtility.showToastSafely(settingsApp, settingsApp.getString(R.string.in_app_error));
                }
                break;
            case 3:
                CustomDialog customDialog = new CustomDialog(settingsApp);
                customDialog.setMessageText(settingsApp.getString(NPFog.d(2102216514)));
                customDialog.setTitleText(settingsApp.getString(NPFog.d(2102216227)));
                // The OK label sits on the negative button. DialogClickListener with mode 1
                // reaches its default branch, which searches the offers for a free trial.
                customDialog.setNegativeButtonRes(android.R.string.ok, new DialogClickListener(settingsApp, 1, productDetails));
                // Cancel is offered only as the close button, and closing the dialog starts
                // nothing.
                customDialog.showCloseButton(android.R.string.cancel);
                customDialog.show();
                break;
            // Any mode other than 0 to 3 lands here.
            default:
                try {
                    ProductDetails.SubscriptionOfferDetails offer = productDetails.getSubscriptionOfferDetails().get(productDetails.getSubscriptionOfferDetails().size() - 1);
                    if (settingsApp.edition.isEmpty()) {
                        settingsApp.launchPurchase(productDetails, offer.getOfferToken());
                    } else {
                        // This is the only place the update call gets 6 as its last argument
                        // instead of 1.
                        settingsApp.launchSubscriptionUpdate(productDetails, offer.getOfferToken(), settingsApp.edition, 6);
                    }
                } catch (Exception e) {
                    ToastUtility.showToastSafely(settingsApp, settingsApp.getString(R.string.in_app_error));
                }
                break;
        }
    }
}
