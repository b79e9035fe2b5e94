/*
 * Runs in the background to choose which app entries to show, then posts them to the adapter on
 * the UI thread. doInBackground delegates to loadApps, which takes ids from the stored list in
 * preferences when the feature is enabled and otherwise fetches them from the service. It then
 * keeps only the apps not yet installed and adds at most two remote entries, mixing in or falling
 * back to the activity's local free-app arrays. onPostExecute delegates to showResults, which
 * removes the loading item and records a display event for each non-local entry.
 */
package com.rennenia.applib.activity;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.rennenia.applib.a4u.A4UAppVersion;
import com.rennenia.applib.a4u.A4UService;
import com.rennenia.applib.a4u.AppInfo;
import com.rennenia.applib.e.AppLibPrefs;

/**
 * Asynchronous apps loading.
 */
class AppsLoadTask extends AsyncTask<Void, Void, Void> {
    final AlertActivity activity;
    AppListAdapter adapter;
    int ownerId;
    String locale;

    public AppsLoadTask(AlertActivity activity, AppListAdapter adapter, int ownerId) {
        this.activity = activity;
        this.adapter = adapter;
        this.ownerId = ownerId;
        // Keeps the first two characters of the locale string, upper-cased; for example "en_US"
        // becomes "EN".
        this.locale = this.activity.getResources().getConfiguration().locale.toString().substring(0, 2).toUpperCase();
    }

    /**
     * Returns ids whose links match no installed package, or null when there are no links or all
     * of them are installed. If any exception is thrown, returns the input ids unfiltered. For
     * example, with links for ids 3 and 7 where only 3's link contains an installed package name,
     * the result is {7}.
     */
    private int[] filterUninstalled(int[] appsIds) {
        ArrayList<String> linksToCheck = A4UService.getAppLinks(this.activity, appsIds);
        if (linksToCheck.isEmpty()) {
            return null;
        }

        try {
            List<ApplicationInfo> installedApps = AppLibPrefs.getInstalledApplications(this.activity, PackageManager.GET_META_DATA);
            for (ApplicationInfo appInfo : installedApps) {
                for (int i = 0; i < linksToCheck.size(); i++) {
                    // The match is a substring test, so a link counts as installed if any
                    // installed package name appears anywhere in it.
                    if (linksToCheck.get(i).contains(appInfo.packageName)) {
                        linksToCheck.remove(i);
                        // Steps back so the element shifted into index i by the removal is checked
                        // next.
                        i--;
                    }
                }
            }

            if (!linksToCheck.isEmpty()) {
                int[] uninstalledApps = new int[linksToCheck.size()];
                for (int i = 0; i < linksToCheck.size(); i++) {
                    uninstalledApps[i] = A4UService.getAppId(this.activity, linksToCheck.get(i));
                }
                return uninstalledApps;
            }
            return null;
        } catch (Exception e) {
            return appsIds;
        }
    }

    protected Void loadApps(Void... paramArrayOfParams) {

        int[] afyId = null;

        // first tries to get apps from preferences
        if (this.activity.isFeatureEnabled()) {
            // Records that the list came from preferences; reset to false below if that stored
            // list proves empty.
            this.activity.listFromPrefs = true;

            SharedPreferences preferences = this.activity.loadPreferences();
            String serialised = preferences.getString("APPSFORYOULIST", "");
            // Stored strings of two characters or fewer are treated as holding no list.
            if (serialised.length() > 2) {
                afyId = A4UAppVersion.decodeList(serialised, A4UAppVersion.getMaxApps(this.activity));
            }
        }

        // if there are no stored offers, read new ones
        if (afyId == null || afyId.length == 0) {
            this.activity.listFromPrefs = false;
            afyId = A4UService.getAppIds(this.activity, this.ownerId, this.locale);
        }

        boolean canRecommend = false;
        int[] uninstalledApps = null;

        if (afyId != null) {
            canRecommend = A4UService.canRecommend(this.activity, afyId);
            uninstalledApps = filterUninstalled(afyId);
        }

        // Proceeds only when recommending is allowed and at least one app is not installed.
        if (!(!canRecommend || uninstalledApps == null || uninstalledApps.length <= 0)) {
            AppInfo appInfo;
            // With two or more candidates, only the first two are shown.
            if (uninstalledApps.length > 1) {
                appInfo = A4UService.getAppInfo(this.activity, uninstalledApps[0], this.activity.freeAppType, this.locale);
                AppInfo appInfo2 = A4UService.getAppInfo(this.activity, uninstalledApps[1], this.activity.freeAppType, this.locale);
                this.activity.runOnUiThread(new AppLoadRunnable(this.activity, appInfo, this.adapter));
                this.activity.runOnUiThread(new AppLoadRunnable(this.activity, appInfo2, this.adapter));
            } else if (uninstalledApps.length == 1 && this.activity.freeAppTitles != null && this.activity.freeAppDescriptions != null && this.activity.freeAppLinks != null && this.activity.freeAppIcons != null && this.activity.freeAppTitles.length > 0) {
                appInfo = A4UService.getAppInfo(this.activity, uninstalledApps[0], this.activity.freeAppType, this.locale);
                this.activity.runOnUiThread(new AppLoadRunnable(this.activity, appInfo, this.adapter));
                this.activity.runOnUiThread(new AppLoadRunnable(this.activity, this.activity.freeAppTitles[0], this.activity.freeAppDescriptions[0], this.activity.freeAppLinks[0], this.activity.freeAppIcons[0], this.adapter));
            }
        } else if (this.activity.freeAppTitles != null && this.activity.freeAppDescriptions != null && this.activity.freeAppLinks != null && this.activity.freeAppIcons != null) {
            // The loop is bounded by the titles array, so the other three arrays are indexed
            // assuming they are at least as long.
            for (int i = 0; i < this.activity.freeAppTitles.length; i++) {
                this.activity.runOnUiThread(new AppLoadRunnable(this.activity, this.activity.freeAppTitles[i], this.activity.freeAppDescriptions[i], this.activity.freeAppLinks[i], this.activity.freeAppIcons[i], this.adapter));
            }
        }
        return null;
    }

    /**
     * The loading placeholder is removed before the display events are recorded.
     */
    protected void showResults(Void paramVoid) {
        this.adapter.removeLoadingItem();
        if (this.activity.eventTracker != null) {
            for (AppInfo appInfo : this.adapter.items) {
                // Local entries are never reported as displayed.
                if (!appInfo.isLocal) {
                    this.activity.trackEvent(
                            this.activity.getAppsMethod(),
                            "DISPLAY",
                            "" + appInfo.getId()
                    );

                    this.activity.eventTracker.sendEvent("Apps4You", "display", appInfo.getId() + "", 1L);
                }
            }
        }
        Log.d("OnBackTest", "onBackPresed - a4u - activity - finish async loading");
        super.onPostExecute(paramVoid);
    }

    @Override
    protected Void doInBackground(Void... paramArrayOfParams) {
        return loadApps(paramArrayOfParams);
    }

    @Override
    protected void onPostExecute(Void paramVoid) {
        showResults(paramVoid);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
