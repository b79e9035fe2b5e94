package com.rennenia.memorygame.cards;

/**
 * Callbacks about time, turns, flips, pairs, score and level.
 */
public interface GameEventListener {
	public void onTimeUp();
	public void onTurnChanged(int turn, boolean changeProgress);
	public void onCardFlipped(int cardIndex, int faceResId, boolean flipBack, int turn);
	public void onCardPair(int idx1, int idx2);
	public void onScoreUpdated(int playerId, int score);
	public void onLevelChanged(int level);
	public void onTimeUpdated(int timeLeft);
}
