/*
 * Runs OpenIAP against a session that can be marked as paid. Listener reports are queued as "sku
 * response" text and polled with a timeout.
 */
package com.jalrorel.sdk.openiab;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenIAPTest {
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    /**
     * An empty public key makes every signature check fail.
     */
    private final OpenIAP iap = new OpenIAP("", (sku, response) -> heard.add(sku + " " + response));

    @Test
    public void unpaidPurchaseReportsStoreFailure() throws Exception {
        iap.purchase("gold");
        assertEquals("gold 1", heard.poll(5, SECONDS));
    }

    @Test
    public void paidPurchaseFailsVerificationAndEachLaterOneIsLaunched() throws Exception {
        iap.session.paid = true;
        iap.purchase("gold");
        // The paid gold purchase fails verification (101) after its inventory has been handled.
        assertEquals("gold 101", heard.poll(5, SECONDS));
        assertTrue(iap.inventoryHandled);
        iap.purchase("gold");
        // A later purchase of the same SKU is launched again and reports it owned (7).
        assertEquals("gold 7", heard.poll(5, SECONDS));
    }
}
