/*
 * Click listener that runs an optional wrapped listener with a null view and then always calls b()
 * on the billing client, whichever view was clicked.
 */
package com.renneza.antivirus;

import android.view.View;

import com.android.billingclient.api.BillingClient;

public final class BillingClickListener implements View.OnClickListener {
    public final View.OnClickListener clickListener;
    public final BillingClient billingClient;

    public BillingClickListener(View.OnClickListener onClickListener, BillingClient billingClient2) {
        this.clickListener = onClickListener;
        this.billingClient = billingClient2;
    }

    @Override
    public final void onClick(View view) {
        View.OnClickListener onClickListener = this.clickListener;
        if (onClickListener != null) {
            onClickListener.onClick((View) null);
        }
        this.billingClient.b();
    }
}
