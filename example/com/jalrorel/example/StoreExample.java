/*
 * Runs each store adapter in turn under Robolectric: first a purchase of the chosen sku, then a
 * restore, then it prints whatever the shared listener reported. The listener only appends "sku ->
 * response" lines to a queue, so callbacks arriving on the adapters' own threads are printed from
 * the test thread. The queue is drained before the next store starts, so each printed line is
 * labelled with the store whose calls produced it, provided its callbacks arrive within the wait.
 */
package com.jalrorel.example;

import com.jalrorel.sdk.PurchaseListener;
import com.jalrorel.sdk.bazaar.BazaarIAP;
import com.jalrorel.sdk.google.GooglePlayIAP;
import com.jalrorel.sdk.openiab.OpenIAP;
import com.jalrorel.sdk.sfrjeux.SFRJeuxIAP;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game's part with each store: buys -Dsku (default "gold") with the game's public key
 * -Dpublic.key (default none; SFR Jeux takes none), then restores purchases, printing what the listener hears.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreExample {
    private final String sku = System.getProperty("sku", "gold");
    private final String key = System.getProperty("public.key", "");
    /**
     * A thread-safe queue, because the listener may be called from threads other than the test's.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private final PurchaseListener listener = (sku, response) -> heard.add(sku + " -> " + response);

    private void print(String store) throws InterruptedException {
        // Waits up to 3 s for the first line and up to 1 s for each later one, so one second of
        // silence ends the drain. Example: lines at 0.5 s and 1.2 s are both printed, and the loop
        // ends about 1 s after the second. If nothing arrives within 3 s, nothing is printed.
        for (String s = heard.poll(3, TimeUnit.SECONDS); s != null; s = heard.poll(1, TimeUnit.SECONDS)) {
            System.out.println(store + ": " + s);
        }
    }

    @Test
    public void run() throws Exception {
        BazaarIAP bazaar = new BazaarIAP(key, listener);
        bazaar.purchase(sku);
        bazaar.restorePurchases();
        print("Bazaar");

        GooglePlayIAP google = new GooglePlayIAP(key, listener);
        google.purchase(sku);
        google.restorePurchases();
        print("Google Play");

        OpenIAP openIab = new OpenIAP(key, listener);
        openIab.purchase(sku);
        openIab.restorePurchases();
        print("OpenIAB");

        SFRJeuxIAP sfrJeux = new SFRJeuxIAP(listener);
        sfrJeux.purchase(sku);
        sfrJeux.restorePurchases();
        print("SFR Jeux");
    }
}
