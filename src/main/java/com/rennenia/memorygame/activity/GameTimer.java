/*
 * Counts down a game's time limit against the wall clock, with pause, resume, added time and a
 * final stop. start schedules a GameTimerTask every 100 ms on a java.util.Timer. Time left is
 * endTime minus now, except while paused or finished, when the frozen pauseTimeLeft is used. start
 * only takes effect once, because running is never cleared.
 */
package com.rennenia.memorygame.activity;

import android.util.Log;

import java.util.Timer;

class GameTimer {
	final GameActivity activity;
	
	private Timer timer;
	private long endTime;
	private long pauseTimeLeft;
	private boolean running;
	private boolean paused;
	private boolean finished;

	public GameTimer(GameActivity activity) {
		this.activity = activity;
		endTime = 0;
		timer = new Timer();
		running = false;
		paused = false;
		finished = false;
	}

	final void start(int millisecs) {
		if (!running) {
			running = true;
			paused = false;
			endTime = System.currentTimeMillis() + millisecs;
			timer.scheduleAtFixedRate(new GameTimerTask(activity), 0, 100);
		}
	}

	final void addTime(int millisecs) {
		endTime += millisecs;
	}

	final void pause() {
		if (isRunning() && !paused) {
			pauseTimeLeft = getTimeLeft();
			paused = true;
			Log.i("TIMER_", "pause_time_left: " + pauseTimeLeft);
		}
	}
	final void finish() {
		pauseTimeLeft = getTimeLeft();
		finished = true;
		timer.cancel();
		timer.purge();
	}

	final void resume() {
		if (paused) {
			// Rebuilding the deadline from the saved remainder keeps time spent paused from
			// counting.
			endTime = System.currentTimeMillis() + pauseTimeLeft;
			paused = false;
		}
	}

	public String getFormattedTime() {
		long timeLeft = (paused || finished) ? pauseTimeLeft : (endTime - System.currentTimeMillis());
		int secondsLeft = (int) (timeLeft / 1000);
		int minutes = secondsLeft / 60;
		int seconds = secondsLeft % 60;
		// Overtime is shown with a leading minus: -10500 ms gives secondsLeft -10, minutes 0 and
		// seconds -10, so mins is "-00", secs is "10" and the result is -00:10.
		String mins = (minutes > 9) ? (minutes + "") : (minutes > 0) ? ("0" + minutes)	: (minutes == 0 && seconds >= 0) ? ("0" + minutes) : (minutes > -10) ? ("-0" + (minutes * -1)) : (minutes + "");
		String secs = (seconds > 9) ? (seconds + "") : (seconds >= 0) ? ("0" + seconds)	: (seconds > -10) ?("0" + (seconds * -1)) : ((seconds * -1) + "");

		return mins + ":" + secs;
	}
	
	public int getTimeLeft(){
		return (paused || finished) ? (int)pauseTimeLeft : (int) (endTime - System.currentTimeMillis() );		
	}

	public boolean isPaused() { return paused; }
	
	public boolean isRunning() { return running; }
	
	public boolean isFinished() { return finished; }

	public boolean isCounting() { return (!finished && !paused); }	
}
