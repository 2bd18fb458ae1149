/* Stand-in for the Pixtel in-app SDK's product, which no registry here serves. */
package fr.pixtel.pxinapp;

public class PXInappProduct {
    public final int id;

    public PXInappProduct(int id) {
        this.id = id;
    }
}
