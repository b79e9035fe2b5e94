/*
 * Callback that receives one loaded ad item together with an untyped list of ad items.
 */
package com.dalvavel.ads.listener;

import java.util.ArrayList;

import com.adnet.core.ads.feed.model.AdItem;

public interface AdLoadCallback {
    public void onAdsLoaded(AdItem adItem, ArrayList adItems);
}
