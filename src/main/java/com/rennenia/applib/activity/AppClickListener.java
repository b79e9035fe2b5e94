/*
 * Opens the link of a clicked app entry when the device is online, or shows a no-connection notice
 * when it is offline. In both cases, if the activity has an event tracker, the click is recorded
 * twice: through the activity's own trackEvent and through eventTracker.sendEvent. An online click
 * also marks the activity as exited and schedules an install check for the clicked app's id.
 */
package com.rennenia.applib.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rennenia.applib.a4u.A4UInstallVerifier;
import com.rennenia.applib.e.AppLibPrefs;

/**
 * Click listener for an app entry of the list.
 */
class AppClickListener implements View.OnClickListener {
    /**
     * Adapter whose items list and activity are read on each click.
     */
    final AppListAdapter owner;
    /**
     * Index into owner.items, read at click time rather than when the listener is created.
     */
    final int position;

    AppClickListener(AppListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View paramView) {

        // Chooses the branch by the connectivity check; event labels differ only by
        // ONLINE/OFFLINE.
        if (AppLibPrefs.isOnline(this.owner.activity)) {
            if (this.owner.activity.eventTracker != null) {
                this.owner.activity.trackEvent(
                        this.owner.activity.getAppsMethod(),
                        "CLICK_WHEN_ONLINE",
                        "" + this.owner.items.get(this.position).getId()
                );

                this.owner.activity.eventTracker.sendEvent("Apps4You", "click_app_online", this.owner.items.get(this.position).getId() + "", 1L);
            }

            // Set before the view intent is started, so it is already true whether or not an app
            // handles the link.
            this.owner.activity.exitClicked = true;
            Intent launchMarket = new Intent(Intent.ACTION_VIEW);
            launchMarket.setData(Uri.parse(this.owner.items.get(this.position).link));
            try {
                this.owner.activity.startActivity(launchMarket);
            } catch (ActivityNotFoundException e) {
                // No app handles the link; the click stays counted.
            }

            // Runs even when the launch above threw ActivityNotFoundException.
            A4UInstallVerifier.scheduleInstallCheck(this.owner.activity, this.owner.items.get(this.position).getId(), "METHOD_A4U");
        } else {
            if (this.owner.activity.eventTracker != null) {
                this.owner.activity.trackEvent(
                        this.owner.activity.getAppsMethod(),
                        "CLICK_WHEN_OFFLINE",
                        "" + this.owner.items.get(this.position).getId()
                );

                this.owner.activity.eventTracker.sendEvent("Apps4You", "click_app_offline", this.owner.items.get(this.position).getId() + "", 1L);
            }
            // Offline clicks open nothing and schedule no install check.
            AppLibPrefs.showNoConnection(this.owner.activity);
        }
    }
};
