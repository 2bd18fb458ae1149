/*
 * An immutable record of one owned purchase: its sku, plus the signed JSON and signature that
 * Security.verify checks together. toString shows the sku and JSON but never the signature.
 */
package com.jalrorel.sdk.bazaar;

class Purchase2 {
    final String sku;
    final String originalJson;
    final String signature;

    Purchase2(String sku, String originalJson, String signature) {
        this.sku = sku;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "Purchase2(" + sku + "): " + originalJson;
    }
}
