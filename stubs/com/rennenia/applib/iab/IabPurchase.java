// Stand-in for the in-app billing client's purchase record: the product id (sku) and its purchase state (0: purchased).
package com.rennenia.applib.iab;

public class IabPurchase {
    static final int PURCHASED = 0;

    private final String sku;
    private final int purchaseState;

    IabPurchase(String sku, int purchaseState) {
        this.sku = sku;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
