/*
 * Runs as an IntentService that keeps local app records, translations, ads and cached images in
 * step with a remote sync service, then may start RecomUpdater. onHandleIntent reads the platform
 * byte and calls syncAll. syncAll syncs the host app's own record first, which stores the "Feat"
 * flags and timeouts that later steps read. It then syncs each listed app and downloads an image
 * only when the server's mtime is newer than the cached file. All methods share one lazily cached
 * SharedPreferences instance, and a set bit 1 in "Feat" gates the stored app list and the
 * recommendation refresh.
 */
package com.rennenia.applib.a4u;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.rennenia.applib.recom.RecomUpdater;
import com.rennenia.applib.e.AppLibPrefs;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A4UDownloader extends IntentService {

    /**
     * Filled on first use by getPrefs, so read it through getPrefs rather than directly.
     */
    private SharedPreferences prefs;
    /**
     * Bit mask tested against the stored "Feat" value; with the default of 14 (binary 1110) the
     * bit is clear, so the feature stays off until the server sends a "Feat" value with bit 1 set.
     */
    private int featureFlag = 1;

    public A4UDownloader() { super("A4UDownloader Service");

    }
    private SharedPreferences getPrefs(){
        return (prefs != null ? prefs : (prefs = AppLibPrefs.getPreferences(this)));
    }
    /**
     * Takes the language code from the first two characters of the locale string, uppercased
     * ("en_US" becomes "EN"), so the locale string must be at least two characters long.
     */
    private void downloadImages(Context context, int appId, byte platform) {
        String language = context.getResources().getConfiguration().locale
                .toString().substring(0, 2).toUpperCase();
        int[] appIds = null;
        // The stored app list is used only when the feature bit is set and the string is longer
        // than two characters, and decodeList caps it at getMaxApps entries.
        if (isFeatureEnabled()) {
            String appList = getPrefs().getString(
                    "APPSFORYOULIST", "");
            if (appList.length() > 2)
                appIds = A4UAppVersion.decodeList(appList, A4UAppVersion.getMaxApps(context));
        }
        // Falls back to the service's own id list when the stored list is absent, disabled or
        // decodes to nothing.
        if (appIds == null || appIds.length == 0) {
            appIds = A4UService.getAppIds(context, appId, language);
        }
        if (appIds != null) {
            for (int id : appIds) {
                // Only apps whose sync reported an update (type 1) get their image checked.
                if (syncApp(context, id, platform, false)) {
                    JsonFetcher jsonFetcher = new JsonFetcher();
                    JSONObject resp = jsonFetcher.fetch(
                            "http://service.example/imgs/mtime.php",
                            new String[] { "AppId" },
                            new String[] { "" + id });
                    // These starting values make a missing or unreadable mtime, or a missing
                    // cached file, count as stale; for example, with no file lTime stays 0 and any
                    // server mtime triggers a download.
                    long sTime = Long.MAX_VALUE;
                    long lTime = 0;
                    if (resp != null && resp.has("mtime"))
                        try {
                            sTime = resp.getLong("mtime");
                            File cacheDir = context.getDir(
                                    "apps4u",
                                    Context.MODE_PRIVATE);
                            // Cached images live in the private "apps4u" directory as "pic"
                            // followed by the id, for example pic42.
                            File image = new File(cacheDir, "pic" + id);
                            if (image.exists()) {
                                lTime = image.lastModified();
                            }
                        } catch (JSONException e) {
							e.printStackTrace();
						}

                    // A download happens only when the cached file's lastModified is below the
                    // server's mtime; an equal or newer file is kept.
                    if (lTime < sTime){
                        Log.d("DownImg","Downloadin");
                        ImageDownloadTask imageDownloadTask = new ImageDownloadTask(
                                context, "http://service.example/imgs/pic",
                                Bitmap.CompressFormat.PNG, id);
                        imageDownloadTask.execute();
                    }else{
                        Log.d("DownImg","NOT");
                    }
                }

            }
        }
    }

    /**
     * Posts the stored version and platform channel to the sync endpoint. On result type 1 it
     * replaces the app's row and its translations, and for the host app it also stores feature
     * flags, timeouts and ads. It returns true only when an update was reported and every step
     * finished without an exception. Any exception, including one from a null response at
     * resp.getJSONObject, is logged and turns into false.
     */
    private boolean syncApp(Context context, int appid, byte platform,
                            boolean mySelf) {
        int storedVersion = A4UService.getAppVersion(this, appid);

        JsonFetcher jsonFetcher = new JsonFetcher();
        JSONObject resp = null;
        try {
            String postChannel = "";
            JSONObject app = null;
            JSONArray trans = null;
            // Maps platform bytes 0, 1 and 2 to channels GP, SA and AM; any other value also sends
            // GP.
            switch (platform) {
                case 0:
                    postChannel = "GP";
                    break;
                case 1:
                    postChannel = "SA";
                    break;
                case 2:
                    postChannel = "AM";
                    break;
                default:
                    postChannel = "GP";
                    break;
            }
            // The host app is identified by package name with myself=1, and other apps by numeric
            // id with myself=0.
            if (mySelf) {
                String packageName = context.getPackageName();
                resp = jsonFetcher.fetch("http://service.example/mobile/sync.php",
                        new String[] { "Package", "ver", "myself", "Platform" },
                        new String[] { "" + packageName, "" + storedVersion, "1",
                                postChannel });
            } else {
                resp = jsonFetcher.fetch("http://service.example/mobile/sync.php",
                        new String[] { "appid", "ver", "myself", "Platform" },
                        new String[] { "" + appid, "" + storedVersion, "0",
                                postChannel });
            }

            JSONObject result = resp.getJSONObject("result");
            if (result.getInt("type") == 1) {
                app = resp.getJSONObject("app");
                A4UAppVersion ver;
                if (mySelf)
                    ver = A4UAppVersion.fromSelfJson(app);
                else
                    ver = A4UAppVersion.fromJson(app);
                // Deletes the existing row for this appId before inserting, so each sync leaves
                // exactly one Apps row per app.
                A4UService.execSql(context, ver.getDeleteSql(), ver.appId);
                A4UService.insert(context, "Apps", ver.toContentValues());
                if (mySelf) {
                    if (app != null) {
                        if (app.has("Feat")) {
                            // The server sends timeouts in seconds and they are stored in
                            // milliseconds. For example, an AutoRecomTimeout of 3600 becomes
                            // 3600000. Without that key the timeout is reset to 86400000 ms (24
                            // hours), and this happens only when "Feat" is present.
                            int flags = app.getInt("Feat");
                            getPrefs().edit()
                                    .putInt("Feat", flags).commit();
                            if (app.has("AutoRecomTimeout"))
                                getPrefs().edit()
                                        .putLong("AutoRecomTimeout",
                                                1000L* app.getLong("AutoRecomTimeout")).commit();
                            else
                                getPrefs().edit()
                                        .putLong(
                                                "AutoRecomTimeout",
                                                86400000L)
                                        .commit();
                        }
                        // UpdateDelay is likewise converted from seconds to milliseconds, and it
                        // keeps its previous value when the key is absent.
                        if (app.has("UpdateDelay"))
                        getPrefs().edit()
                                .putLong("UpdateDelay",
                                        1000L* app.getLong("UpdateDelay")).commit();
                    }
                    if (resp.has("ads")) {

                        // The whole Advertisments table is cleared before refilling. A malformed
                        // ad is skipped on its own, so the table can end up with fewer ads than
                        // the server listed, or none.
                        A4UService.execSql(context, "DELETE FROM Advertisments");
                        JSONArray adList = resp.getJSONArray("ads");
                        for (int i = 0; i < adList.length(); i++) {
                            try {
                                A4UAd ad = new A4UAd(adList.getJSONObject(i));
                                A4UService.insert(context, "Advertisments",
                                        ad.toContentValues());
                            } catch (JSONException err) {
                                Log.e("Ads", "Error encoding ads: "
                                        + err.getLocalizedMessage());
                            }
                        }

                    }
                }

                // Old translations for the app are deleted only when the response carries "trans";
                // the insert is skipped when getTranslationValues returns null.
                if (resp.has("trans")) {
                    trans = resp.getJSONArray("trans");
                    for (int i = 0; i < trans.length(); i++)
                        ver.addTranslation(trans.getJSONObject(i));
                    A4UService.execSql(context, ver.getDeleteTranslationsSql(), ver.appId);
                    ContentValues[] cv = ver.getTranslationValues();
                    if (cv != null)
                        A4UService.insert(context, "Translations", cv);
                }

            } else {
                // Any result type other than 1 means no update, so callers skip the image check
                // for this app.
                Log.d("Downloader ", "Nothing to update");
                return false;
            }

        } catch (Exception e) {
            Log.w("Downloader err", "Error durning download: "
                    + e.getLocalizedMessage());
            return false;

        }
        return true;
    }

    /**
     * Works like downloadImages but always takes ids from A4UService.getAppIds, never from the
     * stored list. It queries the FA4U mtime and image endpoints with each id plus 4096 and saves
     * JPEG files under that shifted id. The caller also passes its own app id already shifted by
     * 4096.
     */
    private void downloadFa4uImages(Context context, int appId, byte platform) {

        String language = context.getResources().getConfiguration().locale
                .toString().substring(0, 2).toUpperCase();
        int[] appIds = A4UService.getAppIds(context, appId, language);

        if (appIds != null) {
            for (int id : appIds) {
                if (syncApp(context, id, platform, false)) {
                    // FA4U images are stored under the app id shifted by 4096
                    int correctId = id + 4096;
                    JsonFetcher jsonFetcher = new JsonFetcher();
                    JSONObject resp = jsonFetcher.fetch(
                            "http://service.example/fa4u/mtime.php",
                            new String[] { "AppId" },
                            new String[] { "" + correctId });
                    long sTime = Long.MAX_VALUE;
                    long lTime = 0;
                    if (resp != null && resp.has("mtime"))
                        try {
                            sTime = resp.getLong("mtime");
                            File cacheDir = context.getDir("apps4u",
                                    Context.MODE_PRIVATE);
                            File image = new File(cacheDir, "pic" + correctId);
                            if (image.exists()) {
                                lTime = image.lastModified();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    // For example, for app 5 the shifted id is 4101 and the cached file pic4101 is
                    // compared with the server's mtime for 4101.
                    if (lTime < sTime){
                        Log.d("DownImg","FA4U Downloadin");
                        ImageDownloadTask imageDownloadTask = new ImageDownloadTask(
                                context, "http://service.example/fa4u/pic",
                                Bitmap.CompressFormat.JPEG, correctId, true);
                        imageDownloadTask.execute();
                    }else{
                        Log.d("DownImg","NOT");
                    }
                }

            }
        }
    }

    /**
     * Reads "Feat" with a default of 14, so it returns false until the server has stored a value
     * with bit 1 set.
     */
    private boolean isFeatureEnabled() {
        int flags = getPrefs().getInt(
                "Feat", 14);
        return (flags & featureFlag) == featureFlag;

    }

    /**
     * True when the feature is enabled and more than the timeout has passed since the last
     * generation. LAST_RECOM_GENERATION defaults to 0, so the first check after enabling is true.
     * With a 86400000 ms timeout, a run 90000000 ms after the last one also refreshes.
     */
    private boolean shouldRefreshRecom() {
        return isFeatureEnabled()
                && System.currentTimeMillis()
                - getPrefs().getLong("LAST_RECOM_GENERATION",
                0) > getRecomTimeout();
    }

    private long getRecomTimeout() {
        return getPrefs().getLong("AutoRecomTimeout",
                86400000L);
    }

    /**
     * Writes the timestamp before starting the service, so later syncs within the timeout skip the
     * refresh even if the updater fails.
     */
    private void startRecomUpdater() {
        getPrefs().edit()
                .putLong("LAST_RECOM_GENERATION",
                        System.currentTimeMillis()).commit();
        startService(new Intent(this, RecomUpdater.class));
    }

    public void syncAll(Context context, byte platform) {
        // The self sync must run first so that "Feat", AutoRecomTimeout and the ads are current
        // before the image and refresh steps read them.
        syncApp(context, A4UAppVersion.getAppId(context), platform, true);
        downloadImages(context, A4UAppVersion.getAppId(context), platform);
        downloadFa4uImages(context, A4UAppVersion.getAppId(context)+4096, platform);
        if (isFeatureEnabled() && AppLibPrefs.isOnline(getApplicationContext())
                && shouldRefreshRecom()) {
            startRecomUpdater();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored; a missing APP_TYPE defaults to 0, which selects the GP
        // channel.
        if (intent != null) {
            byte appType = intent.getByteExtra("APP_TYPE",
                    (byte) 0);
            syncAll(this, appType);
            Log.d("Starting Service", "Start");
        }
    }

}
