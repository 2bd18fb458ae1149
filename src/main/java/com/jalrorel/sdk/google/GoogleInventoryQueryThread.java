/*
 * Queries the inventory at most once per IAP object, setting inventoryQueried before the query so
 * later threads skip it, and then always runs finishInventoryQuery for this request.
 */
package com.jalrorel.sdk.google;

class GoogleInventoryQueryThread extends Thread {
    final PurchaseRequest request;
    final GooglePlayIAP iap;

    GoogleInventoryQueryThread(GooglePlayIAP iap, PurchaseRequest request) {
        this.iap = iap;
        this.request = request;
    }

    @Override
    public void run() {
        // The inventory is queried only on the first run
        if (!iap.inventoryQueried) {
            iap.inventoryQueried = true;
            GooglePlayIAP.queryInventory(iap, request);
        }
        GooglePlayIAP.finishInventoryQuery(iap, request);
    }
}
