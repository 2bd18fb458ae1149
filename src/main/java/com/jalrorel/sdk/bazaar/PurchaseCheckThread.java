/*
 * Checks a finished purchase on its own thread. A successful result whose purchase verifies goes
 * to handlePurchase and nothing is notified; an unverified one is reported as response 101;
 * response 7 first triggers restorePurchases and is then reported as is. Any exception is printed
 * and the current result is still reported, but nothing happens at all when billingHelper is null.
 */
package com.jalrorel.sdk.bazaar;

class PurchaseCheckThread extends Thread {
    final PurchaseResult result;
    final Purchase2 purchase;
    final String activeSku;
    final BazaarIAP iap;

    PurchaseCheckThread(BazaarIAP iap, PurchaseResult result,
            Purchase2 purchase, String activeSku) {
        this.iap = iap;
        this.result = result;
        this.purchase = purchase;
        this.activeSku = activeSku;
    }

    @Override
    public void run() {
        PurchaseResult r = result;
        try {
            if (iap.billingHelper == null) {
                return;
            }

            if (iap.debug) {
                System.out.println("_BZR_ oIPF: " + r + "/" + purchase
                        + ", _activeSku=" + activeSku);
            }

            if (r.isSuccess()) {
                if (BazaarIAP.verifyPurchase(iap, purchase)) {
                    BazaarIAP.handlePurchase(iap, purchase);
                    return;
                }
                r = new PurchaseResult(101, null);
            } else if (r.getResponse() == 7) {
                iap.restorePurchases();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BazaarIAP.notifyPurchaseResult(iap, r, purchase, activeSku);
    }
}
