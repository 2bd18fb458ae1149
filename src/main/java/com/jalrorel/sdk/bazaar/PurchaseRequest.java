package com.jalrorel.sdk.bazaar;

final class PurchaseRequest {
    final String sku;

    PurchaseRequest(String sku) {
        this.sku = sku;
    }
}
