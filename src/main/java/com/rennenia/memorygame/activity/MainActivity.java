/*
 * Runs the main menu. It wires the start, settings, about and sound buttons to their listeners and
 * applies the kabelu.TTF font unless the locale string contains "ru". On each resume it swaps in
 * the winter logo and snow image. The sound button's image follows the music and sound settings in
 * AppLibPrefs, and getResourceId maps the saved melody choice to one of three loop tracks. The
 * default SharedPreferences are opened lazily and shared by the melody and winter lookups, and
 * showAboutDialog builds a fresh dialog on each call.
 */
package com.rennenia.memorygame.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennenia.applib.activity.ClickableButtonsActivity;
import com.rennenia.applib.activity.IdProvider;
import com.rennenia.applib.e.AppLibPrefs;
import com.rennenia.memorygame.R;

import java.util.Calendar;

public class MainActivity extends ClickableButtonsActivity implements IdProvider {
	/**
	 * SettingsActivity writes this same key and ModeSelectionActivity reads it, so the string must
	 * match in all three for the winter toggle to reach this screen.
	 */
	private static String christmasKey = "WINTER_IS_COMMING";
	Dialog aboutDialog;
	/**
	 * Holds the melody index 0 to 2 that SettingsActivity saves from its spinner.
	 */
	private String melodyKey = "MELODY_ID";
	/**
	 * Opened on first use by getMelodyId or isChristmas, whichever runs first, and reused
	 * afterwards.
	 */
	private SharedPreferences defaultPrefs;
	private Typeface typeface;
	private View soundButton;

	@Override
	public int getResourceId() {
		int id = getMelodyId();
		int[] melodies = new int[] { R.raw.gameloop1, R.raw.gameloop2, R.raw.gameloop3 };
		// The saved id indexes this three-entry array directly, so it must be 0, 1 or 2; for
		// example, a stored 1 gives R.raw.gameloop2, and a missing key gives gameloop1.
		return melodies[id];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initialize(savedInstanceState, -131, 0, 0);
		setContentView(R.layout.activity_main);
		// initButtons looks up views in activity_main, so it has to run after setContentView.
		initButtons();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-run on every resume, so a winter toggle changed in SettingsActivity, or a new month,
		// shows when the user comes back.
		updateLogo();
	}

	private int getMelodyId() {
		if (defaultPrefs == null) {
			defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		return defaultPrefs.getInt(melodyKey, 0);
	}

	private void initButtons() {
		typeface = Typeface.createFromAsset(getAssets(), "kabelu.TTF");
		// A locale string such as "ru_RU" keeps the system font on every button below; all other
		// locales get kabelu.TTF.
		boolean isRussian = getResources().getConfiguration().locale.toString().contains("ru");
		Button start = (Button) findViewById(R.id.button_start);
		start.setOnClickListener(new MainPlayListener(this));
		if (!isRussian) {
			start.setTypeface(typeface);
		}
		// The share and our-apps buttons get no listener here; their ids go to
		// ClickableButtonsActivity through getSecondButtonId and getFourthButtonId.
		Button share = (Button) findViewById(R.id.button_share);

		if (!isRussian) {
			share.setTypeface(typeface);
		}
		Button settings = (Button) findViewById(R.id.button_config);
		settings.setOnClickListener(new MainSettingsListener(this));
		if (!isRussian) {
			settings.setTypeface(typeface);
		}
		Button about = (Button) findViewById(R.id.button_about);
		about.setOnClickListener(new MainAboutListener(this));
		if (!isRussian) {
			about.setTypeface(typeface);
		}
		Button ourApps = (Button) findViewById(R.id.button_ourapps);
		if (!isRussian) {
			ourApps.setTypeface(typeface);
		}
		// soundButton must be assigned before updateSoundButton runs, because that method reads
		// the field.
		soundButton = (Button) findViewById(R.id.button_main_sound);
		soundButton.setOnClickListener(new MainSoundToggleListener(this));
		updateSoundButton();
	}

	final void updateSoundButton() {
		// The on image shows only when both music and sound are enabled; if either is off, the off
		// selector is used.
		soundButton.setBackgroundResource(AppLibPrefs.isMusicEnabled(getApplicationContext()) && AppLibPrefs.isSoundEnabled(getApplicationContext()) ? R.drawable.button_music_on_selector : R.drawable.button_music_off_selector);
	}

	private void updateLogo() {
		// Winter logo in December unless the user turned it off.
		if (isChristmas()) {
			((ImageView) findViewById(R.id.layout_main_logo)).setImageResource(R.drawable.logo_christmas);
			((ImageView) findViewById(R.id.image_snow)).setVisibility(View.VISIBLE);
		} else {
			((ImageView) findViewById(R.id.layout_main_logo)).setImageResource(R.drawable.logo);
			((ImageView) findViewById(R.id.image_snow)).setVisibility(View.INVISIBLE);
		}
	}

	private boolean isChristmas() {
		// Calendar.MONTH is zero-based, so it is compared with the DECEMBER constant rather than
		// 12; outside December the preference is not read, and a missing key counts as enabled.
		if (Calendar.getInstance().get(Calendar.MONTH) != Calendar.DECEMBER) {
			return false;
		}
		if (defaultPrefs == null) {
			defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		return defaultPrefs.getBoolean(christmasKey, true);
	}

	@Override
	protected int getFirstButtonId() {
		return R.id.main_shop_button;
	}

	@Override
	protected int getSecondButtonId() {
		return R.id.button_share;
	}

	@Override
	protected int getThirdButtonId() {
		return -1;
	}

	@Override
	protected int getFourthButtonId() {
		return R.id.button_ourapps;
	}

	protected void showAboutDialog() {
		// A new Dialog is created on each call and stored in aboutDialog, replacing any earlier
		// reference.
		aboutDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// Color 0 is fully transparent, so only the alert_aboutus content is drawn over the
		// activity.
		aboutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// requestWindowFeature has to come before setContentView, or Android throws.
		aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		aboutDialog.setContentView(R.layout.alert_aboutus);

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// For example, a versionName of "2.1" and an applib_version integer of 5 give the
			// version label followed by " 2.1.5".
			String versionText = getString(R.string.applib_version_nr) + " " + pInfo.versionName + "." + getResources().getInteger(R.integer.applib_version);
			TextView vt = (TextView) aboutDialog.findViewById(R.id.about_version);
			vt.setText(versionText);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		aboutDialog.findViewById(R.id.about_www_exa).setOnClickListener(new AboutWebsiteListener(this));
		aboutDialog.findViewById(R.id.about_email_exa).setOnClickListener(new MainFeedbackListener(this));

		// Cancelable, so the back key dismisses the dialog.
		aboutDialog.setCancelable(true);
		aboutDialog.show();
	}

}
