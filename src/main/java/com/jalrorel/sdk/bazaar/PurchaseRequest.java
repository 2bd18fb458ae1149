/*
 * Carries the sku one purchase() call asked for to the threads that carry it out.
 */
package com.jalrorel.sdk.bazaar;

class PurchaseRequest {
    final String sku;

    PurchaseRequest(String sku) {
        this.sku = sku;
    }
}
