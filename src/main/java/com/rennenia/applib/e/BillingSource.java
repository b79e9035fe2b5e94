/*
 * Supplies the RSA key and adblock id strings used for billing.
 */
package com.rennenia.applib.e;

public interface BillingSource {

    String getRsaKey();

    String getAdblockId();

}
