package com.renneza.module.myps.model.basic;

import java.util.Objects;

/**
 * A Google Play purchase as MYPS sends it for activation; stored as JSON ("gplay_purchase").
 */
public class GPlayPurchase {
    public String orderId;
    public String purchaseToken;

    public GPlayPurchase(String orderId, String purchaseToken) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    // Same order and token: the same purchase, so no new activation is requested
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GPlayPurchase)) return false;
        GPlayPurchase other = (GPlayPurchase) o;
        return Objects.equals(orderId, other.orderId) && Objects.equals(purchaseToken, other.purchaseToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(orderId, purchaseToken);
    }

    @Override
    public String toString() {
        return "GPlayPurchase{orderId=" + orderId + "}";
    }
}
