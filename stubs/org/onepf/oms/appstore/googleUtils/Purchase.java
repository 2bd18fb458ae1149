/* Stand-in for OpenIAB's purchase, which no registry here serves. */
package org.onepf.oms.appstore.googleUtils;

public class Purchase {
    public final String sku;
    public final String originalJson;
    public final String signature;

    /**
     * OpenIAB reads the sku out of the JSON instead.
     */
    public Purchase(String sku, String originalJson, String signature) {
        this.sku = sku;
        this.originalJson = originalJson;
        this.signature = signature;
    }
}
