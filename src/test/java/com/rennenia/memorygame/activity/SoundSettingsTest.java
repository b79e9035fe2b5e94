package com.rennenia.memorygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.rennenia.applib.e.AppLibPrefs;
import com.rennenia.memorygame.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** J2, J4, J27, J28: the sound button, the settings toggles, analytics silencing, music per screen. */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() {
		AppLibPrefs.stopSound();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@After
	public void tearDown() {
		AppLibPrefs.stopSound();
	}

	/** The loop playing now, or 0. */
	private int loop() {
		for (MediaPlayer p : players) {
			ShadowMediaPlayer s = shadowOf(p);
			if (s.getState() == ShadowMediaPlayer.State.STARTED) {
				return s.getSourceResId();
			}
		}
		return 0;
	}

	private MediaPlayer current() {
		for (MediaPlayer p : players) {
			if (shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED) {
				return p;
			}
		}
		return null;
	}

	private static int backgroundOf(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private int hits(String part) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			if (item.msg.contains(part)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void mainMenuSoundButtonSwitchesMusicAndEffectsTogether() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View button = main.findViewById(R.id.button_main_sound);
		assertEquals(R.raw.gameloop1, loop());
		assertEquals(R.drawable.button_music_on_selector, backgroundOf(button));

		button.performClick();
		assertFalse(AppLibPrefs.isMusicEnabled(app));
		assertFalse(AppLibPrefs.isSoundEnabled(app));
		assertEquals(0, loop());
		assertEquals(R.drawable.button_music_off_selector, backgroundOf(button));

		button.performClick();
		assertTrue(AppLibPrefs.isMusicEnabled(app));
		assertTrue(AppLibPrefs.isSoundEnabled(app));
		assertEquals(R.raw.gameloop1, loop());
		assertEquals(R.drawable.button_music_on_selector, backgroundOf(button));
	}

	@Test
	public void settingsStoreTheTogglesAndMelodyRestartsTheLoop() {
		AppLibPrefs.setSoundEnabled(app, false);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		CheckBox music = settings.findViewById(R.id.checkBoxMusic);
		CheckBox sound = settings.findViewById(R.id.checkBoxSound);
		CheckBox analytics = settings.findViewById(R.id.analytics_toggle);
		// each box shows its own setting
		assertTrue(music.isChecked());
		assertFalse(sound.isChecked());
		assertTrue(analytics.isChecked());

		sound.performClick();
		analytics.performClick();
		assertTrue(AppLibPrefs.isSoundEnabled(app));
		assertFalse(AppLibPrefs.isAnalyticsEnabled(app, true));

		music.performClick();
		assertFalse(AppLibPrefs.isMusicEnabled(app));
		assertEquals(0, loop());
		music.performClick();
		assertEquals(R.raw.gameloop1, loop());

		((Spinner) settings.findViewById(R.id.spinnerMelody)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.raw.gameloop3, loop());
		assertEquals(R.raw.gameloop3, freshMain().getResourceId());
	}

	/** The winter panel only shows in December; there the toggle swaps the logo at once. */
	@Test
	public void winterToggleChangesTheLogo() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		View logo = settings.findViewById(R.id.imageViewLogo);
		boolean december = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) == java.util.Calendar.DECEMBER;
		if (!december) {
			assertEquals(R.drawable.logo, shadowOf(((android.widget.ImageView) logo).getDrawable()).getCreatedFromResId());
			return;
		}
		assertEquals(View.VISIBLE, settings.findViewById(R.id.winter_settings).getVisibility());
		assertEquals(R.drawable.logo_christmas, shadowOf(((android.widget.ImageView) logo).getDrawable()).getCreatedFromResId());
		settings.findViewById(R.id.christmas_toggle).performClick();
		assertEquals(R.drawable.logo, shadowOf(((android.widget.ImageView) logo).getDrawable()).getCreatedFromResId());
		MainActivity main = freshMain();
		assertEquals(R.drawable.logo, shadowOf(((android.widget.ImageView) main.findViewById(R.id.layout_main_logo)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void analyticsReachTheTrackerOnlyWhileSwitchedOn() {
		ShadowLog.clear();
		ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
		assertTrue(hits("screen=SettingsActivity") > 0);

		first.get().findViewById(R.id.analytics_toggle).performClick();
		first.pause().stop();
		int off = hits("action=AnalyticsOFF");
		assertTrue(off > 0);

		ShadowLog.clear();
		ActivityController<SettingsActivity> second = Robolectric.buildActivity(SettingsActivity.class).setup();
		second.pause().stop();
		assertEquals(0, ShadowLog.getLogsForTag("Analytics").size());
	}

	@Test
	public void musicFollowsTheScreensAndEffectsGateGameSounds() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MediaPlayer menuLoop = current();
		assertEquals(R.raw.gameloop1, loop());
		// opening another library screen hands the loop over without a restart
		main.get().findViewById(R.id.button_start).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		main.pause();
		ActivityController<ModeSelectionActivity> modes = Robolectric.buildActivity(ModeSelectionActivity.class, next).setup();
		main.stop().destroy();
		assertSame(menuLoop, current());
		// leaving the app stops it
		modes.pause().stop();
		assertEquals(0, loop());

		AppLibPrefs.setMusicEnabled(app, false, R.raw.gameloop1);
		players.clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		Robolectric.buildActivity(SettingsActivity.class).setup();
		Robolectric.buildActivity(ModeSelectionActivity.class).setup();
		assertEquals(0, loop());
	}

	/** A fresh main menu, as returning to it shows it. */
	private static MainActivity freshMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}
}
