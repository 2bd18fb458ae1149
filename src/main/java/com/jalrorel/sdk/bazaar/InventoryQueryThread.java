/*
 * Runs the inventory query for the IAP object at most once, setting inventoryQueried before the
 * query so later threads skip it, and then always finishes the inventory step for this request.
 */
package com.jalrorel.sdk.bazaar;

class InventoryQueryThread extends Thread {
    final PurchaseRequest request;
    final BazaarIAP iap;

    InventoryQueryThread(BazaarIAP iap, PurchaseRequest request) {
        this.iap = iap;
        this.request = request;
    }

    @Override
    public void run() {
        // The inventory is queried only on the first run
        if (!iap.inventoryQueried) {
            iap.inventoryQueried = true;
            BazaarIAP.queryInventory(iap, request);
        }
        BazaarIAP.finishInventoryQuery(iap, request);
    }
}
