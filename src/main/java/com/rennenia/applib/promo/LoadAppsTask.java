package com.rennenia.applib.promo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.rennenia.applib.ViewIds;
import com.rennenia.applib.a4u.A4UAppVersion;
import com.rennenia.applib.a4u.A4UService;
import com.rennenia.applib.a4u.AppInfo;
import com.rennenia.applib.e.AppLibConfig;
import com.rennenia.applib.e.AppLibPrefs;
import com.rennenia.applib.e.AppListSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the list in the background and posts each item through the dialog's handler. When done,
 * it attaches the list and makes the dialog cancelable.
 */
class LoadAppsTask extends AsyncTask<Void, Void, Void> {
    final Apps4YouDialog dialog;

    private int[] appIconIds;
    private String[] appTitles;
    private String[] appDescriptions;
    private String[] appUrls;
    // parameters of the Apps4You list request
    String language;
    private int maxApps;

    public LoadAppsTask(Apps4YouDialog dialog) {
        this.dialog = dialog;
    }// constructor

    /**
     * Returns the ids whose links match no installed package, or null when none remain. On any
     * failure it returns the input ids unchanged.
     */
    private int[] filterInstalled(int[] appsIds) {
        int[] recommendationIds;
        // filter out installed apps
        ArrayList<String> installList = A4UService.getAppLinks(dialog.getContext(), appsIds);
        if (installList.isEmpty()) {
            recommendationIds = null;
        } else { // apps to download
            try {
                List packages = AppLibPrefs.getInstalledApplications(dialog.getContext(), PackageManager.GET_META_DATA);
                // remove already installed apps from installList
                for (Iterator iter = packages.iterator(); iter.hasNext(); ) {
                    ApplicationInfo packageInfo = (ApplicationInfo) iter.next();
                    for (int i = 0; i < installList.size(); i++) {
                        // Matching is by substring, so any link containing an installed package
                        // name is dropped.
                        if (installList.get(i).contains(packageInfo.packageName)) {
                            installList.remove(i);
                            // the link shifted into slot i is checked too
                            i--;
                        }
                    }// for all installList values
                }// for all packages
                // apps remain in recommendations
                if (installList.isEmpty()) {
                    recommendationIds = null;
                } else {
                    // create array from installList
                    recommendationIds = new int[installList.size()];
                    // copy all list elements to newly created array
                    for (int i = 0; i < installList.size(); i++) {
                        // Ids are looked up again from the remaining links, so the result follows
                        // installList's order.
                        recommendationIds[i] =
                                A4UService.getAppId(dialog.getContext(), installList.get(i));
                    }// for recommendationIds elements
                }// else installList.isEmpty
            } catch (Exception e) {
                // keep the unfiltered ids
                recommendationIds = appsIds;
            }// catch
        }// else apps to download
        return recommendationIds;
    }// method filterInstalled

    protected Void loadApps(Void... arg0) {
        // create list adapter if not previously created
        if (dialog.appsAdapter == null) {
            dialog.appsAdapter = new AppListAdapter(dialog);
        }
        // A kept adapter binds its rows and clicks to the dialog now showing.
        dialog.appsAdapter.dialog = dialog;

        // A non-null appsManager means an earlier load already ran. In that case nothing is
        // reloaded, and the static adapter filled then is reused.
        if (Apps4YouDialog.appsManager == null) {
            Apps4YouDialog.appsManager = AppLibConfig.getInstance(dialog.getContext());
            maxApps = A4UAppVersion.getMaxApps(dialog.getContext());
            // local apps list to display
            AppListSource appListSource = Apps4YouDialog.appsManager.getAppListSource();
            Apps4YouDialog.storeType = Apps4YouDialog.appsManager.getStoreType();
            appIconIds = appListSource.getIconIds();
            appTitles = appListSource.getNames();
            appDescriptions = appListSource.getDescriptions();
            appUrls = appListSource.getLinks();
            // Two-letter upper-case language code. For example, locale "en_US" gives "EN".
            language = dialog.getContext()
                    .getResources()
                    .getConfiguration().locale.toString().substring(0, 2).toUpperCase();


            int[] recommendationIds = null;
            // prepare encoded recommended apps info string
            if (dialog.isFeatureEnabled()) {
                // recommended apps info from preferences
                Apps4YouDialog.listFromPrefs = true;
                String encodedInfo = dialog.getPrefs().getString("APPSFORYOULIST", "");
                // A stored value of two characters or fewer is treated as no list.
                if (encodedInfo.length() > 2) {
                    recommendationIds = A4UAppVersion.decodeList(encodedInfo, maxApps);
                }// if encodedInfo.length() > 2
            }// isFeatureEnabled
            // Falls back to local recommendations when the feature is off or the stored list is
            // missing or decodes to nothing.
            if (recommendationIds == null || recommendationIds.length == 0) {
                Apps4YouDialog.listFromPrefs = false;
                // locally generated recommended apps list
                recommendationIds = A4UService.getLocalRecommendations(dialog.getContext(), maxApps, language);
            }// if no list from preferences
            boolean useRecommendations = false;
            if (recommendationIds != null) {
                // check whether the recommendations can be used
                useRecommendations = A4UService.canRecommend(dialog.getContext(), recommendationIds);
                recommendationIds = filterInstalled(recommendationIds);
            }// if recommendationIds != null
            // product recommendations are displayed
            if (useRecommendations && recommendationIds != null && recommendationIds.length > 0) {
                // With two or more ids, only the first two are shown. With exactly one, it is
                // paired with the first local app, and only if all local arrays exist and are
                // non-empty; otherwise nothing is posted.
                if (recommendationIds.length > 1) {
                    // recommendations as two separate apps
                    AppInfo a1 = A4UService.getAppInfo(dialog.getContext(),
                            recommendationIds[0],
                            Apps4YouDialog.storeType,
                            language);
                    AppInfo a2 = A4UService.getAppInfo(dialog.getContext(),
                            recommendationIds[1],
                            Apps4YouDialog.storeType,
                            language);
                    // Posted in this order, so a1 appears above a2.
                    dialog.handler.post(new PostResultRunnable(dialog, a1, dialog.appsAdapter));
                    dialog.handler.post(new PostResultRunnable(dialog, a2, dialog.appsAdapter));
                } else if (recommendationIds.length == 1
                        && appTitles != null
                        && appDescriptions != null
                        && appUrls != null
                        && appIconIds != null && appTitles.length > 0) {
                    // our app + recommendation
                    // recommendation
                    AppInfo rec = A4UService.getAppInfo(dialog.getContext(),
                            recommendationIds[0],
                            Apps4YouDialog.storeType,
                            language);
                    dialog.handler.post(new PostResultRunnable(dialog, rec, dialog.appsAdapter));
                    // our app
                    dialog.handler.post(new PostResultRunnable(dialog,
                            appTitles[0],
                            appDescriptions[0],
                            appUrls[0],
                            appIconIds[0], dialog.appsAdapter));
                }// else if single recommendation
            } else if (appTitles != null &&
                    appDescriptions != null &&
                    appUrls != null &&
                    appIconIds != null) {
                // report our apps list
                for (int i = 0; i < appTitles.length; i++) {
                    // The arrays are indexed in parallel and the titles' length sets the count, so
                    // the other arrays must be at least as long.
                    dialog.handler.post(new PostResultRunnable(dialog,
                            appTitles[i],
                            appDescriptions[i],
                            appUrls[i],
                            appIconIds[i], dialog.appsAdapter));
                }
            }// report our apps list when no recommendations can be shown
        }// if(appsManager ==null)

        return null;
    }// method loadApps

    /**
     * Runs on the main thread once loading ends. The dialog becomes cancelable only here; until
     * then the constructor's setCancelable(false) holds.
     */
    protected void showResults(Void result) {
        // report apps shown to display
        if (dialog.tracker != null && dialog.appsAdapter != null) {
            // On later shows these are the items already held by the static adapter, so they are
            // reported again.
            for (Iterator iter = dialog.appsAdapter.items.iterator(); iter.hasNext(); ) {
                AppInfo item = (AppInfo) iter.next();
                // Local items are never reported as displayed.
                if (!item.isLocal) {
                    // Each displayed item is sent both to A4U statistics, through trackAppEvent,
                    // and to analytics.
                    dialog.trackAppEvent(dialog.getMethod(), "DISPLAY", "" + item.getId());
                    dialog.tracker.sendEvent(
                            "Apps4You",
                            "display",
                            "" + item.getId(),
                            1L);
                }      // if(!item.isLocal)
            }         // for all adapter items
        }            // tracker and apps adapter are not null

        // remove progress bar
        dialog.findViewById(ViewIds.progress).setVisibility(View.GONE);
        super.onPostExecute(result);
        // update list content
        ((ListView) dialog.findViewById(ViewIds.appList)).setAdapter(dialog.appsAdapter);
        // lista jest juz wpelni wypelniona
        dialog.setCancelable(true);
    }// method showResults

    @Override
    protected Void doInBackground(Void... voids) {
        // The loading work and the result handling live in loadApps and showResults.
        return loadApps(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        showResults(aVoid);
    }
}// class LoadAppsTask
