// Stand-in for the in-app billing client's inventory: the purchases the account holds, by product id (sku).
package com.rennenia.applib.iab;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, IabPurchase> purchases = new HashMap<String, IabPurchase>();

    void addPurchase(IabPurchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public IabPurchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
