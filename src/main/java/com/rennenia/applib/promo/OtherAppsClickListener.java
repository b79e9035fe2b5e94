/*
 * Opens a store page listing more apps from the publisher when the device is online. Otherwise it
 * shows the no-connection notice. Store type 1, set by LoadAppsTask, chooses a seller-detail URI;
 * any other value opens a market search.
 */
package com.rennenia.applib.promo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rennenia.applib.e.AppLibPrefs;

class OtherAppsClickListener implements View.OnClickListener {
    final Apps4YouDialog dialog;

    OtherAppsClickListener(Apps4YouDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (AppLibPrefs.isOnline(dialog.getContext())) {
            // Set only on the online path, so an offline tap leaves onStop's home-exit report
            // active.
            dialog.userDismissed = true;
            if (dialog.tracker != null) {
                dialog.tracker.sendEvent("Apps4You",
                        "click_other",
                        "OtherApps",
                        1L);
            }

            try {
                if (Apps4YouDialog.storeType == 1) {
                    Intent i = new Intent();
                    i.setData(Uri.parse("samsungapps://SellerDetail/SELLER_ID"));
                    // Here no action is set, so the URI alone selects the handler; NEW_TASK and
                    // CLEAR_TOP apply to that store activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    dialog.getContext().startActivity(i);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://search?q=pub:Sample+Apps+Ltd."));
                    dialog.getContext().startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                // No store app on the device.
            }
        } else {
            // no connection: inform the user
            AppLibPrefs.showNoConnection(dialog.activity);
        }
    }//  method onClick
}// class OtherAppsClickListener
