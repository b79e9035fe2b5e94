/*
 * Finds a promotional banner for an app that is not installed yet and hands a dialog for it to the
 * subclass. findBanner runs in doInBackground. It first walks the ids from A4UService, starting at
 * an index kept in shared preferences, then falls back to the banner that AppLibConfig rotates
 * from its resources. onPostExecute builds the dialog only for a non-null banner and passes it to
 * show.
 */
package com.rennenia.applib.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.rennenia.applib.a4u.A4UAppVersion;
import com.rennenia.applib.a4u.A4UService;
import com.rennenia.applib.e.AppLibConfig;
import com.rennenia.applib.e.AppLibPrefs;

import java.util.Iterator;
import java.util.List;

public abstract class FrontAppTask extends AsyncTask<Void, Void, FrontAppBanner> {

    private Context context;
    private boolean showDialog;
    private SharedPreferences prefs;

    public FrontAppTask(Context context, boolean showDialog) {
        this.context = context;
        this.showDialog = showDialog;
    }

    private FrontAppBanner findBanner(Void... params) {
        // The same 4096 offset is added to the owner id here and to each banner id below.
        int ownerId = A4UAppVersion.getAppId(context) + 4096;
        String lang = context.getResources().getConfiguration().locale.toString().substring(0, 2).toUpperCase(); // wybrany jezyk w systemie - 2 literowy kod puryfikowany do uppercase
        FrontAppBanner banner;

        int lastUsedIndex = getPrefs().getInt("last_fa4u_index", 0);

        int[] fapp4uIds = A4UService.getAppIds(context, ownerId, lang);

        List<ApplicationInfo> installedApps = AppLibPrefs.getInstalledApplications(context, PackageManager.GET_META_DATA);

        // Each pass wraps the saved index to 0 at the array end and stores the next index before
        // the installed check, so the rotation moves on even past installed apps: with 3 ids and a
        // saved index of 2, the passes try positions 2, 0, 1.
        if (fapp4uIds != null && fapp4uIds.length > 0) {
            for (int i = 0; i < fapp4uIds.length; i++) {
                if (lastUsedIndex >= fapp4uIds.length) lastUsedIndex = 0;
                int fapp4uId = fapp4uIds[lastUsedIndex];
                banner = A4UService.getFrontAppBanner(context, fapp4uId + 4096);
                lastUsedIndex++;
                getPrefs().edit().putInt("last_fa4u_index", lastUsedIndex).commit();
                if (isNotInstalled(installedApps, banner)) return banner;
            }
        }
        // Reached when no service banner qualifies; the config banner gets the same installed
        // check, otherwise the result is null.
        banner = AppLibConfig.getInstance(context).pickFrontApp4u(context);
        if (isNotInstalled(installedApps, banner)) return banner;
        return null;
    }

    /**
     * True only for a non-null banner whose package name matches no installed application's
     * packageName.
     */
    private boolean isNotInstalled(List<ApplicationInfo> installedApps, FrontAppBanner banner) {
        boolean isInstalled = false;
        if (banner != null) {
            for (ApplicationInfo info : installedApps) {
                if (info.packageName.equals(banner.getPackageName())) {
                    isInstalled = true;
                    break;
                }
            }
            if (!isInstalled) {
                return true;
            }
        }
        return false;
    }

    private void showBanner(FrontAppBanner result) {
        if (result != null) {
            show(new FrontAppDialog(context, result), showDialog);
        }
    }

    /**
     * Implemented by subclasses, which decide what to do with the built dialog and the showDialog
     * flag given to the constructor.
     */
    public abstract void show(FrontAppDialog dialog, boolean showDialog);

    @Override
    protected FrontAppBanner doInBackground(Void... params) {
        return findBanner(params);
    }

    @Override
    protected void onPostExecute(FrontAppBanner result) {
        showBanner(result);
        super.onPostExecute(result);
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = AppLibPrefs.getPreferences(context);
        }
        return prefs;
    }
}
