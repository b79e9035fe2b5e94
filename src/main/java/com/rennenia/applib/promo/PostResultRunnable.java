/*
 * Carries one row from LoadAppsTask's background thread to the dialog's handler, where run()
 * appends it to the adapter on the main thread.
 */
package com.rennenia.applib.promo;

import com.rennenia.applib.a4u.AppInfo;

class PostResultRunnable implements Runnable {
    final Apps4YouDialog dialog;

    /**
     * Non-null for a recommendation built from an AppInfo; null for the local-app constructor,
     * whose title, subtitle, url and iconRes are used instead.
     */
    AppInfo appItem;
    int iconRes;
    AppListAdapter adapter;
    String title;
    String subtitle;
    String url;

    public PostResultRunnable(Apps4YouDialog dialog, AppInfo app, AppListAdapter adapter) {
        this.dialog = dialog;
        appItem = app;
        this.adapter = adapter;
    }

    public PostResultRunnable(Apps4YouDialog dialog, String title, String subtitle, String url,
                              int iconId, AppListAdapter adapter) {
        this.dialog = dialog;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        iconRes = iconId;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // The constructor used decides the branch, because only the first one sets appItem.
        if (appItem != null) {
            adapter.addItem(appItem);
        } else {
            adapter.addItem(title, subtitle, url, iconRes);
        }
    }// method run
}// class PostResultRunnable
