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
        // handleInventory runs only while inventoryHandled is false, and the flag is set first.
        // finishInventoryQuery runs for every inventory.
        if(!iap.inventoryHandled){

            iap.inventoryHandled = true;
            OpenIAP.handleInventory(iap, inventory);
        }
        OpenIAP.finishInventoryQuery(iap, inventory);
    }

}
