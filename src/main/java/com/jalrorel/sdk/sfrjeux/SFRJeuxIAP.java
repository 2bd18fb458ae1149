/*
 * Buys products through a PXInapp service and reports each outcome to a PurchaseListener. purchase
 * records the product ID as pending before asking the service to pay. The service's onPayment
 * answer starts a PaymentTask that carries that ID, and onPurchaseList starts a PurchaseListTask.
 * pendingId is volatile because the answers and the tasks read and clear it outside the calling
 * thread; each handler clears it once it has reported a result.
 */
package com.jalrorel.sdk.sfrjeux;

import com.jalrorel.sdk.PurchaseListener;

import fr.pixtel.pxinapp.PXInapp;
import fr.pixtel.pxinapp.PXInappProduct;

import java.util.List;

/**
 * The game's SFR Jeux store. A payment's answer runs PaymentTask, the purchase list's answer
 * PurchaseListTask.
 */
public class SFRJeuxIAP implements PXInapp.Listener {
    static final String TAG = "SFRJeuxIAP";
    private final PurchaseListener listener;
    final PXInapp service = new PXInapp(this);
    boolean debug;
    private volatile String pendingId;

    public SFRJeuxIAP(PurchaseListener listener) {
        this.listener = listener;
    }

    public void purchase(String productId) {
        // Set before pay so that an answer arriving immediately still finds the pending ID.
        pendingId = productId;
        service.pay(productId);
    }

    boolean isActive() {
        return pendingId != null;
    }

    @Override
    public void onPayment(PXInappProduct product, int code) {
        new PaymentTask(this, product, code, pendingId).start();
    }

    public void restorePurchases() {
        service.requestPurchaseList();
    }

    @Override
    public void onPurchaseList(List purchases) {
        new PurchaseListTask(this, purchases).start();
    }

    static void handlePayment(SFRJeuxIAP iap, PXInappProduct product) {
        iap.pendingId = null;
        // Reports under the product's id turned into text by concatenation, so id 12 becomes "12",
        // with code 0.
        iap.listener.onPurchaseResult("" + product.id, 0);
    }

    static void notifyPurchaseResult(SFRJeuxIAP iap, PXInappProduct product, int code, String tag) {
        iap.pendingId = null;
        iap.listener.onPurchaseResult(tag, code);
    }

    static void handlePurchaseList(SFRJeuxIAP iap, List purchases) {
        for (Object product : purchases) {
            // The list is raw, so each element is cast. Every listed product is reported as owned
            // with code 0.
            iap.listener.onPurchaseResult("" + ((PXInappProduct) product).id, 0);
        }
    }
}
