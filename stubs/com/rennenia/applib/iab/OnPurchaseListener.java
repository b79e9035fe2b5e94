// Stand-in for the in-app billing client's purchase listener: gets the result of a purchase and the purchase (null when nothing was bought).
package com.rennenia.applib.iab;

public interface OnPurchaseListener {
    void onIabPurchaseFinished(IabResult result, IabPurchase purchase);
}
