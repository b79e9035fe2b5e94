/*
 * Opens the exit dialog from MainActivity and checks that its list comes from the app's
 * applib_app4u_names and applib_app4u_links arrays and that a tap opens the store. The dialog's
 * manager and adapter are static fields kept across dialogs, so setUp clears them before each
 * test. AsyncTasks run inline, so the list is filled once the back press returns and the looper
 * idles.
 */
package com.rennenia.applib.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.rennenia.applib.ViewIds;
import com.rennenia.applib.e.AppLibPrefs;
import com.rennenia.memorygame.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The exit dialog and the cross-promotion list: the promo list from the app's own config arrays. */
@RunWith(RobolectricTestRunner.class)
public class PromoListTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// the list is kept for the process once loaded; each test starts a new process's worth
		Apps4YouDialog.appsManager = null;
		Apps4YouDialog.appsAdapter = null;
		// AsyncTask work runs on the calling thread instead of a background pool, so loads finish
		// before the assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private Apps4YouDialog exitDialog() {
		// "Feat" 2 makes the back press show an Apps4YouDialog instead of finishing; the dialog
		// appears after posted work, hence the idle.
		AppLibPrefs.getPreferences(app).edit().putInt("Feat", 2).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		Apps4YouDialog dialog = (Apps4YouDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void exitDialogListsTheConfiguredAppsAndOpensTheStore() {
		Apps4YouDialog dialog = exitDialog();
		// The arrays are looked up by name at run time through getIdentifier.
		String[] names = app.getResources().getStringArray(app.getResources().getIdentifier("applib_app4u_names", "array", app.getPackageName()));
		String[] links = app.getResources().getStringArray(app.getResources().getIdentifier("applib_app4u_links", "array", app.getPackageName()));
		ListView list = dialog.findViewById(ViewIds.appList);
		assertEquals(names.length, list.getAdapter().getCount());

		View row = list.getAdapter().getView(0, null, list);
		row.performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(links[0], store.getDataString());
		// A tap also schedules an alarm with AlarmManager; the test only checks that one exists.
		assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
	}

	/** Shown again in the process, the kept list serves the new dialog; no store app is no crash. */
	@Test
	public void secondDialogKeepsTheListForItself() {
		// The first dialog loads the list into the static fields, and the second dialog is built
		// over that kept list.
		exitDialog().dismiss();
		Apps4YouDialog second = exitDialog();
		ListView list = second.findViewById(ViewIds.appList);
		// With no store app resolvable, the row tap must not throw, and the dialog still marks
		// itself userDismissed.
		shadowOf(app).checkActivities(true);
		list.getAdapter().getView(0, null, list).performClick();
		assertTrue(second.userDismissed);
		// The other-apps button is tapped under the same condition and must not throw either.
		second.findViewById(ViewIds.otherAppsButton).performClick();
	}

	@Test
	public void offlineTapShowsTheNoticeAndKeepsTheList() {
		Apps4YouDialog dialog = exitDialog();
		// With no active network, a tap starts the type-8 notice and the dialog stays showing.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		ListView list = dialog.findViewById(ViewIds.appList);
		list.getAdapter().getView(0, null, list).performClick();
		Intent notice = shadowOf(app).getNextStartedActivity();
		assertEquals(8, notice.getByteExtra("TYPE", (byte) -1));
		assertTrue(dialog.isShowing());
	}
}
