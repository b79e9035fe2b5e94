/*
 * Callbacks through which the card game reports time running out, cards shown or hidden, pairs
 * found, combos and score changes.
 */
package com.rennenia.memorygame.cards;

public interface GameEventListener {
	public void onTimeUp();
	public void onCardHidden(int cardIndex, boolean immediately);
	public void onScoresChanged(int playerOneScore, int playerTwoScore, boolean playerTwoToMove, int cardsLeft);
	public void onCardPair(int idx1, int idx2);
	public void onScoreUpdated(int playerId, int score);
	public void onCardShown(int cardIndex);
	public void onCombo(int bonusTime);
}
