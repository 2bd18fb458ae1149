package com.jalrorel.sdk.openiab;

import org.onepf.oms.appstore.googleUtils.Inventory;

class InventoryTask extends Thread {
    final Inventory inventory;
    final OpenIAP iap;

    InventoryTask(OpenIAP iap, Inventory inventory) {
        this.iap = iap;
        this.inventory = inventory;
    }

    @Override
    public void run() {
        // access$3500 runs only while inventoryHandled is false, and the flag is set first.
        // access$3900 runs for every inventory.
        if(!iap.inventoryHandled){

            iap.inventoryHandled = true;
            iap.access$3500(iap, inventory);
        }
        iap.access$3900(iap, inventory);
    }

}
