/*
 * An immutable pair of a store response code and a message. Only the code drives behaviour; the
 * message appears only in toString.
 */
package com.jalrorel.sdk.bazaar;

/** The store's answer to a purchase: response 0 is success. */
class PurchaseResult {
    private final int response;
    private final String message;

    PurchaseResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    boolean isSuccess() {
        // Any non-zero code, negative ones included, counts as a failure.
        return response == 0;
    }

    int getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "PurchaseResult: " + message + " (response " + response + ")";
    }
}
