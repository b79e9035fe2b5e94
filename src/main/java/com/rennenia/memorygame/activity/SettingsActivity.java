/*
 * Builds the settings screen. The music, sound and analytics checkboxes start from their
 * AppLibPrefs values and then get listeners that write changes back. A melody spinner stores the
 * chosen loop index, and a reset button opens a confirmation panel whose yes button clears the
 * scores. In December, each resume shows a winter section whose checkbox saves the winter flag and
 * refreshes the logo. Touches that reach the activity feed a GestureDetector whose
 * CheatGestureListener advances cheatState.
 */
package com.rennenia.memorygame.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennenia.applib.activity.ActivityBase;
import com.rennenia.applib.activity.IdProvider;
import com.rennenia.applib.e.AppLibPrefs;
import com.rennenia.memorygame.R;

import java.util.ArrayList;
import java.util.Calendar;

public class SettingsActivity extends ActivityBase implements IdProvider {
	private static String christmasKey = "WINTER_IS_COMMING";
	/**
	 * Progress through the cheat gesture sequence, 0 to 4, starting at 0; only
	 * CheatGestureListener changes it.
	 */
	protected int cheatState;
	CheckBox musicCheckBox;
	CheckBox soundCheckBox;
	CheckBox analyticsCheckBox;
	private CheckBox christmasCheckBox;
	/**
	 * The reset confirmation panel: ResetClickListener shows it, and ResetConfirmListener and
	 * ResetCancelListener hide it.
	 */
	LinearLayout helpToast;
	private boolean isRussian;
	private String melodyKey = "MELODY_ID";
	private Spinner melodySpinner;
	/**
	 * Opened lazily by whichever preference helper runs first; each helper checks for null before
	 * using it.
	 */
	private SharedPreferences defaultPrefs;
	private Typeface typeface;
	private GestureDetector gestureDetector;

	@Override
	public int getResourceId() {
		// Read from preferences on each call, so it reflects a melody just saved by saveMelodyId.
		int id = getMelodyId();
		int[] melodies = new int[] { R.raw.gameloop1, R.raw.gameloop2, R.raw.gameloop3 };
		return melodies[id];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		setupViews();
		// Created after the views are set up; onTouchEvent uses it for every touch that reaches
		// the activity.
		setupGestureDetector();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The month is checked again on every resume, so the winter section can appear once
		// December starts.
		updateWinterSettings();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent receives only touches that no child view consumed, so the cheat
		// gestures work on empty screen areas.
		return gestureDetector.onTouchEvent(event);

	}

	private int getMelodyId() {
		if (defaultPrefs == null) {
			defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		return defaultPrefs.getInt(melodyKey, 0);
	}

	private void setupViews() {
		isRussian = getResources().getConfiguration().locale.toString().contains("ru");
		typeface = Typeface.createFromAsset(getAssets(), "kabelu.TTF");
		helpToast = (LinearLayout) findViewById(R.id.help_toast);
		if (!isRussian) {
			((TextView) helpToast.findViewById(R.id.toast_title)).setTypeface(typeface);
		}
		TextView clearScores = (TextView) helpToast.findViewById(R.id.toast_ask);
		if (!isRussian) {
			clearScores.setTypeface(typeface);
		}
		clearScores.setText(R.string.toast_clear_scores);
		Button yes = (Button) helpToast.findViewById(R.id.toastYes);
		if (!isRussian) {
			yes.setTypeface(typeface);
		}
		yes.setOnClickListener(new ResetConfirmListener(this));
		Button no = (Button) helpToast.findViewById(R.id.toastNo);
		if (!isRussian) {
			no.setTypeface(typeface);
		}
		no.setOnClickListener(new ResetCancelListener(this));
		musicCheckBox = (CheckBox) findViewById(R.id.checkBoxMusic);
		// Each checkbox is set from its stored value before its listener is attached, so the
		// initial setChecked does not write the preference back.
		musicCheckBox.setChecked(AppLibPrefs.isMusicEnabled(getApplicationContext()));
		musicCheckBox.setOnCheckedChangeListener(new MusicToggleListener(this));
		soundCheckBox = (CheckBox) findViewById(R.id.checkBoxSound);
		soundCheckBox.setChecked(AppLibPrefs.isSoundEnabled(getApplicationContext(), true));
		soundCheckBox.setOnCheckedChangeListener(new SoundToggleListener(this));
		analyticsCheckBox = (CheckBox) findViewById(R.id.analytics_toggle);
		analyticsCheckBox.setChecked(AppLibPrefs.isAnalyticsEnabled(getApplicationContext(), true));
		analyticsCheckBox.setOnCheckedChangeListener(new AnalyticsToggleListener(this));
		Button resetButton = (Button) findViewById(R.id.buttonReset);
		resetButton.setOnClickListener(new ResetClickListener(this));
		if (!isRussian) {
			resetButton.setTypeface(typeface);
		}
		melodySpinner = (Spinner) findViewById(R.id.spinnerMelody);
		String[] melodyNames = getResources().getStringArray(R.array.melody_names);
		ArrayList<String> names = new ArrayList<String>();
		// Only the first three names are copied, so melody_names needs at least three entries, and
		// spinner positions stay 0 to 2, matching getResourceId's array.
		names.add(melodyNames[0]);
		names.add(melodyNames[1]);
		names.add(melodyNames[2]);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		melodySpinner.setAdapter(spinnerArrayAdapter);
		// The selection is restored before the listener is attached below.
		melodySpinner.setSelection(getMelodyId());
		melodySpinner.setOnItemSelectedListener(new MelodySelectedListener(this));

	}

	private void setupGestureDetector() {
		gestureDetector = new GestureDetector(this, new CheatGestureListener(this));

	}

	private void updateWinterSettings() {
		if (Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER) {
			// Outside December this section keeps its layout visibility, and christmasCheckBox
			// stays unassigned.
			findViewById(R.id.winter_settings).setVisibility(View.VISIBLE);
			christmasCheckBox = (CheckBox) findViewById(R.id.christmas_toggle);
			christmasCheckBox.setChecked(isChristmasEnabled());
			// setChecked runs before this listener is set; each December resume attaches a fresh
			// listener in place of the earlier one.
			christmasCheckBox.setOnCheckedChangeListener(new ChristmasToggleListener(this));
		}
		// Called outside the December block too, so other months get the normal logo and a hidden
		// snow image.
		updateLogo();
	}

	final void updateLogo() {
		// Both the month and the saved flag must agree; the flag defaults to true, so in December
		// the winter logo shows unless it was turned off.
		if (Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER && isChristmasEnabled()) {
			((ImageView) findViewById(R.id.imageViewLogo)).setImageResource(R.drawable.logo_christmas);
			((ImageView) findViewById(R.id.image_snow)).setVisibility(View.VISIBLE);
		} else {
			((ImageView) findViewById(R.id.imageViewLogo)).setImageResource(R.drawable.logo);
			((ImageView) findViewById(R.id.image_snow)).setVisibility(View.INVISIBLE);
		}
	}

	private boolean isChristmasEnabled() {
		if (defaultPrefs == null) {
			defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		return defaultPrefs.getBoolean(christmasKey, true);
	}

	final void saveChristmasEnabled(boolean enabled) {
		if (defaultPrefs == null) {
			defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		SharedPreferences.Editor edit = defaultPrefs.edit();
		edit.putBoolean(christmasKey, enabled);
		// commit() writes synchronously, so the updateLogo call that follows in
		// ChristmasToggleListener reads the new value.
		edit.commit();
	}

	final void saveMelodyId(int id) {
		if (defaultPrefs == null) {
			defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		SharedPreferences.Editor edit = defaultPrefs.edit();
		edit.putInt(melodyKey, id);
		// Also a synchronous commit, so the getResourceId call right after in
		// MelodySelectedListener picks the new track.
		edit.commit();
	}

	@Override
	public void onBackPressed() {
		soundEnabled = false;
		super.onBackPressed();
	}

}
