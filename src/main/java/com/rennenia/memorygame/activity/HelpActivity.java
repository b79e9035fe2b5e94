/*
 * Shows the help screen. It applies bundled fonts to the texts and mode buttons unless the locale
 * is Russian, supplies the background track chosen by the stored melody index, and sends the back
 * key to mode selection.
 */
package com.rennenia.memorygame.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.rennenia.applib.activity.ActivityBase;
import com.rennenia.applib.activity.IdProvider;
import com.rennenia.memorygame.R;

/**
 * <p>
 * Class representing help activity.
 * </br>
 */

public class HelpActivity extends ActivityBase implements IdProvider {

    private SharedPreferences preferences;
    private String melodyIdKey = "MELODY_ID";

    private void setupFonts() {
        // The test is a substring match on the locale string, so a locale such as ru_RU counts.
        // Body texts get kabeln.TTF and the three mode buttons get kabelu.TTF.
        boolean isRussian = getResources().getConfiguration().locale.toString().contains("ru");
        if (!isRussian) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "kabeln.TTF");
            ((TextView) findViewById(R.id.textView1)).setTypeface(typeface);
            ((TextView) findViewById(R.id.textView2)).setTypeface(typeface);
            ((TextView) findViewById(R.id.textView3)).setTypeface(typeface);
            ((TextView) findViewById(R.id.textView4)).setTypeface(typeface);
            typeface = Typeface.createFromAsset(getAssets(), "kabelu.TTF");
            ((Button) findViewById(R.id.layout_help_list_singleButton)).setTypeface(typeface);
            ((Button) findViewById(R.id.layout_help_list_multiButton)).setTypeface(typeface);
            ((Button) findViewById(R.id.layout_help_list_challengeButton)).setTypeface(typeface);
        }


    }

    private int getMelodyId() {
        // Caches the default preferences on first use. A missing key yields index 0, the first
        // loop.
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        }
        return preferences.getInt(melodyIdKey, 0);
    }

    @Override
    public int getResourceId() {
        // The index must be 0, 1 or 2 to pick one of the three tracks.
        int chosenTrack = this.getMelodyId();
        int[] gameMusic = new int[]{R.raw.gameloop1, R.raw.gameloop2, R.raw.gameloop3};
        return gameMusic[chosenTrack];
    }

    @Override
    public void onBackPressed() {
        // Opens mode selection instead of the default back behaviour, clears the inherited
        // soundEnabled flag, then closes this screen.
        this.startActivity(new Intent(this.getApplicationContext(), ModeSelectionActivity.class));
        this.soundEnabled = false;
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setupFonts();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
