/*
 * Plain JUnit tests of SFRJeuxIAP against a PXInapp service that can be marked as paid. Each
 * report is queued as "id code" text.
 */
package com.jalrorel.sdk.sfrjeux;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fr.pixtel.pxinapp.PXInappProduct;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class SFRJeuxIAPTest {
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private final SFRJeuxIAP iap = new SFRJeuxIAP((sku, response) -> heard.add(sku + " " + response));

    @Test
    public void unpaidPaymentReportsProductIdOrFallback() throws Exception {
        iap.purchase("12");
        // An unpaid payment reports -1 under the pending ID; the next purchase shows a non-numeric
        // ID is reported the same way.
        assertEquals("12 -1", heard.poll(5, SECONDS));
        iap.purchase("coins");
        assertEquals("coins -1", heard.poll(5, SECONDS));
    }

    @Test
    public void paidPaymentIsDeliveredAndListed() throws Exception {
        iap.service.paid = true;
        iap.purchase("12");
        // A paid payment reports 0 under the product id.
        assertEquals("12 0", heard.poll(5, SECONDS));
        iap.restorePurchases();
        // The purchase list then reports the same product again with 0.
        assertEquals("12 0", heard.poll(5, SECONDS));
    }

    @Test
    public void paymentWithNonePendingReportsNothing() throws Exception {
        // With no purchase pending, an incoming payment reports nothing within 300 ms.
        iap.onPayment(new PXInappProduct(12), 0);
        assertNull(heard.poll(300, MILLISECONDS));
    }
}
