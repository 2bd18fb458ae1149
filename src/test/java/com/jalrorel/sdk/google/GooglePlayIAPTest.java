/*
 * Tests GooglePlayIAP's one-operation-at-a-time rule, the outcome of a paid purchase and a check
 * thread that runs without a billing helper. Listener reports are queued as "sku response" text
 * and polled with a timeout.
 */
package com.jalrorel.sdk.google;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayIAPTest {
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private final GooglePlayIAP iap = new GooglePlayIAP("", (sku, response) -> heard.add(sku + " " + response));

    @Test
    public void onePurchaseAtATime() throws Exception {
        synchronized (iap) { // holds the check thread's endAsyncOperation until both calls are made
            assertTrue(iap.purchase("gold"));
            // While gold's operation is still open, a second purchase is refused with false.
            assertFalse(iap.purchase("silver"));
        }
        assertEquals("gold 1", heard.poll(5, SECONDS));
        // Once gold has reported, its operation has ended and silver is accepted.
        assertTrue(iap.purchase("silver"));
        assertEquals("silver 1", heard.poll(5, SECONDS));
    }

    @Test
    public void paidPurchaseFailsVerificationAndIsThenOwned() throws Exception {
        iap.billingHelper.paid = true;
        iap.purchase("gold");
        assertEquals("gold 101", heard.poll(5, SECONDS));
        assertTrue(iap.purchase("gold"));
        // Paid gold fails verification against the empty key (101); buying it again reports it
        // owned (7).
        assertEquals("gold 7", heard.poll(5, SECONDS));
    }

    @Test
    public void checkWithoutBillingHelperEndsOperationAndReportsNothing() {
        iap.billingHelper = null;
        iap.asyncInProgress = true;
        // Even with no helper, the check must clear asyncInProgress, or every later purchase would
        // be refused as the first test shows.
        new GooglePurchaseCheckThread(iap, new PurchaseResult(0, null), null, "gold").run();
        assertFalse(iap.asyncInProgress);
        assertTrue(heard.isEmpty());
    }
}
