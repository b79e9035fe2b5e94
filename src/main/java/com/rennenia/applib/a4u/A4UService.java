/*
 * Every query and write goes through getDb, which keeps one SQLiteOpenHelper for the application
 * context. The helpers are static and run synchronously on the caller's thread, disk work
 * included. Each method closes the cursors it opens, except query, whose cursor the caller owns.
 * Ids of 4096 and above address front-app banners: the picture file and the FA4U list use the app
 * id plus 4096.
 */
package com.rennenia.applib.a4u;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rennenia.applib.d.FrontAppBanner;
import com.rennenia.applib.recom.RecomAction;

import java.io.File;
import java.util.ArrayList;

/**
 * The library's A4U database: the synced records (Apps), their translations (Translations), the
 * ad units (Advertisments) and the recorded actions waiting to be reported (Actions). Pictures
 * live beside it in the "apps4u" dir as pic&lt;id&gt;; front-app banners under id + 4096.
 */
public class A4UService {

    /**
     * Shared by all callers; only getDb reads or replaces it, under the class lock.
     */
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    private static synchronized SQLiteDatabase getDb(Context context) {
        // Using the application context keeps the helper from holding an activity; the given
        // context is used only when there is none.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The application context is normally the same object on every call, so the helper is
        // built once per process.
        if (helper == null || helperContext != app) {
            helperContext = app;
            // Version 1 with an empty onUpgrade: the tables are created only when the file is
            // first made, so changing the schema needs a new version and upgrade code.
            helper = new SQLiteOpenHelper(app, "applib_a4u.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Column names match the JSON keys that A4UAppVersion copies, so its
                    // ContentValues insert unchanged. AppId is the primary key, so an existing id
                    // must be deleted before its row is inserted again.
                    db.execSQL("CREATE TABLE Apps (AppId INTEGER PRIMARY KEY, Ver INTEGER, Package TEXT,"
                            + " Link TEXT, Name TEXT, Description TEXT, Cat TEXT, A4U TEXT, FA4U TEXT, MaxApps INTEGER)");
                    // Translations has no key, so repeated inserts for one app pile up until
                    // getDeleteTranslationsSql removes them.
                    db.execSQL("CREATE TABLE Translations (AppId INTEGER, Lang TEXT, Name TEXT, Description TEXT)");
                    db.execSQL("CREATE TABLE Advertisments (Provider TEXT, Type TEXT, UnitId TEXT, Timeout INTEGER)");
                    db.execSQL("CREATE TABLE Actions (Method INTEGER, Action TEXT, Package TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // Opens or creates the file and may run onCreate, so the first call does disk I/O.
        return helper.getWritableDatabase();
    }

    public static Cursor query(Context context, String sql, String... args) {
        // The caller must close the returned cursor.
        return getDb(context).rawQuery(sql, args);
    }

    public static void execSql(Context context, String sql, Object... args) {
        // Arguments are bound as SQL parameters, not pasted into the text.
        getDb(context).execSQL(sql, args);
    }

    public static void insert(Context context, String table, ContentValues values) {
        // A row that breaks a constraint, such as a duplicate AppId, is not stored and does not
        // throw.
        getDb(context).insert(table, null, values);
    }

    /**
     * values must not be null, yet getTranslationValues returns null when there are no
     * translations, so callers check for it first.
     */
    public static void insert(Context context, String table, ContentValues[] values) {
        SQLiteDatabase db = getDb(context);
        // One transaction means an exception rolls back the whole batch; a single row refused by a
        // constraint is skipped instead, since insert does not throw.
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                db.insert(table, null, cv);
            }
            // Reached only after every row, so endTransaction commits; an exception skips it and
            // endTransaction rolls back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static int queryInt(Context context, String sql, String arg) {
        Cursor c = query(context, sql, arg);
        try {
            // No row gives 0, and a NULL value reads as 0 too, which is why callers treat 0 as not
            // stored.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    static File getImageFile(Context context, int id) {
        // getDir creates the private dir if needed, but the file itself may not exist, so callers
        // check exists().
        return new File(context.getDir("apps4u", Context.MODE_PRIVATE), "pic" + id);
    }

    /**
     * The stored version of the app's record, 0 when it was never synced.
     */
    public static int getAppVersion(Context context, int appId) {
        // The id is passed as text; the INTEGER affinity of AppId still makes it match
        // numerically.
        return queryInt(context, "SELECT Ver FROM Apps WHERE AppId = ?", "" + appId);
    }

    /**
     * An exact text match on the stored link; 0 when there is none.
     */
    public static int getAppId(Context context, String link) {
        return queryInt(context, "SELECT AppId FROM Apps WHERE Link = ?", link);
    }

    /**
     * The ids an app promotes: its "A4U" list, or for ownerId = app id + 4096 its "FA4U" list.
     * Null when the app's record is not stored. The lists are the same in every language.
     */
    public static int[] getAppIds(Context context, int ownerId, String language) {
        // For example, owner 4100 reads the FA4U list of app 4, while owner 4 reads the A4U list
        // of app 4.
        boolean front = ownerId >= 4096;
        Cursor c = query(context, "SELECT " + (front ? "FA4U" : "A4U") + " FROM Apps WHERE AppId = ?",
                "" + (front ? ownerId - 4096 : ownerId));
        try {
            // No row or a NULL list gives null, which callers must tell apart from the empty array
            // that "[]" gives.
            if (!c.moveToFirst() || c.isNull(0)) {
                return null;
            }
            // MAX_VALUE keeps every id in the stored list.
            return A4UAppVersion.decodeList(c.getString(0), Integer.MAX_VALUE);
        } finally {
            c.close();
        }
    }

    /**
     * The first maxApps ids of the own app's promo list.
     */
    public static int[] getLocalRecommendations(Context context, int maxApps, String language) {
        // getAppId gives 0 before the app's own record is synced, so the lookup normally finds no
        // row and null comes back.
        int[] ids = getAppIds(context, A4UAppVersion.getAppId(context), language);
        // Null passes through, and a list no longer than maxApps is returned as it is: 3 ids with
        // maxApps 5 gives the same array.
        if (ids == null || ids.length <= maxApps) {
            return ids;
        }
        int[] first = new int[maxApps];
        System.arraycopy(ids, 0, first, 0, maxApps);
        return first;
    }

    /**
     * True when every id has its record and its picture on the device, so it can be shown.
     */
    public static boolean canRecommend(Context context, int[] ids) {
        // An empty list answers false.
        if (ids.length == 0) {
            return false;
        }
        for (int id : ids) {
            // Version 0 means no record, since queryInt gives 0 for no row; the first missing id
            // ends the check.
            if (getAppVersion(context, id) == 0 || !getImageFile(context, id).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The store links of the stored ids, in their order; unknown ids are left out.
     */
    public static ArrayList<String> getAppLinks(Context context, int[] ids) {
        ArrayList<String> links = new ArrayList<String>();
        for (int id : ids) {
            Cursor c = query(context, "SELECT Link FROM Apps WHERE AppId = ?", "" + id);
            // Ids with no row or no link are skipped, so the result can be shorter than ids and
            // positions need not line up.
            if (c.moveToFirst() && !c.isNull(0)) {
                links.add(c.getString(0));
            }
            // Closed on every pass, before the next query opens a new cursor.
            c.close();
        }
        return links;
    }

    /**
     * The app with its name and description in the language when translated, its downloaded
     * picture and its package as id; null when not stored. The link is the one the sync gave for
     * the store the downloader asked for, so storeType picks nothing more.
     */
    public static AppInfo getAppInfo(Context context, int id, byte storeType, String language) {
        // The LEFT JOIN keeps the app when it has no translation in the language, and COALESCE
        // falls back to the Apps values field by field: a translation with a Name but no
        // Description gives that name and the app's own description. If several rows match the
        // language, the first row returned is used.
        Cursor c = query(context, "SELECT a.Package, a.Link, COALESCE(t.Name, a.Name), COALESCE(t.Description, a.Description)"
                + " FROM Apps a LEFT JOIN Translations t ON t.AppId = a.AppId AND t.Lang = ? WHERE a.AppId = ?",
                language, "" + id);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            File file = getImageFile(context, id);
            // The icon is null when the picture is missing or cannot be decoded; the app is still
            // returned.
            Bitmap icon = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
            // Passes the name, description, link, icon and package, in that order.
            return new AppInfo(c.getString(2), c.getString(3), c.getString(1), icon, c.getString(0));
        } finally {
            c.close();
        }
    }

    /**
     * The banner stored under bannerId (app id + 4096); null when its record or picture is
     * missing.
     */
    public static FrontAppBanner getFrontAppBanner(Context context, int bannerId) {
        // bannerId - 4096 gives the app's row, while the picture keeps the full id: banner 4100
        // reads app 4 and file pic4100.
        Cursor c = query(context, "SELECT Package, Link FROM Apps WHERE AppId = ?", "" + (bannerId - 4096));
        try {
            File file = getImageFile(context, bannerId);
            Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
            // Both the row and a decodable picture are needed; the picture is decoded even when
            // the row turns out to be missing.
            if (!c.moveToFirst() || bitmap == null) {
                return null;
            }
            return new FrontAppBanner(c.getString(0), c.getString(1), bitmap);
        } finally {
            c.close();
        }
    }

    private static A4UAd[] getAds(Context context, String type1, String type2) {
        // Passing one type twice, as getInterstitialAds does, makes IN (?, ?) match that type
        // alone.
        Cursor c = query(context, "SELECT Provider, Type, UnitId, Timeout FROM Advertisments WHERE Type IN (?, ?)",
                type1, type2);
        try {
            // getCount sizes the array, and moveToNext from the start position fills it in row
            // order.
            A4UAd[] ads = new A4UAd[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                ads[i] = new A4UAd(c.getString(0), c.getString(1), c.getString(2), c.getInt(3));
            }
            return ads;
        } finally {
            c.close();
        }
    }

    public static A4UAd[] getBannerAds(Context context) {
        // Both banner type codes count as banners.
        return getAds(context, "BN", "BA");
    }

    public static A4UAd[] getInterstitialAds(Context context) {
        return getAds(context, "IN", "IN");
    }

    /**
     * Records an action (such as "DISPLAY", "CLICK_WHEN_ONLINE" or "INSTALLED") on a package,
     * with the recommendation method, until it is reported.
     */
    public static void addAction(Context context, int method, String action, String packageName) {
        // Every call adds a row, so the same action on the same package twice gives two rows.
        execSql(context, "INSERT INTO Actions (Method, Action, Package) VALUES (?, ?, ?)",
                method, action, packageName);
    }

    public static RecomAction[] getActions(Context context) {
        // No ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor c = query(context, "SELECT Method, Action, Package FROM Actions");
        try {
            RecomAction[] actions = new RecomAction[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                actions[i] = new RecomAction(c.getInt(0), c.getString(1), c.getString(2));
            }
            return actions;
        } finally {
            c.close();
        }
    }

    public static void clearActions(Context context) {
        // Deletes every row, not only those a previous getActions returned.
        execSql(context, "DELETE FROM Actions");
    }
}
