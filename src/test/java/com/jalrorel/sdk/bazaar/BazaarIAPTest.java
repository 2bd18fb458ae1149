/*
 * Drives BazaarIAP against a billingHelper that can be marked as paid. Each listener report is
 * queued as "sku response" text. The asserts poll the queue with a timeout because reports arrive
 * from background threads.
 */
package com.jalrorel.sdk.bazaar;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BazaarIAPTest {
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    /**
     * With an empty public key no signature can verify, which is why a paid purchase reports 101.
     */
    private final BazaarIAP iap = new BazaarIAP("", (sku, response) -> heard.add(sku + " " + response));

    @Test
    public void unpaidPurchaseReportsStoreFailure() throws Exception {
        iap.purchase("gold");
        assertEquals("gold 1", heard.poll(5, SECONDS));
        assertTrue(iap.inventoryQueried);
    }

    @Test
    public void paidPurchaseFailsVerificationAndIsThenOwned() throws Exception {
        iap.billingHelper.paid = true;
        iap.purchase("gold");
        // The first paid purchase fails verification (101). Asking again finds it already owned
        // (7).
        assertEquals("gold 101", heard.poll(5, SECONDS));
        iap.purchase("gold");
        assertEquals("gold 7", heard.poll(5, SECONDS));
        // Nothing more arrives within 300 ms, so each purchase reports exactly once.
        assertNull(heard.poll(300, java.util.concurrent.TimeUnit.MILLISECONDS));
    }

    @Test
    public void checkWithoutBillingHelperReportsNothing() {
        iap.billingHelper = null;
        // run() is called on the test thread, so the empty queue right afterwards shows that
        // nothing was reported.
        new PurchaseCheckThread(iap, new PurchaseResult(1, null), null, "gold").run();
        assertTrue(heard.isEmpty());
    }
}
