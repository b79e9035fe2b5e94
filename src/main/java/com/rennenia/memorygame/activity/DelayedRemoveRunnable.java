/*
 * Removes two cards from the game activity's board when run, using the activity and the two
 * indexes fixed at construction.
 */
package com.rennenia.memorygame.activity;

class DelayedRemoveRunnable implements Runnable {
	final GameActivity activity;
	final int firstIndex;
	final int secondIndex;

	DelayedRemoveRunnable(GameActivity activity, int first, int second) {
		this.activity = activity;
		this.firstIndex = first;
		this.secondIndex = second;
	}

	@Override
	public void run() {
		// Takes a found pair off the board; both are indexes into activity.cards.
		activity.cards[firstIndex].remove();
		activity.cards[secondIndex].remove();
	}
}
