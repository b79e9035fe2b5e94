/*
 * Callback that receives one fetched ad item together with an untyped list of ad items.
 */
package com.dalvavel.ads.listener;

import java.util.ArrayList;

import com.adnet.core.ads.feed.model.AdItem;

public interface AdFetchCallback {
    public void onAdsFetched(AdItem adItem, ArrayList adItems);
}
