/*
 * Checks the recommendation ranking: A4UDownloader starts RecomUpdater, which reads the stored A4U
 * app rows and the installed packages, writes a ranked id list as a JSON array to "APPSFORYOULIST"
 * and its method to "APPSFORYOUMETHOD", and reports to the stub server. RecomGenerator decides
 * whether the updater runs again, and Apps4YouDialog shows the ranked list. The IntentServices are
 * driven by hand, so each test chooses when the updater runs.
 */
package com.rennenia.applib.recom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.rennenia.applib.ViewIds;
import com.rennenia.applib.a4u.A4UAppVersion;
import com.rennenia.applib.a4u.A4UDownloader;
import com.rennenia.applib.a4u.A4UService;
import com.rennenia.applib.a4u.AppInfo;
import com.rennenia.applib.a4u.StubServerRule;
import com.rennenia.applib.e.AppLibPrefs;
import com.rennenia.applib.promo.Apps4YouDialog;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecomUpdaterTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppLibPrefs.getPreferences(app);
    }

    /**
     * Builds a version-1 app row with a market link and the package as its name, and inserts it
     * into the Apps table; only the id and category matter for ranking.
     */
    private void store(int appId, String packageName, String category) throws Exception {
        A4UService.insert(app, "Apps", A4UAppVersion.fromJson(new JSONObject().put("AppId", appId).put("Ver", 1)
                .put("Package", packageName).put("Link", "market://details?id=" + packageName)
                .put("Name", packageName).put("Cat", category)).toContentValues());
    }

    /**
     * Runs one updater pass synchronously on the test thread.
     */
    private void runUpdater() {
        Robolectric.buildIntentService(RecomUpdater.class, new Intent(app, RecomUpdater.class)).create().handleIntent();
    }

    /** The downloader starts the updater, whose list the promo dialog then shows. */
    @Test
    public void rankedListReplacesTheOwnListInThePromoDialog() throws Exception {
        // The downloader pass fills the tables from the stub server and then starts RecomUpdater,
        // which the test runs itself from the recorded intent.
        Robolectric.buildIntentService(A4UDownloader.class,
                new Intent(app, A4UDownloader.class).putExtra("APP_TYPE", (byte) 0)).create().handleIntent();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RecomUpdater.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RecomUpdater.class, started).create().handleIntent();
        // solitaire shares the category of this game; sudoku and chess match nothing
        assertEquals("[2,3,4]", prefs.getString("APPSFORYOULIST", ""));
        // A ranking that used category matches is reported with Method 1.
        StubServerRule.await(() -> stub.reported("/mobile/recom_report.php", "\"Method\":1"));

        final File dir = app.getDir("apps4u", 0);
        // Pictures for apps 2 and 3 land in the apps4u directory through background downloads, so
        // the test waits for non-empty files.
        StubServerRule.await(() -> new File(dir, "pic2").length() > 0
                && new File(dir, "pic3").length() > 0);
        Apps4YouDialog dialog = new Apps4YouDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        final ListView list = dialog.findViewById(ViewIds.appList);
        // The adapter is set only after the dialog has loaded its data, so the test polls for it.
        StubServerRule.await(() -> list.getAdapter() != null);
        // the own list says [3, 2]; the ranked one puts 2 first
        assertEquals("Solitaire", ((AppInfo) list.getAdapter().getItem(0)).name);
        assertEquals("Sudoku Daily", ((AppInfo) list.getAdapter().getItem(1)).name);
    }

    @Test
    public void ranksByMatchesThenShareOfCategoryThenId() throws Exception {
        // This app's own package is stored under cards, and being installed it counts as a cards
        // match: cards then has 1 and 10 installed of 1, 10 and 25.
        store(1, app.getPackageName(), "cards");
        // installed: 10 (cards), 11 and 12 (racing), 13 (puzzle); the others are candidates
        for (String row : "22 racing,10 cards,30 board,11 racing,25 cards,23 racing,12 racing,13 puzzle,21 racing,15 puzzle".split(",")) {
            String[] f = row.split(" ");
            store(Integer.parseInt(f[0]), "t.app" + f[0], f[1]);
        }
        for (String p : new String[] { "t.app10", "t.app11", "t.app12", "t.app13" }) {
            StubServerRule.install(p);
        }
        runUpdater();
        // 2 matches: cards (2 of 3 installed) before racing (2 of 5); 1 match: puzzle; none: board
        assertEquals("[25,21,22,23,15,30]", prefs.getString("APPSFORYOULIST", ""));
        assertEquals(1, prefs.getInt("APPSFORYOUMETHOD", -1));
        StubServerRule.await(() -> stub.reported("/mobile/recom_report.php", "\"Matching\":5,\"NotInstalled\":6",
                "{\"AppId\":25,\"Rank\":2,\"MatchCnt\":2}"));
    }

    @Test
    public void withoutMatchesTheIdsKeepTheirOrderAndNoDataStoresAnEmptyList() throws Exception {
        runUpdater();
        // With no stored apps, an empty JSON array is still written.
        assertEquals("[]", prefs.getString("APPSFORYOULIST", ""));
        store(5, "t.b", "board");
        store(4, "t.a", "racing");
        runUpdater();
        // No category has an installed app, so the ids come out ascending, 4 before 5 although 5
        // was stored first, and method 0 is recorded.
        assertEquals("[4,5]", prefs.getString("APPSFORYOULIST", ""));
        assertEquals(0, prefs.getInt("APPSFORYOUMETHOD", -1));
    }

    @Test
    public void generatorRanksAgainOnlyWhenTheInstalledAppsChanged() {
        // The first generate has no recorded installed set to compare against, so it starts
        // RecomUpdater.
        new RecomGenerator(app).generate();
        assertEquals(RecomUpdater.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        runUpdater();
        new RecomGenerator(app).generate();
        // After the updater ran, an unchanged installed set starts nothing.
        assertNull(shadowOf(app).getNextStartedService());
        StubServerRule.install("t.new");
        new RecomGenerator(app).generate();
        // Installing a new package changes the set, so the updater is started again.
        assertEquals(RecomUpdater.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
