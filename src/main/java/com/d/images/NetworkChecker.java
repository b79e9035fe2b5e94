/*
 * Reports whether a network is up or coming up, asking the system afresh on each call.
 */
package com.d.images;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkChecker {

    boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives false; a network that is still connecting already counts as
        // connected.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
