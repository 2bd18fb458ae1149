/*
 * Hands a purchase list to SFRJeuxIAP.handlePurchaseList on its own thread once the task is
 * started.
 */
package com.jalrorel.sdk.sfrjeux;

import java.util.List;

class PurchaseListTask extends Thread {

    final List purchases;
    final SFRJeuxIAP iap;

    PurchaseListTask(SFRJeuxIAP iap, List purchases) {
        this.iap = iap;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        SFRJeuxIAP.handlePurchaseList(iap, purchases);
    }

}
