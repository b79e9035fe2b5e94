/*
 * Supplies one button per level name to ModeSelectionActivity's grid, and each button starts its
 * level through LevelClickListener. While the activity's gameMode is 0, each row's score label is
 * also stored in the activity's levelScoreViews and filled from highScores.
 */
package com.rennenia.memorygame.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rennenia.memorygame.R;

class LevelAdapter extends BaseAdapter {
	final ModeSelectionActivity activity;

	LevelAdapter(ModeSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.levelNames.length;
	}

	@Override
	public Object getItem(int position) {
		return activity.levelNames[position];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		// A new row is inflated on every call instead of reusing arg1, so the score view stored
		// below belongs to this row.
		arg1 = activity.getLayoutInflater().inflate(R.layout.layout_element_level, arg2, false);
		Button levelButton = (Button) arg1.findViewById(R.id.levelButton);
		levelButton.setText(activity.levelNames[position]);
		if (!activity.isRussian) {
			levelButton.setTypeface(activity.typeface);
		}
		levelButton.setOnClickListener(new LevelClickListener(this, position));
		if (activity.gameMode == 0) {
			activity.levelScoreViews[position] = (TextView) arg1.findViewById(R.id.textSCORE);
			if (!activity.isRussian) {
				activity.levelScoreViews[position].setTypeface(activity.typeface);
			}
			// Scores are offset by one: for example, position 0 shows highScores[1], because slot
			// 0 feeds the screen's top label.
			activity.levelScoreViews[position].setText("HI:" + activity.highScores[position + 1] + " ");
		}
		return arg1;
	}
}
