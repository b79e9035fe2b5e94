/*
 * Runs the cheat-mode unlock as a state machine kept in SettingsActivity.cheatState, stepping from
 * 1 to 4 through the gestures.
 */
package com.rennenia.memorygame.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.rennenia.applib.e.AppLibPrefs;

// Long press, scroll, tap, scroll back and a final long press turn on cheat mode.
class CheatGestureListener implements GestureDetector.OnGestureListener {
	final SettingsActivity activity;

	CheatGestureListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// At state 4 this long press saves the cheatModeTriggerr flag and resets to 0; from any
		// other state a long press restarts at 1.
		if (activity.cheatState == 4) {
			AppLibPrefs.putBoolean(activity.getApplicationContext(), "cheatModeTriggerr", true);
			Toast.makeText(activity.getApplicationContext(), "Cheat Mode", Toast.LENGTH_LONG).show();
			activity.cheatState = 0;
		} else
			activity.cheatState = 1;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// GestureDetector gives distanceX as previous minus current x, so below -10 means the
		// finger moved right and above 10 means it moved left.
		if (activity.cheatState == 1 && distanceX < -10)
			activity.cheatState = 2;
		else if (activity.cheatState == 3 && distanceX > 10)
			activity.cheatState = 4;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (activity.cheatState == 2)
			activity.cheatState = 3;
		return true;
	}
}
