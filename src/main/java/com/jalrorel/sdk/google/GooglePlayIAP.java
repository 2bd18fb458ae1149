/*
 * Follows the Bazaar adapter's flow, with one gate added: asyncInProgress, guarded by this
 * object's monitor, lets only one purchase run until endAsyncOperation clears it. A purchase()
 * made while another is running returns false and starts nothing. restorePurchases is not gated,
 * so it can run alongside a purchase and report restored skus in the middle of one.
 */
package com.jalrorel.sdk.google;

import com.jalrorel.sdk.PurchaseListener;
import com.jalrorel.sdk.Security;

/**
 * The game's Google Play store, one purchase at a time. purchase() runs
 * GoogleInventoryQueryThread; its answer goes through
 * GooglePurchaseCheckThread to the listener, which ends the operation with endAsyncOperation.
 */
public class GooglePlayIAP {
    private final String publicKey;
    private final PurchaseListener listener;
    BillingService billingHelper = new BillingService();
    boolean debug;
    boolean inventoryQueried;
    boolean asyncInProgress;

    public GooglePlayIAP(String publicKey, PurchaseListener listener) {
        this.publicKey = publicKey;
        this.listener = listener;
    }

    public synchronized boolean purchase(String sku) {
        // The check and the set happen under the same lock, so two threads cannot both start a
        // purchase.
        if (asyncInProgress) {
            return false;
        }
        asyncInProgress = true;
        new GoogleInventoryQueryThread(this, new PurchaseRequest(sku)).start();
        return true;
    }

    /**
     * This must run exactly once for each purchase() that returned true. If it never runs, every
     * later purchase() returns false.
     */
    synchronized void endAsyncOperation() {
        asyncInProgress = false;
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

    static void queryInventory(GooglePlayIAP iap, PurchaseRequest request) {
        iap.restorePurchases();
    }

    static void finishInventoryQuery(GooglePlayIAP iap, PurchaseRequest request) {
        PurchaseResult result = iap.billingHelper.purchase(request.sku);
        // The purchase record is fetched only on success; after a failure the check thread gets
        // null.
        Purchase2 purchase = result.isSuccess() ? iap.billingHelper.getPurchase(request.sku) : null;
        new GooglePurchaseCheckThread(iap, result, purchase, request.sku).start();
    }

    static boolean verifyPurchase(GooglePlayIAP iap, Purchase2 purchase) {
        return Security.verify(iap.publicKey, purchase.originalJson, purchase.signature);
    }

    static void handlePurchase(GooglePlayIAP iap, Purchase2 purchase) {
        iap.listener.onPurchaseResult(purchase.sku, 0);
    }

    static void notifyPurchaseResult(GooglePlayIAP iap, PurchaseResult result, Purchase2 purchase,
            String activeSku) {
        // Reports activeSku with the store's raw code; the purchase argument is not used here.
        iap.listener.onPurchaseResult(activeSku, result.getResponse());
    }
}
