/*
 * Holds the state of one memory game and applies its rules in a single shared instance. deal
 * builds a shuffled board for the current level, and setLevel, reset and newGame decide what is
 * kept when they call it. Taps go to onCardClicked, which reports every change to the
 * GameEventListener from setListener. That listener is called without a null check, so it must be
 * set before the first tap. restore with setCards rebuilds a saved game instead of dealing, and it
 * replaces the shared instance.
 */
package com.rennenia.memorygame.cards;

import com.rennenia.memorygame.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The rules of one game: mode (0 classic, 1 two players, 2 challenge), level, the dealt board,
 * both scores, whose turn it is, and the time a challenge run carries from one board to the next.
 * One session is shared by the mode screen and the game screen.
 */
public class GameSession {

	/**
	 * Card faces; a card's index points in here.
	 */
	public static int[] faceResIds = new int[] {
		R.drawable.face_0, R.drawable.face_1, R.drawable.face_2, R.drawable.face_3, R.drawable.face_4,
		R.drawable.face_5, R.drawable.face_6, R.drawable.face_7, R.drawable.face_8, R.drawable.face_9,
		R.drawable.face_10, R.drawable.face_11, R.drawable.face_12, R.drawable.face_13, R.drawable.face_14,
		R.drawable.face_15, R.drawable.face_16, R.drawable.face_17, R.drawable.face_18, R.drawable.face_19,
		R.drawable.face_20, R.drawable.face_21, R.drawable.face_22, R.drawable.face_23, R.drawable.face_24,
		R.drawable.face_25, R.drawable.face_26, R.drawable.face_27, R.drawable.face_28, R.drawable.face_29,
		R.drawable.face_30, R.drawable.face_31, R.drawable.face_32, R.drawable.face_33, R.drawable.face_34,
		R.drawable.face_35, R.drawable.face_36, R.drawable.face_37, R.drawable.face_38, R.drawable.face_39,
		R.drawable.face_40, R.drawable.face_41, R.drawable.face_42, R.drawable.face_43, R.drawable.face_44,
		R.drawable.face_45, R.drawable.face_46, R.drawable.face_47, R.drawable.face_48, R.drawable.face_49 };

	// Levels 0..8 are the grid of the mode screen (score slots 1..9); level 9 is the 10x10 board
	// (slot 10). The save keeps boards of level numbers 1..8 in one long (at most 63 cards) and
	// larger ones in two (at least 63 cards, at most 126).
	private static final int[] ROWS = { 4, 4, 5, 6, 6, 6, 7, 8, 8, 10 };
	/**
	 * Rows times columns gives each level's card count, always even: 12, 16, 20, 24, 30, 36, 42,
	 * 48, 64 and 100. deal needs count/2 distinct faces, so the 100-card board uses all 50 entries
	 * of faceResIds.
	 */
	private static final int[] COLUMNS = { 3, 4, 4, 4, 5, 6, 6, 6, 8, 10 };
	/**
	 * Names cover levels 0..8 only; getLevelNames has no entry for BIG_LEVEL.
	 */
	private static final String[] LEVEL_NAMES = { "3x4", "4x4", "4x5", "4x6", "5x6", "6x6", "6x7", "6x8", "8x8" };
	/**
	 * Marks the board that sets bigDeck and the bound that hasNextLevel compares against.
	 */
	private static final int BIG_LEVEL = 9;
	/**
	 * Worked example: the first pair of a run scores 10, and each following pair with no miss
	 * between scores 10 + 10 = 20.
	 */
	private static final int PAIR_POINTS = 10;
	// A pair found right after another pair is a combo: more points, and in a challenge more time.
	private static final int COMBO_POINTS = 10;
	private static final int COMBO_TIME = 2000;
	/**
	 * Example: level 0 has 12 cards, so classic gives 12 * 5000 = 60000 ms and a challenge gives
	 * 12 * 2000 = 24000 ms plus the carried time.
	 */
	private static final int CLASSIC_TIME_PER_CARD = 5000;
	private static final int CHALLENGE_TIME_PER_CARD = 2000;

	/**
	 * Created lazily by getInstance or replaced by restore; every caller of getInstance shares it.
	 */
	private static GameSession instance = null;

	/**
	 * Board positions of the face-up cards of the current try, -1 for none.
	 */
	int firstFlipped = -1;
	int secondFlipped = -1;

	private final Random random = new Random();
	private GameEventListener listener;
	/**
	 * cards and paired are parallel arrays indexed by board position and are always rebuilt
	 * together.
	 */
	private Card[] cards;
	private boolean[] paired;
	private byte mode = 0;
	private int level = 0;
	private boolean bigDeck = false;
	private int playerOneScore = 0;
	private int playerTwoScore = 0;
	/**
	 * Flips only in mode 1 on a miss; deal sets it back to player one.
	 */
	private boolean playerTwoToMove = false;
	private int pairsInRow = 0;
	/**
	 * Drops by 2 for each pair; at 0 the game is won.
	 */
	private int cardsLeft = 0;
	private int carriedTime = 0;
	// -1 while the game runs, 0 won, 1 lost.
	private int result = -1;

	private GameSession() {
	}

	/**
	 * The first call deals level 0 in mode 0, so a board exists even before any setLevel.
	 */
	public static GameSession getInstance() {
		if (instance == null) {
			instance = new GameSession();
			instance.deal();
		}
		return instance;
	}

	/**
	 * Rebuilds the session of a saved game; the caller hands over the saved board with setCards.
	 * stage is what getStage returned: the mode in bits 0-1 and bit 2 set while player two is to
	 * move. The board size follows from the level number alone, so largeScreen changes nothing.
	 */
	public static GameSession restore(int levelNumber, int stage, boolean bigDeck, boolean largeScreen, int playerOneScore, int playerTwoScore) {
		// No deal happens here: cards stay null until setCards, and result starts at -1 as in any
		// new session.
		GameSession session = new GameSession();
		// The stored number is one-based; number 1 gives level index 0.
		session.level = levelNumber - 1;
		// Example: stage 5 (binary 101) gives mode 1 with player two to move.
		session.mode = (byte) (stage & 3);
		session.playerTwoToMove = (stage & 4) != 0;
		session.bigDeck = bigDeck;
		session.playerOneScore = playerOneScore;
		session.playerTwoScore = playerTwoScore;
		instance = session;
		return session;
	}

	public void setListener(GameEventListener listener) {
		this.listener = listener;
	}

	public Card[] getCards() {
		return cards;
	}

	/**
	 * Takes a restored board; cards made as removed count as already paired.
	 */
	public void setCards(Card[] cards, int cardsInPlay) {
		// cardsInPlay is taken as given rather than counted from the cards, so the caller must
		// pass the number of cards not removed.
		this.cards = cards;
		this.cardsLeft = cardsInPlay;
		paired = new boolean[cards.length];
		for (int i = 0; i < cards.length; i++) {
			paired[i] = cards[i].isRemoved();
		}
		firstFlipped = -1;
		secondFlipped = -1;
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	/**
	 * Starts the given level from zero; level 9 is the 10x10 board.
	 */
	public void setLevel(int level) {
		// The level is not range-checked; deal indexes ROWS with it, so anything outside 0..9
		// throws there.
		this.level = level;
		reset();
	}

	public String[] getLevelNames() {
		return LEVEL_NAMES;
	}

	/**
	 * Deals the current level again with both scores and the challenge carry-over cleared.
	 */
	public void reset() {
		playerOneScore = 0;
		playerTwoScore = 0;
		carriedTime = 0;
		deal();
	}

	/**
	 * Deals the next level; a challenge run keeps its score (and its carried time).
	 */
	public void newGame(boolean resetScores) {
		// On level 8 or 9 the same level is dealt again. carriedTime is never touched here, so a
		// challenge keeps its saved time.
		if (hasNextLevel()) {
			level++;
		}
		if (resetScores) {
			playerOneScore = 0;
			playerTwoScore = 0;
		}
		deal();
	}

	/**
	 * Ends the run when the player leaves the game: scores and carried time are dropped.
	 */
	public void endSession() {
		// No new board is dealt; the current cards stay as they are.
		carriedTime = 0;
		playerOneScore = 0;
		playerTwoScore = 0;
	}

	/**
	 * Milliseconds for the board: a fixed time per card, in a challenge plus the time left over
	 * from the board before.
	 */
	public int getTimeLimit() {
		int count = getRowCount() * getColumnCount();
		if (mode == 2) {
			return count * CHALLENGE_TIME_PER_CARD + carriedTime;
		}
		// Any mode other than 0 and 2 gets 0.
		return mode == 0 ? count * CLASSIC_TIME_PER_CARD : 0;
	}

	/**
	 * Keeps the time left at the end of a challenge board for the next one.
	 */
	public void saveTime(int millis) {
		// A negative remainder is stored as 0, so an overrun never shortens the next board.
		carriedTime = millis > 0 ? millis : 0;
	}

	public int getPlayerOneScore() {
		return playerOneScore;
	}

	public int getPlayerTwoScore() {
		return playerTwoScore;
	}

	public int getCardsLeft() {
		return cardsLeft;
	}

	public int getRowCount() {
		return ROWS[level];
	}

	public int getColumnCount() {
		return COLUMNS[level];
	}

	/**
	 * Level plus one: the level's high-score slot.
	 */
	public int getLevelNumber() {
		// Example: level 9 gives number 10.
		return level + 1;
	}

	public int getStage() {
		// Example: mode 2 with player one to move gives 2; mode 1 with player two to move gives 1
		// | 4 = 5.
		return mode | (playerTwoToMove ? 4 : 0);
	}

	public boolean isBigDeck() {
		return bigDeck;
	}

	/**
	 * Marks the game over, 0 won and 1 lost; the board takes no more taps.
	 */
	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * The grid levels lead on to one another; the last one and the 10x10 board do not.
	 */
	public boolean hasNextLevel() {
		// True for levels 0..7; level 8 and the 10x10 level 9 have no successor.
		return level < BIG_LEVEL - 1;
	}

	/**
	 * A tap on the board position. The first card of a try is shown; the second either makes a
	 * pair (scored for the player to move, both leave the board) or both turn face down again and,
	 * with two players, the turn passes. The game is over once no card is left.
	 */
	public void onCardClicked(int position) {
		// A tap is ignored after the result is set, off the board, on a paired card, on the same
		// card again, or while two unmatched cards are still face up.
		if (result != -1 || position < 0 || position >= cards.length || paired[position]
				|| secondFlipped != -1 || position == firstFlipped) {
			return;
		}
		if (firstFlipped == -1) {
			firstFlipped = position;
			listener.onCardShown(position);
			return;
		}
		int first = firstFlipped;
		secondFlipped = position;
		// Cards match by face index, not by position.
		if (cards[first].index == cards[position].index) {
			paired[first] = true;
			paired[position] = true;
			cardsLeft -= 2;
			pairsInRow++;
			// Example: the second pair in a row gives 10 + 10 = 20 and also triggers
			// onCombo(2000).
			int points = PAIR_POINTS + (pairsInRow > 1 ? COMBO_POINTS : 0);
			if (playerTwoToMove) {
				playerTwoScore += points;
			} else {
				playerOneScore += points;
			}
			// Both slots are cleared at once after a pair, so the next tap starts a new try.
			firstFlipped = -1;
			secondFlipped = -1;
			listener.onCardPair(first, position);
			if (pairsInRow > 1) {
				listener.onCombo(COMBO_TIME);
			}
		} else {
			// A miss ends the combo run for both players.
			pairsInRow = 0;
			if (mode == 1) {
				playerTwoToMove = !playerTwoToMove;
			}
			// Both turn face down after a short delay, which then frees the two slots.
			listener.onCardShown(position);
			listener.onCardHidden(first, false);
			listener.onCardHidden(position, false);
		}
		// Sent after every second card, whether it matched or not.
		listener.onScoresChanged(playerOneScore, playerTwoScore, playerTwoToMove, cardsLeft);
		// A win is signalled through onTimeUp with result 0; from then on the guard above rejects
		// every tap.
		if (cardsLeft == 0) {
			result = 0;
			listener.onTimeUp();
		}
	}

	/**
	 * Adds points (negative for a penalty) to player one's score and refreshes the display.
	 */
	public void penalize(int points) {
		// There is no lower bound, so a penalty can make the score negative. Player two's score is
		// never changed here.
		playerOneScore += points;
		listener.onScoresChanged(playerOneScore, playerTwoScore, playerTwoToMove, cardsLeft);
	}

	/**
	 * Shuffles a new board for the current level: distinct faces, two cards each.
	 */
	private void deal() {
		// deal only rebuilds the board and the turn state; scores and carriedTime are left to
		// reset, newGame and endSession.
		bigDeck = level == BIG_LEVEL;
		int count = getRowCount() * getColumnCount();
		List<Integer> faces = new ArrayList<Integer>();
		for (int i = 0; i < faceResIds.length; i++) {
			faces.add(i);
		}
		// Shuffling all 50 faces and then taking the first count/2 gives each board a random set
		// of distinct faces.
		Collections.shuffle(faces, random);
		List<Integer> deck = new ArrayList<Integer>();
		for (int i = 0; i < count / 2; i++) {
			deck.add(faces.get(i));
			deck.add(faces.get(i));
		}
		// The second shuffle spreads the two copies of each face across board positions.
		Collections.shuffle(deck, random);
		cards = new Card[count];
		for (int i = 0; i < count; i++) {
			cards[i] = new Card(this, deck.get(i), faceResIds[deck.get(i)]);
		}
		paired = new boolean[count];
		cardsLeft = count;
		firstFlipped = -1;
		secondFlipped = -1;
		// A fresh board always starts with player one, no combo and no result.
		playerTwoToMove = false;
		pairsInRow = 0;
		result = -1;
	}
}
