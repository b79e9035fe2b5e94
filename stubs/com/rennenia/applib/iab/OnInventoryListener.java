// Stand-in for the in-app billing client's inventory listener: gets the query result and the inventory of owned items.
package com.rennenia.applib.iab;

public interface OnInventoryListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
