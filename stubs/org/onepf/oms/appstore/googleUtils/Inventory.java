/* Stand-in for OpenIAB's inventory (the owned purchases), which no registry here serves. */
package org.onepf.oms.appstore.googleUtils;

import java.util.List;

public class Inventory {
    /**
     * OpenIAB keeps purchases by sku.
     */
    public final List<Purchase> purchases;

    public Inventory(List<Purchase> purchases) {
        this.purchases = purchases;
    }
}
