/*
 * Stand-in for Google Play's in-app billing service, which no machine here has. It keeps the purchases
 * bought through it; buying an owned sku answers 7; otherwise it answers unpaid (1), and only when
 * a test's own call has set paid does it answer 0 with a purchase whose signature is empty (no store
 * signs here).
 */
package com.jalrorel.sdk.google;

import java.util.ArrayList;
import java.util.List;

class BillingService {
    boolean paid;
    final List<Purchase2> owned = new ArrayList<Purchase2>();

    synchronized PurchaseResult purchase(String sku) {
        if (getPurchase(sku) != null) {
            return new PurchaseResult(7, "Item already owned");
        }
        if (!paid) {
            return new PurchaseResult(1, "User canceled");
        }
        owned.add(new Purchase2(sku, "{\"productId\":\"" + sku + "\"}", ""));
        return new PurchaseResult(0, "Success");
    }

    synchronized Purchase2 getPurchase(String sku) {
        for (Purchase2 p : owned) {
            if (p.sku.equals(sku)) {
                return p;
            }
        }
        return null;
    }
}
