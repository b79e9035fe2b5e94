/*
 * Handles a tap on one row of the recommended-apps list. When the device is online it records the
 * click, opens the app's link in whatever activity handles it and schedules an install check. When
 * offline it records an offline click and shows the no-connection notice instead. Each click first
 * marks the dialog as dismissed by the user, so its onStop does not report a home-button exit when
 * another screen takes over.
 */
package com.rennenia.applib.promo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rennenia.applib.a4u.A4UInstallVerifier;
import com.rennenia.applib.a4u.AppInfo;
import com.rennenia.applib.e.AppLibPrefs;

class AppClickListener implements View.OnClickListener {
    final Apps4YouDialog dialog;
    /**
     * The row's app, fixed when the adapter binds the row, so a recycled row gets a new listener
     * rather than a changed one.
     */
    private AppInfo app;

    public AppClickListener(Apps4YouDialog dialog, AppInfo app) {
        this.dialog = dialog;
        this.app = app;
    }// constructor

    @Override
    public void onClick(View v) {
        // Set before anything else so both branches suppress the home-button event that onStop
        // would otherwise send.
        dialog.userDismissed = true;
        // if online open the store page and register install check
        if (AppLibPrefs.isOnline(dialog.getContext())) {
            // Both tracking calls are skipped while show() found analytics disabled and left the
            // tracker null.
            if (dialog.tracker != null) {
                dialog.trackAppEvent(
                        dialog.getMethod(),
                        "CLICK_WHEN_ONLINE",
                        "" + app.getId());
                dialog.tracker.sendEvent(
                        "Apps4You",
                        "click_app_online",
                        "" + app.getId(),
                        1L);
            }// tracker is enabled

            // display market page
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Any URI the link holds is passed as is; the system picks the handler, and a missing
            // handler is caught below.
            intent.setData(Uri.parse(app.link));
            try {
                dialog.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app handles the link; the click stays counted.
            }
            // register install check
            A4UInstallVerifier.scheduleInstallCheck(
                    dialog.getContext(),
                    app.getId(),
                    "METHOD_A4U");
        } else {
            if (dialog.tracker != null) {
                dialog.trackAppEvent(
                        dialog.getMethod(),
                        "CLICK_WHEN_OFFLINE",
                        "" + app.getId());

                dialog.tracker.sendEvent(
                        "Apps4You",
                        "click_app_offline",
                        "" + app.getId(),
                        1L);
            }// tracker is enabled

            // The notice is shown on the owning activity, not on the dialog.
            AppLibPrefs.showNoConnection(dialog.activity);
        }// no internet connection available
    }// method onClick
}// class AppClickListener
