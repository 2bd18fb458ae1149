/*
 * Runs in-app purchases through an OpenIAB IabHelper session and reports each outcome to a
 * PurchaseListener as a SKU and a response code. purchase records the SKU and then queries the
 * inventory, and the answer starts an InventoryTask. finishInventoryQuery launches the purchase
 * flow for the recorded SKU, and the flow's answer starts a PurchaseResultTask. restorePurchases
 * also queries the inventory but handles it directly, reporting every owned purchase whose
 * signature verifies. activeSku is the state shared between a purchase call and its later
 * callbacks; endPurchase clears it.
 */
package com.jalrorel.sdk.openiab;

import com.jalrorel.sdk.PurchaseListener;
import com.jalrorel.sdk.Security;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

/**
 * The game's OpenIAB store. A purchase asks the session for the inventory, whose answer runs
 * InventoryTask; the purchase's answer runs PurchaseResultTask.
 */
public class OpenIAP {
    static final String TAG = "OpenIAP";
    private final String publicKey;
    private final PurchaseListener listener;
    IabHelper session = new IabHelper();
    boolean debug;
    boolean inventoryHandled;
    private String activeSku;

    public OpenIAP(String publicKey, PurchaseListener listener) {
        this.publicKey = publicKey;
        this.listener = listener;
    }

    public void purchase(String sku) {
        activeSku = sku;
        session.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                new InventoryTask(OpenIAP.this, inventory).start();
            }
        });
    }

    public void restorePurchases() {
        session.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                handleInventory(OpenIAP.this, inventory);
            }
        });
    }

    void endPurchase() {
        activeSku = null;
    }

    static void handleInventory(OpenIAP iap, Inventory inventory) {
        // A purchase whose signature does not verify is skipped and never reported.
        for (Purchase purchase : inventory.purchases) {
            if (verifyPurchase(iap, purchase)) {
                handlePurchase(iap, purchase);
            }
        }
    }

    static void finishInventoryQuery(final OpenIAP iap, Inventory inventory) {
        // The SKU is read once and captured. The flow's answer then reports the SKU the flow was
        // launched for, even if activeSku changes or is cleared meanwhile.
        final String sku = iap.activeSku;
        iap.session.launchPurchaseFlow(sku, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                new PurchaseResultTask(iap, result, purchase, sku).start();
            }
        });
    }

    static boolean verifyPurchase(OpenIAP iap, Purchase purchase) {
        return Security.verify(iap.publicKey, purchase.originalJson, purchase.signature);
    }

    static void handlePurchase(OpenIAP iap, Purchase purchase) {
        // Purchases found in an inventory are reported as owned under their own SKU with code 0.
        iap.listener.onPurchaseResult(purchase.sku, 0);
    }

    static void notifyPurchaseResult(OpenIAP iap, IabResult result, Purchase purchase,
            String activeSku) {
        // Reports under the SKU captured at launch rather than the purchase's own, with the
        // store's response code.
        iap.listener.onPurchaseResult(activeSku, result.getResponse());
    }
}
