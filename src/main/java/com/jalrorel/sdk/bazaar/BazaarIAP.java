/*
 * Connects the game's listener to one BillingService and a public key. purchase() returns at once
 * after starting a thread. The static methods take the adapter as an argument so the thread
 * classes can drive it: restore owned purchases, buy the sku, then report the store's code. A
 * restore reports each owned purchase whose signature verifies as response 0, and silently skips
 * any that fail verification.
 */
package com.jalrorel.sdk.bazaar;

import com.jalrorel.sdk.PurchaseListener;
import com.jalrorel.sdk.Security;

/**
 * The game's Bazaar store. purchase() runs InventoryQueryThread; its answer goes through
 * PurchaseCheckThread to the listener.
 */
public class BazaarIAP {
    private final String publicKey;
    private final PurchaseListener listener;
    BillingService billingHelper = new BillingService();
    boolean debug;
    boolean inventoryQueried;

    public BazaarIAP(String publicKey, PurchaseListener listener) {
        this.publicKey = publicKey;
        this.listener = listener;
    }

    public void purchase(String sku) {
        new InventoryQueryThread(this, new PurchaseRequest(sku)).start();
    }

    public void restorePurchases() {
        // toArray makes a snapshot, so changes to owned made during listener callbacks do not
        // disturb this loop.
        for (Purchase2 purchase : billingHelper.owned.toArray(new Purchase2[0])) {
            if (verifyPurchase(this, purchase)) {
                handlePurchase(this, purchase);
            }
        }
    }

    static void queryInventory(BazaarIAP iap, PurchaseRequest request) {
        iap.restorePurchases();
    }

    static void finishInventoryQuery(BazaarIAP iap, PurchaseRequest request) {
        PurchaseResult result = iap.billingHelper.purchase(request.sku);
        // The purchase record is fetched only on success; after a failure the check thread gets
        // null.
        Purchase2 purchase = result.isSuccess() ? iap.billingHelper.getPurchase(request.sku) : null;
        new PurchaseCheckThread(iap, result, purchase, request.sku).start();
    }

    static boolean verifyPurchase(BazaarIAP iap, Purchase2 purchase) {
        return Security.verify(iap.publicKey, purchase.originalJson, purchase.signature);
    }

    static void handlePurchase(BazaarIAP iap, Purchase2 purchase) {
        iap.listener.onPurchaseResult(purchase.sku, 0);
    }

    static void notifyPurchaseResult(BazaarIAP iap, PurchaseResult result, Purchase2 purchase,
            String activeSku) {
        // Reports activeSku with the store's raw code, for example 0 on success. The purchase
        // argument is not used here.
        iap.listener.onPurchaseResult(activeSku, result.getResponse());
    }
}
