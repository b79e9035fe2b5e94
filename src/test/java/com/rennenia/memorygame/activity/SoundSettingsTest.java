/*
 * Checks sound and settings by watching Robolectric's shadow media players: every MediaPlayer
 * created is recorded, and one in STARTED state is taken as the music loop now playing. Settings
 * go through AppLibPrefs, whose stopSound runs before and after each test so no loop carries
 * between tests. Analytics are observed as log lines under the Analytics tag, and game effects
 * through the shadow of GameActivity's private SoundPool.
 */
package com.rennenia.memorygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;

import com.rennenia.applib.e.AppLibPrefs;
import com.rennenia.memorygame.R;
import com.rennenia.memorygame.cards.GameSession;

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
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The sound button, the settings toggles, analytics silencing, music per screen. */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingsTest {
	/**
	 * The application whose preferences AppLibPrefs reads and writes.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every MediaPlayer created during the test, in creation order, filled by the create listener.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() {
		AppLibPrefs.stopSound();
		// Gives every media source a 5000 ms duration and no preparation delay, so shadow players
		// can be prepared and started at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@After
	public void tearDown() {
		AppLibPrefs.stopSound();
	}

	/** The loop playing now, or 0. */
	private int loop() {
		// Scans in creation order and returns the first STARTED player, so if two were playing
		// only the older one counts.
		for (MediaPlayer p : players) {
			ShadowMediaPlayer s = shadowOf(p);
			if (s.getState() == ShadowMediaPlayer.State.STARTED) {
				return s.getSourceResId();
			}
		}
		return 0;
	}

	/**
	 * Same scan as loop, but returns the player itself so a test can check the same object keeps
	 * playing across screens.
	 */
	private MediaPlayer current() {
		for (MediaPlayer p : players) {
			if (shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED) {
				return p;
			}
		}
		return null;
	}

	private static int imageOf(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int backgroundOf(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private int hits(String part) {
		int n = 0;
		// ShadowLog keeps lines until cleared, so tests that count hits clear it first.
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
		// Creating the main menu starts the gameloop1 loop.
		assertEquals(R.raw.gameloop1, loop());
		assertEquals(R.drawable.button_music_on_selector, backgroundOf(button));

		// One button switches both the music and the effects preferences, stops or restarts the
		// loop and swaps its own background.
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
		// Effects off with music left on, so each box must read its own preference.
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

		// Unticking music stops the loop at once, and ticking it again restarts it.
		music.performClick();
		assertFalse(AppLibPrefs.isMusicEnabled(app));
		assertEquals(0, loop());
		music.performClick();
		assertEquals(R.raw.gameloop1, loop());

		((Spinner) settings.findViewById(R.id.spinnerMelody)).setSelection(2);
		// The spinner's selection listener runs only once the looper idles; position 2 picks
		// gameloop3, and a new main menu keeps that choice.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.raw.gameloop3, loop());
		assertEquals(R.raw.gameloop3, freshMain().getResourceId());

		// the winter panel shows in December only; there its toggle swaps the logo at once
		if (Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER) {
			assertEquals(R.drawable.logo_christmas, imageOf(settings, R.id.imageViewLogo));
			settings.findViewById(R.id.christmas_toggle).performClick();
			assertEquals(R.drawable.logo, imageOf(freshMain(), R.id.layout_main_logo));
		}
		// Outside that month, or after the toggle, the settings screen shows the plain logo.
		assertEquals(R.drawable.logo, imageOf(settings, R.id.imageViewLogo));
	}

	@Test
	public void analyticsReachTheTrackerOnlyWhileSwitchedOn() {
		// Clears the log so only lines from this test are counted.
		ShadowLog.clear();
		ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
		assertTrue(hits("screen=SettingsActivity") > 0);

		// Switching analytics off is itself logged as an AnalyticsOFF action.
		first.get().findViewById(R.id.analytics_toggle).performClick();
		first.pause().stop();
		assertTrue(hits("action=AnalyticsOFF") > 0);

		ShadowLog.clear();
		// With analytics off, a new settings screen logs nothing at all, not even its screen view.
		ActivityController<SettingsActivity> second = Robolectric.buildActivity(SettingsActivity.class).setup();
		second.pause().stop();
		assertEquals(0, ShadowLog.getLogsForTag("Analytics").size());
	}

	@Test
	public void musicFollowsTheScreensAndEffectsGateGameSounds() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Kept to compare with the player running after the mode screen takes over.
		MediaPlayer menuLoop = current();
		assertEquals(R.raw.gameloop1, loop());
		// opening another library screen hands the loop over without a restart
		main.get().findViewById(R.id.button_start).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		// Follows a real screen change: the old screen is paused, the new one set up, then the old
		// one stopped and destroyed.
		main.pause();
		ActivityController<ModeSelectionActivity> modes = Robolectric.buildActivity(ModeSelectionActivity.class, next).setup();
		main.stop().destroy();
		assertSame(menuLoop, current());
		// leaving the app stops it
		modes.pause().stop();
		assertEquals(0, loop());

		// effects: the game's click sound plays only while they are on
		GameSession.getInstance().setMode((byte) 0);
		// Mode, level and reset are set on GameSession so GameActivity can build a board without
		// the mode screen.
		GameSession.getInstance().setLevel(0);
		GameSession.getInstance().reset();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// soundPool is private, so reflection fetches it for its shadow; marking the click sound
		// loaded lets it be played.
		Field field = GameActivity.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		ShadowSoundPool pool = shadowOf((SoundPool) field.get(game));
		pool.notifyResourceLoaded(R.raw.click, true);
		game.findViewById(0).performClick();
		assertTrue(pool.wasResourcePlayed(R.raw.click));
		pool.clearPlayed();
		AppLibPrefs.setSoundEnabled(app, false);
		// With effects off, neither the click nor the match sound plays.
		game.findViewById(1).performClick();
		assertFalse(pool.wasResourcePlayed(R.raw.click));
		assertFalse(pool.wasResourcePlayed(R.raw.thecorrectanswer));

		// with music off no screen plays a loop
		AppLibPrefs.setMusicEnabled(app, false, R.raw.gameloop1);
		// Forgets earlier players so only loops created from here on are scanned.
		players.clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		Robolectric.buildActivity(SettingsActivity.class).setup();
		Robolectric.buildActivity(GameActivity.class).setup();
		assertEquals(0, loop());
	}

	/** A fresh main menu, as returning to it shows it. */
	private static MainActivity freshMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}
}
