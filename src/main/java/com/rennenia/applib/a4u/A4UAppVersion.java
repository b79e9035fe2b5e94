/*
 * Turns the sync's JSON into rows for A4UService: the constructor fills one Apps row, fromSelfJson
 * adds the promo lists for the app itself, and addTranslation collects Translations rows. Callers
 * delete with the two SQL strings, then insert toContentValues and getTranslationValues. The
 * static helpers read the app's own record back through A4UService, keyed by package name.
 */
package com.rennenia.applib.a4u;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One app's record as the A4U sync sends it ("AppId", "Ver", "Package", "Link", "Name",
 * "Description", "Cat"), with its translations ("Lang", "Name", "Description"). The app's own
 * record also carries the ids it promotes ("A4U", the promo list; "FA4U", the front-app banners)
 * and "MaxApps", the most recommendations a list shows. It is stored as a row of the Apps table
 * under the same names.
 */
public class A4UAppVersion {
    public final int appId;
    private final ContentValues values = new ContentValues();
    private final ArrayList<ContentValues> translations = new ArrayList<ContentValues>();

    private A4UAppVersion(JSONObject app) throws JSONException {
        // AppId, Ver, Package, Link and Name are required and throw JSONException when missing;
        // Description and Cat fall back to the empty string that optString gives.
        appId = app.getInt("AppId");
        values.put("AppId", appId);
        values.put("Ver", app.getInt("Ver"));
        values.put("Package", app.getString("Package"));
        values.put("Link", app.getString("Link"));
        values.put("Name", app.getString("Name"));
        values.put("Description", app.optString("Description"));
        values.put("Cat", app.optString("Cat"));
    }

    public static A4UAppVersion fromJson(JSONObject app) throws JSONException {
        return new A4UAppVersion(app);
    }

    public static A4UAppVersion fromSelfJson(JSONObject app) throws JSONException {
        A4UAppVersion ver = new A4UAppVersion(app);
        // The lists are stored as their JSON text; a missing key, or a value that is no array,
        // becomes "[]", which decodeList reads as an empty list.
        ver.values.put("A4U", app.optJSONArray("A4U") == null ? "[]" : app.getJSONArray("A4U").toString());
        ver.values.put("FA4U", app.optJSONArray("FA4U") == null ? "[]" : app.getJSONArray("FA4U").toString());
        // Without MaxApps the column stays NULL in this row, so getMaxApps falls back to 2.
        if (app.has("MaxApps")) {
            ver.values.put("MaxApps", app.getInt("MaxApps"));
        }
        return ver;
    }

    public ContentValues toContentValues() {
        // Returns the live values, not a copy, so a caller's changes alter the record.
        return values;
    }

    /**
     * Takes the record's appId as its one parameter.
     */
    public String getDeleteSql() {
        return "DELETE FROM Apps WHERE AppId = ?";
    }

    /**
     * Takes the record's appId as its one parameter.
     */
    public String getDeleteTranslationsSql() {
        return "DELETE FROM Translations WHERE AppId = ?";
    }

    public void addTranslation(JSONObject trans) throws JSONException {
        ContentValues cv = new ContentValues();
        cv.put("AppId", appId);
        cv.put("Lang", trans.getString("Lang"));
        cv.put("Name", trans.getString("Name"));
        // Unlike the Apps row, a missing description stays null here, so the COALESCE in
        // getAppInfo falls back to the app's own description.
        cv.put("Description", trans.optString("Description", null));
        translations.add(cv);
    }

    /**
     * Null when the record came without translations.
     */
    public ContentValues[] getTranslationValues() {
        return translations.isEmpty() ? null : translations.toArray(new ContentValues[0]);
    }

    /**
     * The A4U id of this app, known once its own record is synced; 0 before.
     */
    public static int getAppId(Context context) {
        // Matched by package name, so the id is found only if the sync sent this app's exact
        // package.
        return A4UService.queryInt(context, "SELECT AppId FROM Apps WHERE Package = ?", context.getPackageName());
    }

    /**
     * "MaxApps" of the own record; 2 (the two a list shows) until one is synced.
     */
    public static int getMaxApps(Context context) {
        Cursor c = A4UService.query(context, "SELECT MaxApps FROM Apps WHERE Package = ?",
                context.getPackageName());
        try {
            // Checking isNull keeps a row without MaxApps from reading as 0: a stored 5 gives 5,
            // while NULL or no row gives 2.
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : 2;
        } finally {
            c.close();
        }
    }

    /**
     * Reads a list of app ids stored as a JSON array, such as "APPSFORYOULIST" ("[12,7]"; "[]" is
     * the empty list) or a record's "A4U" list, and keeps the first maxApps of them. A value that
     * is no such array gives an empty list.
     */
    public static int[] decodeList(String encoded, int maxApps) {
        try {
            JSONArray list = new JSONArray(encoded);
            // Math.max turns a negative maxApps into 0, and Math.min keeps within the list:
            // "[12,7,9]" with maxApps 2 gives {12, 7}, and with maxApps 0 gives {}.
            int[] ids = new int[Math.min(list.length(), Math.max(maxApps, 0))];
            for (int i = 0; i < ids.length; i++) {
                // An entry that is not a number throws JSONException, which turns the whole list
                // into an empty one.
                ids[i] = list.getInt(i);
            }
            return ids;
        } catch (JSONException e) {
            return new int[0];
        }
    }
}
