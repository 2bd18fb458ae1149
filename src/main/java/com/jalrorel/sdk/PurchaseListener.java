/*
 * The single callback every store adapter reports through, both for purchases and for restored
 * ones, which always arrive with response 0.
 */
package com.jalrorel.sdk;

/** The game's side of a store adapter. Response 0 is a delivered purchase, any other value the
 * store's failure code (101: failed verification). */
public interface PurchaseListener {
    void onPurchaseResult(String sku, int response);
}
