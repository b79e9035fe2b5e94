/*
 * Checks GameSession's rules by clearing its singleton before each test, driving it with
 * onCardClicked and comparing the strings that a recording listener logs for each event. The
 * helpers keep the gone array in step with the board, so findPair and miss only pick cards still
 * in play. Tests replace that array before playing on a newly dealt board. After a miss,
 * firstFlipped and secondFlipped are cleared by hand before the next click.
 */
package com.rennenia.memorygame.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The rules the game jobs rest on: matching, turns, scoring, levels, challenge carry-over, restore. */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {
	private final List<String> events = new ArrayList<String>();
	private GameSession game;

	@Before
	public void setUp() throws Exception {
		// Clears the static instance by reflection, so getInstance does not hand back a session
		// that another test has played with.
		Field f = GameSession.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		game = GameSession.getInstance();
		game.setListener(recorder);
	}

	private final GameEventListener recorder = new GameEventListener() {
		public void onTimeUp() { events.add("over"); }
		public void onCardHidden(int pos, boolean now) { events.add("down " + pos); }
		// Logged as hud p1 p2 two left: player one's score, player two's score, the flag that
		// turns true when a miss in mode 1 passes the turn to player two, and the cards left.
		public void onScoresChanged(int p1, int p2, boolean two, int left) { events.add("hud " + p1 + " " + p2 + " " + two + " " + left); }
		public void onCardPair(int a, int b) { events.add("pair " + a + " " + b); }
		public void onScoreUpdated(int a, int b) { }
		public void onCardShown(int pos) { events.add("show " + pos); }
		public void onCombo(int ms) { events.add("combo " + ms); }
	};

	/**
	 * One flag per board position, sized for the largest board, 10 by 10 at level index 9.
	 */
	private boolean[] gone = new boolean[100];

	/**
	 * Finds the other card with the same face index; each face is dealt exactly twice, so a
	 * missing partner fails the test.
	 */
	private int partner(int pos) {
		Card[] cards = game.getCards();
		for (int i = 0; i < cards.length; i++) {
			if (i != pos && cards[i].getIndex() == cards[pos].getIndex()) {
				return i;
			}
		}
		throw new AssertionError("no partner for " + pos);
	}

	private int firstLeft() {
		int a = 0;
		while (gone[a]) {
			a++;
		}
		return a;
	}

	private void findPair(GameSession s) {
		int a = firstLeft();
		gone[a] = gone[partner(a)] = true;
		s.onCardClicked(a);
		s.onCardClicked(partner(a));
	}

	/** Two cards of different faces; then what Card.onAnimationEnd does once they are face down. */
	private int miss(GameSession s) {
		int a = firstLeft();
		int b = a + 1;
		// b must still be in play and must not be a's partner, so the two clicks are a miss; b
		// starts past a because firstLeft returned the lowest card left.
		while (gone[b] || b == partner(a)) {
			b++;
		}
		s.onCardClicked(a);
		s.onCardClicked(b);
		s.firstFlipped = -1;
		s.secondFlipped = -1;
		return b;
	}

	private String last() {
		return events.get(events.size() - 1);
	}

	@Test
	public void pairsLeaveTheBoardAndMissesTurnFaceDown() {
		// Card 1 unless it is card 0's partner, then card 2, which cannot also be its partner
		// since each face is dealt twice.
		int b = partner(0) == 1 ? 2 : 1;
		game.onCardClicked(0);
		// A second click on a face-up card adds no event: the expected list holds only one show 0.
		game.onCardClicked(0);
		game.onCardClicked(b);
		// This click comes while the missed pair is still recorded, and no show event appears for
		// it.
		game.onCardClicked(partner(0));
		// A miss hides both cards and scores nothing, and the turn and all 12 cards stay as they
		// were.
		assertEquals(List.of("show 0", "show " + b, "down 0", "down " + b, "hud 0 0 false 12"), events);

		game.firstFlipped = -1;
		game.secondFlipped = -1;
		events.clear();
		findPair(game);
		// Only the first card of a pair gets a show event; the second arrives as pair, then 10
		// points and 12 - 2 = 10 cards left.
		assertEquals(List.of("show 0", "pair 0 " + partner(0), "hud 10 0 false 10"), events);
		events.clear();
		game.onCardClicked(partner(0));
		game.onCardClicked(0);
		// Clicks on cards already removed record nothing.
		assertTrue(events.isEmpty());
	}

	@Test
	public void twoPlayersSwapOnAMissAndKeepTheTurnOnAPair() {
		game.setMode((byte) 1);
		game.reset();
		miss(game);
		// In mode 1 the miss hands the turn to player two without scoring.
		assertEquals("hud 0 0 true 12", last());
		findPair(game);
		findPair(game);
		// Player two keeps the turn across two pairs in a row, scoring 10 and then 20: 30 points,
		// with 12 - 4 = 8 cards left.
		assertEquals("hud 0 30 true 8", last());
		miss(game);
		assertEquals("hud 0 30 false 8", last());

		game.setMode((byte) 0);
		game.reset();
		gone = new boolean[100];
		miss(game);
		assertEquals("hud 0 0 false 12", last());
	}

	@Test
	public void combosScoreMoreMissesBreakThemPenaltiesSubtract() {
		findPair(game);
		assertFalse(events.contains("combo 2000"));
		findPair(game);
		// First pair 10, second in a row 20: 30 points, with the combo event just before the last
		// hud event.
		assertEquals(30, game.getPlayerOneScore());
		assertEquals("combo 2000", events.get(events.size() - 2));
		miss(game);
		events.clear();
		findPair(game);
		// The miss broke the run, so this pair scores a plain 10 again: 30 + 10 = 40.
		assertEquals(40, game.getPlayerOneScore());
		assertFalse(events.contains("combo 2000"));
		game.penalize(-1);
		// penalize(-1) takes 40 to 39, with 6 of the 12 cards left.
		assertEquals("hud 39 0 false 6", last());
		findPair(game);
		findPair(game);
		findPair(game);
		// Three pairs in a row after the penalty score 10, 20 and 30: 39 + 60 = 99.
		assertEquals(99, game.getPlayerOneScore());
		// Clearing the board ends the game with onTimeUp, logged as over.
		assertEquals("over", last());
		assertEquals(0, game.getCardsLeft());
	}

	@Test
	public void levelTableFitsTheSaveFormatAndScoreSlots() {
		assertEquals(9, game.getLevelNames().length);
		for (int level = 0; level <= 9; level++) {
			game.setLevel(level);
			int n = game.getRowCount() * game.getColumnCount();
			int number = game.getLevelNumber();
			assertEquals(level + 1, number);
			// Level numbers stay below 16, each board has an even card count, and there are enough
			// face images for its pairs.
			assertTrue(number < 16 && n % 2 == 0 && n / 2 <= GameSession.faceResIds.length);
			// Levels 1 to 8 hold at most 63 cards; levels 9 and 10 hold between 63 and 126.
			assertTrue("level " + number, number <= 8 ? n <= 63 : n >= 63 && n <= 126);
			assertEquals(level < 8, game.hasNextLevel());
			assertEquals(level == 9, game.isBigDeck());
			// Counts how often each face index is dealt, which must be 0 or 2 times.
			int[] seen = new int[GameSession.faceResIds.length];
			for (Card c : game.getCards()) {
				seen[c.getIndex()]++;
			}
			for (int s : seen) {
				assertTrue(s == 0 || s == 2);
			}
			assertEquals(n, game.getCardsLeft());
			// The limit is 5000 per card here, so 12 cards give 60000.
			assertEquals(n * 5000, game.getTimeLimit());
		}
		assertEquals(10, game.getRowCount());
		assertEquals(10, game.getColumnCount());
	}

	@Test
	public void challengeCarriesTimeAndTotalUntilTheRunEnds() {
		game.setMode((byte) 2);
		game.setLevel(0);
		// Challenge mode allows 2000 per card: 12 * 2000 = 24000 on level 1.
		assertEquals(12 * 2000, game.getTimeLimit());
		findPair(game);
		game.saveTime(7000);
		game.newGame(false);
		assertEquals(2, game.getLevelNumber());
		assertEquals(10, game.getPlayerOneScore());
		// Level 2 has 16 cards, so 32000 plus the 7000 carried; the 10 points carry over too.
		assertEquals(16 * 2000 + 7000, game.getTimeLimit());
		game.saveTime(-500);
		// After saveTime(-500), nothing extra is carried, not even the earlier 7000.
		assertEquals(16 * 2000, game.getTimeLimit());

		game.saveTime(7000);
		// endSession drops both the running score and the carried time, and reset below drops the
		// carried time as well.
		game.endSession();
		assertEquals(0, game.getPlayerOneScore());
		assertEquals(16 * 2000, game.getTimeLimit());
		game.saveTime(7000);
		game.reset();
		assertEquals(16 * 2000, game.getTimeLimit());

		game.setMode((byte) 0);
		gone = new boolean[100];
		findPair(game);
		game.newGame(true);
		assertEquals(3, game.getLevelNumber());
		// Outside challenge mode, moving on with newGame(true) starts the score at 0 again.
		assertEquals(0, game.getPlayerOneScore());
	}

	@Test
	public void restoredSessionPlaysOnWithModeTurnAndBoard() {
		game.setMode((byte) 1);
		game.setLevel(8);
		findPair(game);
		miss(game);
		Card[] saved = game.getCards();

		// Passes 10 and 0, the scores so far; the asserts below show that the session keeps mode 1
		// and player two's turn.
		GameSession back = GameSession.restore(game.getLevelNumber(), game.getStage(), game.isBigDeck(), false, 10, 0);
		assertEquals(back, GameSession.getInstance());
		Card[] cards = new Card[saved.length];
		for (int i = 0; i < cards.length; i++) {
			// The last argument is true for cards still in play, so found cards come back already
			// removed.
			cards[i] = new Card(back, saved[i].getIndex(), !gone[i]);
		}
		// Count of cards still on the board: 64 dealt minus the pair found before saving.
		back.setCards(cards, cards.length - 2);
		back.setListener(recorder);
		assertEquals(1, back.getMode());
		assertEquals(8, back.getRowCount());
		events.clear();
		back.onCardClicked(0);
		// Card 0 was found before saving, so clicking it records nothing.
		assertTrue(events.isEmpty());
		findPair(back);
		// The pair goes to player two, whose turn it was after the miss: scores 10 and 10, with 62
		// - 2 = 60 cards left.
		assertEquals("hud 10 10 true 60", last());

		back.setResult(1);
		events.clear();
		miss(back);
		// After setResult(1), clicks record nothing.
		assertTrue(events.isEmpty());
		assertFalse(back.hasNextLevel());
	}
}
