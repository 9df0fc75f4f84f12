package unnamed;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.volley.Response;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.modules.scanner.utility.Listener;
import com.renneza.antivirus.utility.MessageEvent;
import com.renneza.module.myps.model.basic.GPlayPurchase;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * kind picks the job. Kind 0: pull-to-refresh of the camera access list (owner is the screen,
 * target its SwipeRefreshLayout). Kind 1: collects owned products of a purchase query into owner
 * (a HashMap of GPlayPurchase) and acknowledges them through target (the BillingClient). Kind 3:
 * the cloud token reply, stored and reported to target (a Listener.CloudToken); owner is a Context.
 */
public final class PurchaseHandler implements Response.Listener<String>, SwipeRefreshLayout.OnRefreshListener {
    public final Object owner;
    public final int kind;
    public final Object target;

    public PurchaseHandler(Object owner, int kind, Object target) {
        this.owner = owner;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onRefresh() {
        // The screen reloads its list on this event and updates its views.
        EventBus.getDefault().post(new MessageEvent("event_update_camera_access_list"));
        ((SwipeRefreshLayout) this.target).setRefreshing(false);
    }

    @Override
    public final void onResponse(String response) {
        Listener.CloudToken listener = (Listener.CloudToken) this.target;
        boolean success = false;
        try {
            // Only a reply with "success" true and a "token" field counts.
            JSONObject data = new JSONObject(response);
            if (data.has("success") && data.getBoolean("success")) {
                new TinyDB((Context) this.owner).putSecureString("key_cloud_token", data.getString("token"));
                success = true;
            }
        } catch (Throwable ignored) {
        }
        listener.onResult(success);
    }

    @SuppressWarnings("unchecked")
    public final void handlePurchases(BillingResult result, List<Purchase> purchases) {
        HashMap<String, GPlayPurchase> owned = (HashMap<String, GPlayPurchase>) this.owner;
        BillingClient billingClient = (BillingClient) this.target;
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            for (String sku : purchase.getProducts()) {
                owned.put(sku, new GPlayPurchase(purchase.getOrderId(), purchase.getPurchaseToken()));
            }
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, CheckActivity.acknowledgePurchaseListener);
            }
        }
    }
}
