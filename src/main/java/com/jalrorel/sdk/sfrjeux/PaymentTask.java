/*
 * Delivers one payment callback on a background thread. While the IAP object is active, it logs
 * the call, then either passes a valid product to handlePayment or reports the result with a tag
 * through notifyPurchaseResult.
 */
package com.jalrorel.sdk.sfrjeux;

import fr.pixtel.pxinapp.PXInappProduct;

class PaymentTask extends Thread {

    final PXInappProduct product;
    final int code;
    final String fallbackId;
    final SFRJeuxIAP iap;

    PaymentTask(SFRJeuxIAP iap, PXInappProduct product, int code, String fallbackId) {
        this.iap = iap;
        this.product = product;
        this.code = code;
        this.fallbackId = fallbackId;
    }

    @Override
    public void run() {
        // When inactive, the task does nothing at all, so no result is reported.
        if (iap.isActive()) {
            try {
                if (iap.debug) {
                    System.out.println(SFRJeuxIAP.TAG + " onPayment(" + product + ", " + code + ")");
                } else {
                    System.out.println(SFRJeuxIAP.TAG + " oP-" + (product == null ? 0 : 1) + "/" + code);
                }

                // Only a non-null product with a code of 0 or more counts as a payment. A null
                // product, a negative code or an exception goes to notifyPurchaseResult.
                if(product != null && code >= 0) {
                    SFRJeuxIAP.handlePayment(iap, product);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The tag is the product id as text when product is non-null with an id of 0 or more,
            // otherwise fallbackId; id 12 gives "12".
            String tag = fallbackId;
            if(product != null && product.id >= 0)
                tag = "" + product.id;
            SFRJeuxIAP.notifyPurchaseResult(iap, product, code, tag);
        }
    }
}
