/*
 * Drives the game screen through Robolectric as a player would: helpers start a mode from the
 * mode-selection screen, tap cards by position and advance the main looper so delayed flips and
 * screen changes run, and each test then checks views, the timer and stored scores. The static
 * GameSession and ScoreDatabase singletons are cleared before every test so nothing leaks between
 * tests, and clearing GameSession in the middle of a test imitates the process being killed. The
 * helpers are static and package-visible because MenuJobsTest imports them.
 */
package com.rennenia.memorygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rennenia.memorygame.R;
import com.rennenia.memorygame.cards.GameSession;
import com.rennenia.memorygame.score.ScoreDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** Games played on the game screen as a player would. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

	/**
	 * Both classes keep a static instance, so without clearing them a session or score store from
	 * an earlier test would carry into this one.
	 */
	@Before
	public void newProcess() throws Exception {
		clear(GameSession.class);
		clear(ScoreDatabase.class);
	}

	/**
	 * Sets the private static field named instance to null by reflection, so the next getInstance
	 * call must build a new object; it throws if the class has no such field.
	 */
	static void clear(Class<?> c) throws Exception {
		Field f = c.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Advances the main looper by the given milliseconds and runs every task due in that span;
	 * idle(0) runs only tasks that are already due.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/**
	 * Returns the resource the card's image view was given as background: its face resource while
	 * face up, R.drawable.card while face down.
	 */
	static int background(GameActivity g, int pos) {
		return shadowOf(g.cards[pos].imageView.getBackground()).getCreatedFromResId();
	}

	/**
	 * Maps the card's index through GameSession.faceResIds, which is the value background returns
	 * while that card is face up.
	 */
	static int face(GameActivity g, int pos) {
		return GameSession.faceResIds[g.cards[pos].getIndex()];
	}

	static void tap(GameActivity g, int pos) {
		g.cards[pos].imageView.performClick();
	}

	/**
	 * Takes the intent the activity last started, checks it targets the expected class and builds
	 * that activity from the same intent so its extras carry over; if nothing was started, intent
	 * is null and the call throws.
	 */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** On the mode screen: the mode button, then (except for the challenge) level 1. */
	static ActivityController<GameActivity> play(int modeButton) {
		// The challenge button starts the game directly, while the other modes first show a level
		// grid.
		ModeSelectionActivity modes = Robolectric.buildActivity(ModeSelectionActivity.class).setup().get();
		modes.findViewById(modeButton).performClick();
		if (modeButton != R.id.layout_mode_list_challengeButton) {
			// Runs the tasks the mode click posted, so the grid has its first child before its
			// level button is tapped.
			idle(0);
			((GridView) modes.findViewById(R.id.level_select_grid)).getChildAt(0).findViewById(R.id.levelButton).performClick();
		}
		return next(modes, GameActivity.class);
	}

	/** Taps two cards of different faces, then waits until they are face down again. */
	static void miss(GameActivity g) {
		// Finds the first card still on the board, then the next live card after it with a
		// different face; two such cards must exist, or b runs past the end of the array.
		int a = 0;
		while (g.cards[a].isRemoved()) {
			a++;
		}
		int b = a + 1;
		while (g.cards[b].isRemoved() || g.cards[b].getIndex() == g.cards[a].getIndex()) {
			b++;
		}
		tap(g, a);
		tap(g, b);
		// 600 ms is enough for both face-up cards to turn back down, as the classic test checks
		// with the same wait.
		idle(600);
	}

	/** Taps pairs still on the board, face by face, at most n of them. */
	static void pairs(GameActivity g, int n) {
		// For each card still present, looks ahead for its partner and taps both; a removed card
		// at i ends the inner loop at once, so only live cards start a search.
		for (int i = 0; i < g.cards.length && n > 0; i++) {
			for (int j = i + 1; j < g.cards.length && !g.cards[i].isRemoved(); j++) {
				if (!g.cards[j].isRemoved() && g.cards[i].getIndex() == g.cards[j].getIndex()) {
					tap(g, i);
					tap(g, j);
					// The wait lets the matched pair leave the board before the next search reads
					// isRemoved.
					idle(300);
					// n counts pairs, not taps, so pairs(g, 6) clears a twelve-card board.
					n--;
					break;
				}
			}
		}
	}

	@Test
	public void classicWinAddsTimeBonusAndKeepsHighScore() {
		GameActivity g = play(R.id.layout_mode_list_singleButton).get();
		// Classic level 1 is a board of twelve cards, six pairs.
		assertEquals(12, g.cards.length);
		// Picks a card whose face differs from card 0, so the first two taps are a miss.
		int b = 1;
		while (g.cards[b].getIndex() == g.cards[0].getIndex()) {
			b++;
		}
		tap(g, 0);
		tap(g, b);
		assertEquals(face(g, 0), background(g, 0));
		assertEquals(face(g, b), background(g, b));
		idle(600);
		assertEquals(R.drawable.card, background(g, 0));
		assertEquals(R.drawable.card, background(g, b));

		pairs(g, 6);
		// A cleared card is made invisible, and clearing the last pair raises the result panel.
		assertEquals(View.INVISIBLE, g.cards[0].imageView.getVisibility());
		assertEquals(View.VISIBLE, visibility(g, R.id.game_result_toast));
		// six pairs in a row: 10, then 20 for each combo
		int shown = Integer.parseInt(text(g, R.id.result_text1).replace("Points:", "").trim());
		// 110 is 10 for the first pair plus 5 × 20 for the five combos after it; what remains is
		// the time bonus, which must be positive and at most 60.
		int bonus = shown - 110;
		assertTrue("bonus " + bonus, bonus > 0 && bonus <= 60);

		// Exit returns to the mode screen, where the level-1 tile must show the whole score, bonus
		// included, as its high score.
		g.findViewById(R.id.button_result_exit).performClick();
		idle(0);
		ModeSelectionActivity modes = next(g, ModeSelectionActivity.class).get();
		modes.findViewById(R.id.layout_mode_list_singleButton).performClick();
		idle(0);
		View level1 = ((GridView) modes.findViewById(R.id.level_select_grid)).getChildAt(0);
		assertEquals("HI:" + shown, ((TextView) level1.findViewById(R.id.textSCORE)).getText().toString().trim());
	}

	@Test
	public void twoPlayersMissHandsOverTurnAndResultNamesWinner() {
		GameActivity g = play(R.id.layout_mode_list_multiButton).get();
		assertEquals(View.INVISIBLE, visibility(g, R.id.text3_1));
		miss(g);
		// After the miss the turn passes to player 2, whose score text turns red while player 1's
		// turns black.
		assertEquals(Color.RED, ((TextView) g.findViewById(R.id.text2_2)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) g.findViewById(R.id.text2_1)).getCurrentTextColor());
		// Player 2 then clears all six pairs in one turn, scoring exactly 10 + 5 × 20 = 110 with
		// no time bonus, and wins.
		pairs(g, 6);
		assertEquals("Player 1 0", text(g, R.id.result_text1));
		assertEquals("Player 2 110", text(g, R.id.result_text2));
		assertEquals("Player 2 wins!", text(g, R.id.result_text4));
	}

	@Test
	public void challengeRunCarriesTotalAndTimeUntilTimeIsUp() throws Exception {
		// Challenge mode has mode value 2, and its result panel hides button_result_reverse.
		GameActivity g = play(R.id.layout_mode_list_challengeButton).get();
		assertEquals(2, g.mode);
		assertEquals(View.INVISIBLE, visibility(g, R.id.button_result_reverse));
		pairs(g, 6);
		assertEquals("Total: 110", text(g, R.id.result_text3));
		assertEquals("Next: level 2", text(g, R.id.result_text4));
		// The challenge total is written to score slot 0 as soon as the level is won.
		assertEquals(110, ScoreDatabase.getInstance(g).getScore(0));
		// Time left at the win, which the next level must add to its own allowance.
		int carried = g.gameTimer.getTimeLeft();
		// leaving a won run asks first
		g.onBackPressed();
		assertEquals(View.VISIBLE, visibility(g, R.id.game_ask_toast));
		// No closes the question and keeps the player on the result panel.
		g.findViewById(R.id.toastNo).performClick();
		assertEquals(View.INVISIBLE, visibility(g, R.id.game_ask_toast));

		// Next starts a new GameActivity at level 2 that carries the running total, shown in
		// text2_2.
		g.findViewById(R.id.button_result_next).performClick();
		idle(0);
		GameActivity g2 = next(g, GameActivity.class).get();
		assertEquals(2, g2.gameState.getLevelNumber());
		assertEquals("110", text(g2, R.id.text2_2));
		// Expects at least 16 × 2000 ms plus the carried time, less 1000 ms of slack for time the
		// timer has already run.
		assertTrue(g2.gameTimer.getTimeLeft() > 16 * 2000 + carried - 1000);
		// The first pair adds 10 and the second, as a combo, adds 20 and more than a second of
		// time, so 110 becomes 140.
		pairs(g2, 1);
		int before = g2.gameTimer.getTimeLeft();
		pairs(g2, 1);
		assertTrue("combo adds time", g2.gameTimer.getTimeLeft() > before + 1000);
		assertEquals("140", text(g2, R.id.text2_2));

		// Drains the timer to zero; the sleep lets real time pass for the timer, and the idle then
		// runs what it posted to the main looper.
		g2.gameTimer.addTime(-g2.gameTimer.getTimeLeft());
		Thread.sleep(300);
		idle(100);
		assertEquals(View.VISIBLE, visibility(g2, R.id.game_result_toast));
		// A lost run offers no next level, and its final total of 140 replaces the 110 stored in
		// slot 0.
		assertEquals(View.INVISIBLE, visibility(g2, R.id.button_result_next));
		assertEquals("Total: 140", text(g2, R.id.result_text3));
		assertEquals(140, ScoreDatabase.getInstance(g2).getScore(0));
		g2.findViewById(R.id.button_result_exit).performClick();
		idle(0);
		next(g2, ModeSelectionActivity.class);
	}

	@Test
	public void pauseBlocksTapsUntilResumeAndExitKeepsScore() {
		// The controller is kept so the test can drive pause and resume.
		ActivityController<GameActivity> c = play(R.id.layout_mode_list_singleButton);
		GameActivity g = c.get();
		pairs(g, 1);
		// Back during play opens the pause panel and stops the timer.
		g.onBackPressed();
		assertEquals(View.VISIBLE, visibility(g, R.id.game_board_pause_toast));
		assertTrue(g.gameTimer.isPaused());
		int pos = 0;
		while (g.cards[pos].isRemoved()) {
			pos++;
		}
		// A tap while paused must leave the card face down.
		tap(g, pos);
		assertEquals(R.drawable.card, background(g, pos));

		g.findViewById(R.id.toastResume).performClick();
		assertEquals(View.INVISIBLE, visibility(g, R.id.game_board_pause_toast));
		assertFalse(g.gameTimer.isPaused());
		tap(g, pos);
		assertEquals(face(g, pos), background(g, pos));

		// Losing window focus pauses the timer, and after an onPause and onResume the pause panel
		// is showing.
		g.onWindowFocusChanged(false);
		assertTrue(g.gameTimer.isPaused());
		c.pause().resume();
		assertEquals(View.VISIBLE, visibility(g, R.id.game_board_pause_toast));
		g.findViewById(R.id.toastExit).performClick();
		next(g, ModeSelectionActivity.class);
		assertTrue(g.isFinishing());
		// Exiting stores the 10 points of the one pair in score slot 1.
		assertEquals(10, ScoreDatabase.getInstance(g).getScore(1));
	}

	@Test
	public void unfinishedGameComesBackAfterProcessDeath() throws Exception {
		// Player 1 takes one pair and then misses, so it is player 2's turn when pausing saves the
		// game.
		ActivityController<GameActivity> c = play(R.id.layout_mode_list_multiButton);
		GameActivity g = c.get();
		pairs(g, 1);
		miss(g);
		// Pausing saves the game; clearing GameSession then leaves that save as the only source
		// for the next GameActivity.
		c.pause();
		clear(GameSession.class);

		// Built with no intent, the activity restores mode 1 and the same board, and comes back
		// paused.
		GameActivity r = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals(1, r.mode);
		assertEquals(View.VISIBLE, visibility(r, R.id.game_board_pause_toast));
		for (int i = 0; i < g.cards.length; i++) {
			assertEquals(g.cards[i].isRemoved(), r.cards[i].isRemoved());
			if (!g.cards[i].isRemoved()) {
				assertEquals(g.cards[i].getIndex(), r.cards[i].getIndex());
			} else {
				assertEquals(View.INVISIBLE, r.cards[i].imageView.getVisibility());
			}
		}
		// Player 1's 10 points are restored.
		assertEquals("10", text(r, R.id.text2_1));
		r.findViewById(R.id.toastResume).performClick();
		// player two was to move
		pairs(r, 1);
		assertEquals("10", text(r, R.id.text2_1));
		assertEquals("10", text(r, R.id.text2_2));
		// 12 cards minus two cleared pairs leaves 8.
		assertEquals(8, r.gameState.getCardsLeft());

		// a save flag with no readable save behind it leaves for the mode screen
		PreferenceManager.getDefaultSharedPreferences(r).edit().clear().putBoolean("saved_state", true).commit();
		GameActivity broken = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertTrue(broken.isFinishing());
		next(broken, ModeSelectionActivity.class);
	}

	/** Boards above level number 8 are saved in two longs; a finished game comes back finished. */
	@Test
	public void saveRoundTripKeepsBigBoardsAndResults() throws Exception {
		// Each of levels 7 to 9 is set straight on GameSession, built, cut by one pair, saved by
		// pausing and rebuilt from the save.
		for (int level = 7; level <= 9; level++) {
			GameSession.getInstance().setMode((byte) 0);
			GameSession.getInstance().setLevel(level);
			ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
			GameActivity g = c.get();
			pairs(g, 1);
			c.pause();
			clear(GameSession.class);
			GameActivity r = Robolectric.buildActivity(GameActivity.class).setup().get();
			// getLevelNumber is one more than the value given to setLevel, so only setLevel(9),
			// level 10, gives the big deck here.
			assertEquals(level + 1, r.gameState.getLevelNumber());
			assertEquals(level == 9, r.gameState.isBigDeck());
			assertEquals(g.cards.length - 2, r.gameState.getCardsLeft());
			for (int i = 0; i < g.cards.length; i++) {
				assertEquals(g.cards[i].isRemoved(), r.cards[i].isRemoved());
				// A removed card comes back with index 0, so faces are compared only for live
				// cards.
				assertEquals(g.cards[i].isRemoved() ? 0 : g.cards[i].getIndex(), r.cards[i].getIndex());
			}
		}
		// A won classic game saved while its result is showing must come back still showing the
		// result.
		ActivityController<GameActivity> c = play(R.id.layout_mode_list_singleButton);
		GameActivity g = c.get();
		pairs(g, 6);
		int points = Integer.parseInt(text(g, R.id.result_text1).replace("Points:", "").trim());
		c.pause();
		clear(GameSession.class);
		GameActivity r = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals(View.VISIBLE, visibility(r, R.id.game_result_toast));
		assertEquals(R.drawable.level_complete, shadowOf(r.findViewById(R.id.layout_result_back).getBackground()).getCreatedFromResId());
		int again = Integer.parseInt(text(r, R.id.result_text1).replace("Points:", "").trim());
		assertTrue(Math.abs(points - again) <= 1);
	}
}
