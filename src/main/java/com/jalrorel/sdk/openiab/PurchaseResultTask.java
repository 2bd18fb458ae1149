package com.jalrorel.sdk.openiab;

import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Purchase;

class PurchaseResultTask extends Thread {

    final IabResult result;
    final Purchase purchase;
    final String activeSku;
    final OpenIAP iap;

    PurchaseResultTask(OpenIAP iap, IabResult result, Purchase purchase, String activeSku) {
        this.iap = iap;
        this.result = result;
        this.purchase = purchase;
        this.activeSku = activeSku;
    }

    @Override
    public void run() {
        IabResult r = this.result;
        // An exception anywhere in this block skips to the shared failure path below, so
        // endPurchase and notifyPurchaseResult still run with the result held at that moment.
        try {
            // nothing to report once the session is gone
            if (iap.session == null) {
                iap.endPurchase();
                return;
            }

            if (iap.debug) System.out.println(OpenIAP.TAG + " oIPF: " + r + "/" + purchase + ", _activeSku=" + activeSku);

            if (r.isSuccess()) {
                if (OpenIAP.verifyPurchase(iap, purchase)) {
                    iap.endPurchase();
                    OpenIAP.handlePurchase(iap, purchase);
                    return;
                } else {
                    // When verifyPurchase rejects a successful purchase, the result becomes
                    // response 101 and is reported through the failure path.
                    r = new IabResult(101, null);
                }
            } else {
                if (r.getResponse() == 7) {
                    // item already owned: restore purchases
                    iap.restorePurchases();
                }
            }
        } catch (Exception re) {
            re.printStackTrace();
        }
        // Reached on a failed result, on a rejected purchase, or after an exception. A missing
        // session or an accepted purchase returns earlier.
        iap.endPurchase();
        OpenIAP.notifyPurchaseResult(iap, r, purchase, activeSku);
    }
}
