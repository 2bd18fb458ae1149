/*
 * Stand-in for an OpenIAB store session, which no registry here serves, nor any store behind it.
 * It keeps the purchases bought through it and lists them as an Inventory. Buying an owned sku
 * answers 7; otherwise it answers unpaid (1), and only when a test's own call has set paid does it
 * answer 0 with a purchase whose signature is empty (no store signs here).
 */
package org.onepf.oms.appstore.googleUtils;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public boolean paid;
    private final List<Purchase> owned = new ArrayList<Purchase>();

    /**
     * Calls back at once on the caller's thread, unlike OpenIAB, which needs startSetup first and
     * queries on a background thread.
     */
    public synchronized void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful"),
                new Inventory(new ArrayList<Purchase>(owned)));
    }

    public synchronized void launchPurchaseFlow(String sku, OnIabPurchaseFinishedListener listener) {
        for (Purchase p : owned) {
            if (p.sku.equals(sku)) {
                listener.onIabPurchaseFinished(new IabResult(7, "Item already owned"), null);
                return;
            }
        }
        if (!paid) {
            listener.onIabPurchaseFinished(new IabResult(1, "User canceled"), null);
            return;
        }
        Purchase purchase = new Purchase(sku, "{\"productId\":\"" + sku + "\"}", "");
        owned.add(purchase);
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
    }
}
