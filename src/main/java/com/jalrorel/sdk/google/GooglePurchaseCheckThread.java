/*
 * Checks a finished purchase on its own thread and ends the IAP's async operation on every exit
 * path. A verified success goes to handlePurchase without notification; an unverified success
 * becomes response 101; response 7 first runs restorePurchases. The operation is ended before
 * handlePurchase or notifyPurchaseResult runs, and a null billingHelper ends it and returns
 * without notifying.
 */
package com.jalrorel.sdk.google;

class GooglePurchaseCheckThread extends Thread {
    final PurchaseResult result;
    final Purchase2 purchase;
    final String activeSku;
    final GooglePlayIAP iap;

    GooglePurchaseCheckThread(GooglePlayIAP iap, PurchaseResult result,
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
                iap.endAsyncOperation();
                return;
            }

            if (iap.debug) {
                System.out.println("G_P oIPF: " + r + "/" + purchase
                    + ", _activeSku=" + activeSku);
            }

            if (r.isSuccess()) {
                if (GooglePlayIAP.verifyPurchase(iap, purchase)) {
                    iap.endAsyncOperation();
                    GooglePlayIAP.handlePurchase(iap, purchase);
                    return;
                }
                r = new PurchaseResult(101, null);
            } else if (r.getResponse() == 7) {
                iap.restorePurchases();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a failed result, an exception or an unverified purchase, so the operation
        // is ended here too.
        iap.endAsyncOperation();
        GooglePlayIAP.notifyPurchaseResult(iap, r, purchase, activeSku);
    }
}
