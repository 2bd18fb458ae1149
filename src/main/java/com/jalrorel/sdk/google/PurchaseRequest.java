package com.jalrorel.sdk.google;

final class PurchaseRequest {
    final String sku;

    PurchaseRequest(String sku) {
        this.sku = sku;
    }
}
