/*
 * Tests the stored A4U data that promo lists and banners read, working directly on the service's
 * tables. sync writes a record and its translations the way a download would. record builds a
 * minimal JSON record whose link, name and description follow from the id and package. picture
 * writes a small PNG where the service looks for an app's image. Together they show which lookups
 * need a record, a translation or a picture file.
 */
package com.rennenia.applib.a4u;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored data the promo lists and banners rest on. */
@RunWith(RobolectricTestRunner.class)
public class A4UServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Stores a record with its translations as the downloader does (delete, then insert). */
    private void sync(JSONObject json, boolean self, JSONObject... trans) throws Exception {
        // The own app's record goes through fromSelfJson, which is what makes its A4U and FA4U
        // lists readable as promo lists.
        A4UAppVersion ver = self ? A4UAppVersion.fromSelfJson(json) : A4UAppVersion.fromJson(json);
        A4UService.execSql(app, ver.getDeleteSql(), ver.appId);
        // The delete first means a second sync of the same id replaces the row instead of adding
        // one.
        A4UService.insert(app, "Apps", ver.toContentValues());
        for (JSONObject t : trans) {
            ver.addTranslation(t);
        }
        // Translations are cleared even when none are given, so a sync without them drops the old
        // ones.
        A4UService.execSql(app, ver.getDeleteTranslationsSql(), ver.appId);
        if (ver.getTranslationValues() != null) {
            A4UService.insert(app, "Translations", ver.getTranslationValues());
        }
    }

    private static JSONObject record(int id, int ver, String packageName) throws Exception {
        // Link, name and description are derived from the package and id, so "name3" and "desc3"
        // below are record fallbacks.
        return new JSONObject().put("AppId", id).put("Ver", ver).put("Package", packageName)
                .put("Link", "market://details?id=" + packageName).put("Name", "name" + id).put("Description", "desc" + id);
    }

    private void picture(int id) throws Exception {
        FileOutputStream out = new FileOutputStream(A4UService.getImageFile(app, id));
        // Only the file's presence matters to the checks below; the 4x4 size just keeps it small.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void storedListKeepsAtMostMaxAppsAndAnythingElseIsNoList() {
        // Lists are cut to the given maximum (2 here); an empty array or text that is not a JSON
        // array gives an empty result, not null.
        assertArrayEquals(new int[] { 5, 7 }, A4UAppVersion.decodeList("[5,7,9]", 2));
        assertArrayEquals(new int[] { 5 }, A4UAppVersion.decodeList("[5]", 2));
        assertEquals(0, A4UAppVersion.decodeList("[]", 2).length);
        assertEquals(0, A4UAppVersion.decodeList("5,7", 2).length);
    }

    @Test
    public void ownRecordGivesPromoAndFrontAppListsAndMaxApps() throws Exception {
        // Before any sync the defaults apply: app id 0 and MaxApps 2.
        assertEquals(0, A4UAppVersion.getAppId(app));
        assertEquals(2, A4UAppVersion.getMaxApps(app));
        sync(record(7, 1, app.getPackageName()).put("A4U", new JSONArray("[3,2,9]")).put("FA4U", new JSONArray("[4]"))
                .put("MaxApps", 1), true);
        assertEquals(7, A4UAppVersion.getAppId(app));
        assertEquals(1, A4UAppVersion.getMaxApps(app));
        // getAppIds returns all three ids even though MaxApps is 1; the limit is not applied to
        // this lookup.
        assertArrayEquals(new int[] { 3, 2, 9 }, A4UService.getAppIds(app, 7, "EN"));
        // Adding 4096 to the own id addresses the FA4U list instead of the A4U list.
        assertArrayEquals(new int[] { 4 }, A4UService.getAppIds(app, 7 + 4096, "EN"));
        // Here the result holds only the first id of the own list.
        assertArrayEquals(new int[] { 3 }, A4UService.getLocalRecommendations(app, 1, "EN"));
        // An id with no stored record gives null rather than an empty array.
        assertNull(A4UService.getAppIds(app, 8, "EN"));
    }

    @Test
    public void resyncReplacesRecordAndTranslationsAndInfoFallsBackToTheRecordName() throws Exception {
        JSONObject en = new JSONObject().put("Lang", "EN").put("Name", "old");
        sync(record(3, 1, "com.example.a"), false, en);
        // put changes the same JSON object, so the second sync stores the name "Sudoku" for EN.
        sync(record(3, 2, "com.example.a"), false, en.put("Name", "Sudoku"));
        assertEquals(2, A4UService.getAppVersion(app, 3));
        AppInfo info = A4UService.getAppInfo(app, 3, (byte) 0, "EN");
        assertEquals("Sudoku", info.name);
        // The translation carries no description, so the record's "desc3" is used.
        assertEquals("desc3", info.description);
        assertEquals("com.example.a", info.getId());
        assertFalse(info.isLocal);
        // icon is null because no picture file was written for id 3.
        assertNull(info.icon);
        // With no PL translation, the record's own name is used.
        assertEquals("name3", A4UService.getAppInfo(app, 3, (byte) 0, "PL").name);
        // Syncing without translations deletes the EN one, so the next lookup falls back to
        // "name3".
        sync(record(3, 3, "com.example.a"), false);
        assertEquals("name3", A4UService.getAppInfo(app, 3, (byte) 0, "EN").name);
        // The id can also be looked up from the stored market link.
        assertEquals(3, A4UService.getAppId(app, "market://details?id=com.example.a"));
    }

    @Test
    public void appsAndBannersNeedTheirRecordAndPicture() throws Exception {
        sync(record(3, 1, "com.example.a"), false);
        sync(record(4, 1, "com.example.b"), false);
        // Records alone are not enough; every id must also have a picture.
        assertFalse(A4UService.canRecommend(app, new int[] { 3, 4 }));
        picture(3);
        picture(4);
        assertTrue(A4UService.canRecommend(app, new int[] { 3, 4 }));
        // Id 5 has no record, so the whole set fails even though 3 is ready.
        assertFalse(A4UService.canRecommend(app, new int[] { 3, 5 }));
        // getAppLinks skips the unknown id 5 instead of failing, leaving one link.
        assertEquals(1, A4UService.getAppLinks(app, new int[] { 5, 4 }).size());

        // A front-app banner needs its own picture under the offset id, separate from the app
        // picture written for id 3.
        assertNull(A4UService.getFrontAppBanner(app, 3 + 4096));
        picture(3 + 4096);
        assertEquals("com.example.a", A4UService.getFrontAppBanner(app, 3 + 4096).getPackageName());
    }
}
