// Stand-in for the in-app billing client's setup listener: told once setup has finished, with its result.
package com.rennenia.applib.iab;

public interface OnSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
}
