/*
 * Shows the mode and level picker. On creation it loads every stored high score, takes the shared
 * GameSession, reads its level names and resets it, then builds the buttons. The challenge button,
 * the level grid fed by LevelAdapter and, on large screens, the 10x10 button call startGame.
 * startGame clears the saved-state flag, launches GameActivity, stores the level in the session
 * and closes this screen. Back steps the flipper to its first page or returns to MainActivity.
 */
package com.rennenia.memorygame.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rennenia.applib.activity.ActivityBase;
import com.rennenia.applib.activity.IdProvider;
import com.rennenia.memorygame.R;
import com.rennenia.memorygame.cards.GameSession;
import com.rennenia.memorygame.score.ScoreDatabase;

import java.lang.reflect.Field;
import java.util.Calendar;

public class ModeSelectionActivity extends ActivityBase implements IdProvider {
	@Override
	public int getResourceId() {
		int id = getMelodyId();
		int[] melodies = new int[] { R.raw.gameloop1, R.raw.gameloop2, R.raw.gameloop3 };
		// Same mapping as MainActivity: the saved melody index 0 to 2 picks one of three tracks.
		return melodies[id];
	}

	/**
	 * Set in setupViews and read by LevelAdapter, which skips the custom font on grid rows when
	 * this is true.
	 */
	boolean isRussian;
	ViewFlipper flipper;
	private static String christmasKey = "WINTER_IS_COMMING";
	/**
	 * The shared session: ChallengeModeListener sets its mode, and startGame sets its level.
	 */
	GameSession gameSession;
	String[] levelNames;
	/**
	 * Grid score labels and the 10x10 score label are filled only while this is 0.
	 */
	byte gameMode = 0;
	/**
	 * Slot 0 feeds the top score label, slot n+1 the grid row at position n, and slot 10 the 10x10
	 * level, which starts as level 9.
	 */
	int[] highScores;
	/**
	 * One entry per level name, filled by LevelAdapter.getView as rows are built; entries stay
	 * null for rows the grid has not yet drawn.
	 */
	TextView[] levelScoreViews;
	private String melodyKey = "MELODY_ID";
	private SharedPreferences defaultPrefs;
	Typeface typeface;

	private int getMelodyId() {
		if (defaultPrefs == null) {
			defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		return defaultPrefs.getInt(melodyKey, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode_selection);
		ScoreDatabase sc = ScoreDatabase.getInstance(getApplicationContext());
		highScores = sc.getAllScores();
		gameSession = GameSession.getInstance();
		levelNames = gameSession.getLevelNames();
		gameSession.reset();
		// setupViews reads highScores and levelNames, so both are loaded before it runs.
		setupViews();

	}

	private void setupViews() {
		isRussian = getResources().getConfiguration().locale.toString().contains("ru");
		typeface = Typeface.createFromAsset(getAssets(), "kabelu.TTF");
		flipper = (ViewFlipper) findViewById(R.id.mode_selection_flipper);
		Button b1 = (Button) findViewById(R.id.layout_mode_list_singleButton);
		b1.setOnClickListener(new ClassicModeListener(this));
		if (!isRussian) {
			b1.setTypeface(typeface);
		}
		TextView textScore = (TextView) findViewById(R.id.textScore);
		if (!isRussian) {
			textScore.setTypeface(typeface);
		}
		textScore.setText("HI: " + highScores[0] + " ");
		// Allocated before the adapter is set below, because LevelAdapter.getView writes into this
		// array.
		levelScoreViews = new TextView[levelNames.length];

		Button helpButton = (Button) findViewById(R.id.button_help);
		helpButton.setOnClickListener(new ModeHelpListener(this));
		if (!isRussian) {
			helpButton.setTypeface(typeface);
		}
		Button b2 = (Button) findViewById(R.id.layout_mode_list_multiButton);
		b2.setOnClickListener(new TwoPlayerModeListener(this));
		if (!isRussian) {
			b2.setTypeface(typeface);
		}
		Button b3 = (Button) findViewById(R.id.layout_mode_list_challengeButton);
		b3.setOnClickListener(new ChallengeModeListener(this));
		if (!isRussian) {
			b3.setTypeface(typeface);
		}
		GridView gw = (GridView) findViewById(R.id.level_select_grid);
		gw.setAdapter(new LevelAdapter(this));
		if (isLargeScreen()) {
			Button b = (Button) findViewById(R.id.large_level_button);
			if (!isRussian) {
				b.setTypeface(typeface);
			}
			b.setText("10x10");
			b.setVisibility(View.VISIBLE);
			b.setOnClickListener(new LargeModeListener(this));
			if (gameMode == 0) {
				TextView text = (TextView) findViewById(R.id.large_level_text);
				if (!isRussian) {
					text.setTypeface(typeface);
				}
				// Level 9 follows the grid's position + 1 scheme, so its best score sits in slot
				// 10.
				text.setText("HI:" + highScores[10] + " ");
			}
		}
		updateLogo();
	}

	// Reads screenLayout by reflection; large and xlarge screens get the extra 10x10 level.
	private boolean isLargeScreen() {
		Configuration config = getResources().getConfiguration();
		try {
			Field f = config.getClass().getDeclaredField("screenLayout");
			// The mask keeps just the size bits of screenLayout; a large or xlarge value returns
			// true, while small and normal screens return false.
			int screenSize = f.getInt(config) & Configuration.SCREENLAYOUT_SIZE_MASK;
			boolean largeScreen = (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) || (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
			return largeScreen;
		} catch (Exception e) {
		}
		// Reached when the reflective read throws; setupViews then does not show the 10x10 button.
		return false;
	}

	private void updateLogo() {
		// Outside December, or with the toggle off, the logo and snow image stay as the layout
		// inflated them; nothing is reset here.
		if (isChristmas()) {
			((ImageView) findViewById(R.id.layout_main_logo)).setImageResource(R.drawable.logo_christmas);
			((ImageView) findViewById(R.id.image_snow)).setVisibility(View.VISIBLE);
		}
	}

	private boolean isChristmas() {
		if (Calendar.getInstance().get(Calendar.MONTH) != Calendar.DECEMBER) {
			return false;
		}
		if (defaultPrefs == null) {
			defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		return defaultPrefs.getBoolean(christmasKey, true);
	}

	final void startGame(int level) {
		// commit() writes synchronously, so saved_state is already false in storage before
		// GameActivity is launched.
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("saved_state", false).commit();
		Intent startNewGameIntent = new Intent(getApplicationContext(), GameActivity.class);
		startActivity(startNewGameIntent);
		soundEnabled = false;
		// startActivity returns at once, and the new activity is created later on the main thread,
		// so setting the level here still comes before GameActivity's onCreate.
		gameSession.setLevel(level);
		finish();
	}

	@Override
	public void onBackPressed() {
		// While the second flipper page (child 1) is showing, back returns to the first page
		// instead of leaving the screen.
		if (flipper.getDisplayedChild() == 1) {
			flipper.showPrevious();
		} else {
			soundEnabled = false;
			// From the first page, back opens MainActivity explicitly and finishes this screen.
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			finish();
		}
	}

}
