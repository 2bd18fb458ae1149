/*
 * Carries the sku one purchase() call asked for to the threads that carry it out.
 */
package com.jalrorel.sdk.google;

class PurchaseRequest {
    final String sku;

    PurchaseRequest(String sku) {
        this.sku = sku;
    }
}
