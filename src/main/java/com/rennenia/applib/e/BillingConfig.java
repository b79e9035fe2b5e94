/*
 * Holds the billing public key and adblock id, read once through AppLibConfig.getString at
 * construction; a missing resource is logged and leaves that value empty.
 */
package com.rennenia.applib.e;

class BillingConfig implements BillingSource {

    final AppLibConfig config;
    private String rsaKey = "", adblockId = "";

    public BillingConfig(AppLibConfig config) {
        this.config = config;
        rsaKey = this.config.getString("applib_app_rsa", "App Public Key for Billing");
        adblockId = this.config.getString("applib_app_adblock", "Adblock id for Billing");
    }

    @Override
    public String getRsaKey() {
        return rsaKey;
    }

    @Override
    public String getAdblockId() {
        return adblockId;
    }
}
