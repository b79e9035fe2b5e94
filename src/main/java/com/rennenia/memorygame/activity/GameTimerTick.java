package com.rennenia.memorygame.activity;

class GameTimerTick implements Runnable {
	final GameTimerTask task;
	
	GameTimerTick(GameTimerTask task) { this.task = task; }
	
	public void run() {
		if(task.activity.gameTimer.isCounting()) {
			task.activity.timeText.setText(task.activity.gameTimer.getFormattedTime());
			task.activity.timeText.invalidate();
			
			int timeLeft = task.activity.gameTimer.getTimeLeft();
			// Under 300 ms counts as time up; mode 2 ends here on each tick.
			if (timeLeft < 300) {
				
				if (task.activity.mode == 2) {
					task.activity.onTimeUp();
				} else if (task.activity.mode == 0) {
					// Example: -10500 ms gives sec -10, one penalty; lastPenaltySecond blocks repeats within
					// that second.
					int sec = timeLeft / 1000;
					// one penalty every 10 seconds of overtime
					if(sec < 0 && task.activity.lastPenaltySecond != sec && sec % 10 == 0) {
						task.activity.gameState.penalize(-1);
						task.activity.lastPenaltySecond = sec;
					}
				}
			}
		}
	}
}
