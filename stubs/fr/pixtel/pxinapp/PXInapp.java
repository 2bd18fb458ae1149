/*
 * Stand-in for the Pixtel in-app SDK's payment service (SFR Jeux), which no registry here serves,
 * nor any payment server behind it. A payment calls back onPayment with a product whose id is the
 * requested id when it is a number, else -1, and code -1 (unpaid); only when a test's own call has
 * set paid is the code 0 and the product kept for onPurchaseList.
 */
package fr.pixtel.pxinapp;

import java.util.ArrayList;
import java.util.List;

public class PXInapp {

    public interface Listener {
        void onPayment(PXInappProduct product, int code);

        void onPurchaseList(List purchases);
    }

    public boolean paid;
    private final Listener listener;
    private final List<PXInappProduct> purchases = new ArrayList<PXInappProduct>();

    public PXInapp(Listener listener) {
        this.listener = listener;
    }

    public synchronized void pay(String productId) {
        int id;
        try {
            id = Integer.parseInt(productId);
        } catch (NumberFormatException e) {
            id = -1;
        }
        PXInappProduct product = new PXInappProduct(id);
        if (paid) {
            purchases.add(product);
        }
        listener.onPayment(product, paid ? 0 : -1);
    }

    public synchronized void requestPurchaseList() {
        listener.onPurchaseList(new ArrayList<PXInappProduct>(purchases));
    }
}
