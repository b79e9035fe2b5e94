/*
 * Covers the screens around the game: the about dialog's links, the score reset and its
 * confirmation, a touch gesture in settings that reveals every card for one game, the mode
 * screen's pages, the large-screen board and the help screen. It reuses GameJobsTest's static
 * helpers and clears the same two singletons before each test.
 */
package com.rennenia.memorygame.activity;

import static com.rennenia.memorygame.activity.GameJobsTest.background;
import static com.rennenia.memorygame.activity.GameJobsTest.face;
import static com.rennenia.memorygame.activity.GameJobsTest.idle;
import static com.rennenia.memorygame.activity.GameJobsTest.next;
import static com.rennenia.memorygame.activity.GameJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rennenia.memorygame.R;
import com.rennenia.memorygame.cards.GameSession;
import com.rennenia.memorygame.score.ScoreDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** About dialog, score reset, cheat gesture, mode selection, help. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	@Before
	public void newProcess() throws Exception {
		GameJobsTest.clear(GameSession.class);
		GameJobsTest.clear(ScoreDatabase.class);
	}

	@Test
	public void aboutDialogShowsVersionAndOpensSiteAndMail() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drains the activities the main menu started on creation, so the next
		// getNextStartedActivity call returns only what the about links start.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		main.findViewById(R.id.button_about).performClick();
		assertTrue(main.aboutDialog.isShowing());
		assertEquals("Version 1.0.1", ((TextView) main.aboutDialog.findViewById(R.id.about_version)).getText().toString());
		main.aboutDialog.findViewById(R.id.about_www_exa).performClick();
		Intent site = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.appmakers.example", site.getDataString());
		main.aboutDialog.findViewById(R.id.about_email_exa).performClick();
		// The mail link starts a chooser, and the send intent is the chooser's EXTRA_INTENT.
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("apps@appmakers.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void resetAsksFirstAndOnlyYesClearsScores() {
		// Seeds slot 3 with 77 so the reset has something to clear.
		ScoreDatabase.getInstance(RuntimeEnvironment.getApplication()).updateScore(3, 77);
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		View panel = s.findViewById(R.id.help_toast);
		s.findViewById(R.id.buttonReset).performClick();
		// Reset only opens the confirmation panel; No hides it and the score stays.
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.findViewById(R.id.toastNo).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertEquals(77, ScoreDatabase.getInstance(s).getScore(3));
		s.findViewById(R.id.buttonReset).performClick();
		panel.findViewById(R.id.toastYes).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertEquals(0, ScoreDatabase.getInstance(s).getScore(3));
	}

	/**
	 * Sends a synthetic touch at x and a fixed y of 200 straight to the activity's onTouchEvent;
	 * all events of one gesture share the same down time.
	 */
	private static void touch(SettingsActivity s, long down, int action, float x) {
		s.onTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 200, 0));
	}

	/**
	 * Holds the finger down for 1500 ms of looper time before lifting it, which is the long press
	 * of the gesture.
	 */
	private static void longPress(SettingsActivity s) {
		long down = SystemClock.uptimeMillis();
		touch(s, down, MotionEvent.ACTION_DOWN, 150);
		idle(1500);
		touch(s, down, MotionEvent.ACTION_UP, 150);
	}

	/**
	 * A down, a move by dx and an up, 20 ms apart, then 500 ms for delayed handling; a dx of 0 is
	 * a tap in place.
	 */
	private static void drag(SettingsActivity s, float dx) {
		long down = SystemClock.uptimeMillis();
		touch(s, down, MotionEvent.ACTION_DOWN, 150);
		idle(20);
		touch(s, down, MotionEvent.ACTION_MOVE, 150 + dx);
		idle(20);
		touch(s, down, MotionEvent.ACTION_UP, 150 + dx);
		idle(500);
	}

	@Test
	public void cheatGestureShowsEveryFaceOnTheNextGame() {
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Long press, drag right 60, tap, drag left 60, long press; the toast text shows the
		// sequence was taken.
		longPress(s);
		drag(s, 60);
		drag(s, 0);
		drag(s, -60);
		longPress(s);
		assertEquals("Cheat Mode", ShadowToast.getTextOfLatestToast());

		// The next game starts with every card face up.
		GameActivity g = Robolectric.buildActivity(GameActivity.class).setup().get();
		for (int i = 0; i < g.cards.length; i++) {
			assertEquals(face(g, i), background(g, i));
		}
		// only once
		g = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals(R.drawable.card, background(g, 0));
	}

	@Test
	public void modePagesShowLevelsAndScoresAndLeadOn() {
		// Seeds slot 0 with 300, which the first page must show as its high score.
		ScoreDatabase.getInstance(RuntimeEnvironment.getApplication()).updateScore(0, 300);
		ModeSelectionActivity modes = Robolectric.buildActivity(ModeSelectionActivity.class).setup().get();
		ViewFlipper flipper = modes.findViewById(R.id.mode_selection_flipper);
		assertEquals("HI: 300", text(modes, R.id.textScore));
		// The 10x10 button stays hidden on a normal-size screen; the large-screen test covers the
		// other case.
		assertEquals(View.GONE, modes.findViewById(R.id.large_level_button).getVisibility());

		// Picking two-player mode flips to page 1, a grid of nine levels starting at 3x4 with no
		// high score shown.
		modes.findViewById(R.id.layout_mode_list_multiButton).performClick();
		idle(0);
		GridView grid = modes.findViewById(R.id.level_select_grid);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals("3x4", text(modes, R.id.levelButton));
		assertEquals("", text(modes, R.id.textSCORE));
		// The first back returns to page 0, and only a second back leaves for the main menu.
		modes.onBackPressed();
		assertEquals(0, flipper.getDisplayedChild());
		modes.onBackPressed();
		next(modes, MainActivity.class);
		assertTrue(modes.isFinishing());

		modes = Robolectric.buildActivity(ModeSelectionActivity.class).setup().get();
		// Challenge skips the grid and starts level 1 at once.
		modes.findViewById(R.id.layout_mode_list_challengeButton).performClick();
		GameActivity g = next(modes, GameActivity.class).get();
		assertEquals(2, g.mode);
		assertEquals(1, g.gameState.getLevelNumber());

		modes = Robolectric.buildActivity(ModeSelectionActivity.class).setup().get();
		modes.findViewById(R.id.button_help).performClick();
		next(modes, HelpActivity.class);
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenOffersTheTenByTenBoard() {
		ModeSelectionActivity modes = Robolectric.buildActivity(ModeSelectionActivity.class).setup().get();
		modes.findViewById(R.id.layout_mode_list_singleButton).performClick();
		TextView large = modes.findViewById(R.id.large_level_button);
		assertEquals(View.VISIBLE, large.getVisibility());
		assertEquals("10x10", large.getText().toString());
		assertEquals("HI:0", text(modes, R.id.large_level_text));
		large.performClick();
		GameActivity g = next(modes, GameActivity.class).get();
		// A 10x10 board holds 100 cards, and its level number is 10.
		assertEquals(100, g.cards.length);
		assertEquals(10, g.gameState.getLevelNumber());
	}

	@Test
	public void helpShowsEveryModeAndBackReturnsToModes() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// Each help text must match its string resource.
		assertEquals(help.getString(R.string.help_classic), text(help, R.id.textView2));
		assertEquals(help.getString(R.string.help_two_players), text(help, R.id.textView3));
		assertEquals(help.getString(R.string.help_challenge), text(help, R.id.textView4));
		// Back from help starts the mode screen and finishes help.
		help.onBackPressed();
		next(help, ModeSelectionActivity.class);
		assertTrue(help.isFinishing());
	}
}
