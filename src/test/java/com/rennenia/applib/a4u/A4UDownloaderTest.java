/*
 * Runs the A4U download service once against the stub server, then opens the promo dialog on the
 * data it stored. The first part checks what the sync writes: preferences, banner ads and picture
 * files in the app's "apps4u" directory. The second part checks that the dialog lists apps from
 * that data in the expected order. Pictures and the dialog's adapter arrive off the test thread,
 * so both are awaited by polling.
 */
package com.rennenia.applib.a4u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.rennenia.applib.ViewIds;
import com.rennenia.applib.e.AppLibPrefs;
import com.rennenia.applib.promo.Apps4YouDialog;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class A4UDownloaderTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The A4U sync, then the promo list on the synced data. */
    @Test
    public void syncStoresOwnRecordAppsAdsAndPicturesThatThePromoDialogShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package is registered as installed before the sync runs, so the service sees it on
        // the device.
        StubServerRule.install("com.example.solitaire");
        // handleIntent runs the service's work on the test thread; APP_TYPE is passed as a byte
        // because that is the extra type the intent carries.
        Robolectric.buildIntentService(A4UDownloader.class,
                new Intent(app, A4UDownloader.class).putExtra("APP_TYPE", (byte) 0)).create().handleIntent();

        SharedPreferences prefs = AppLibPrefs.getPreferences(app);
        assertEquals(15, prefs.getInt("Feat", 0));
        assertEquals(86400000L, prefs.getLong("AutoRecomTimeout", 0));
        assertEquals(7200000L, prefs.getLong("UpdateDelay", 0));
        // The two banner ads come from the synced data.
        assertEquals(2, A4UService.getBannerAds(app).length);
        final File dir = app.getDir("apps4u", 0);
        // Picture downloads finish later than handleIntent, so the test polls until all three
        // files have content.
        StubServerRule.await(() -> new File(dir, "pic3").length() > 0
                && new File(dir, "pic2").length() > 0
                && new File(dir, "pic4100").length() > 0);

        // The dialog needs a fully set-up activity for its window.
        Apps4YouDialog dialog = new Apps4YouDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        final ListView list = dialog.findViewById(ViewIds.appList);
        // The list is filled asynchronously, so the test waits for the adapter before reading
        // items.
        StubServerRule.await(() -> list.getAdapter() != null);
        // own list [3, 2]: 2 is installed, so 3 comes with the first app of the local config
        AppInfo first = (AppInfo) list.getAdapter().getItem(0);
        assertEquals("Sudoku Daily", first.name);
        assertEquals("com.example.sudoku", first.getId());
        assertNotNull(first.icon);
        assertEquals("Word Puzzle", ((AppInfo) list.getAdapter().getItem(1)).name);
        // Only two entries show, so items beyond these are filtered out.
        assertEquals(2, list.getAdapter().getCount());
    }
}
