/*
 * Starts the main menu with a launcher intent, lets four seconds of queued main-looper work run,
 * then walks the shown view tree to collect its texts, checks the logo, the snow image and the
 * sound button, and saves a PNG of the drawn window. Native graphics mode is what lets root.draw
 * put real pixels into the bitmap.
 */
package com.rennenia.memorygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennenia.memorygame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The README's start: a launcher start of the main menu. It prints the texts the screen
 * shows and writes a screenshot to target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuStartTest {

	@Test
	public void launcherStartShowsTheMainMenu() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// Four seconds of looper time let delayed start-up work finish before the screen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		System.out.println("Main menu shows: " + texts);
		// containsAll ignores order and extra texts, so the menu may show more than these labels.
		assertTrue(texts.containsAll(List.of("Play", "Settings", "Share", "Our apps", "About", "Remove ads", "Sound")));
		assertTrue(activity.findViewById(R.id.layout_main_logo).isShown());
		// The logo and snow image depend on the current month, so the expected values are worked
		// out the same way at run time.
		boolean december = Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER;
		assertEquals(december ? R.drawable.logo_christmas : R.drawable.logo,
				shadowOf(((ImageView) activity.findViewById(R.id.layout_main_logo)).getDrawable()).getCreatedFromResId());
		assertEquals(december, activity.findViewById(R.id.image_snow).isShown());
		assertEquals(R.drawable.button_music_on_selector,
				shadowOf(activity.findViewById(R.id.button_main_sound).getBackground()).getCreatedFromResId());

		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File out = new File("target/main-menu.png");
		// Creates the parent folder if it is missing; the path is relative to the working
		// directory of the test run.
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screenshot written to " + out.getAbsolutePath());
	}

	/**
	 * Depth-first walk that skips a view that is not shown, and with it all its children, and
	 * records every non-empty TextView text; buttons and checkboxes are TextViews and are
	 * included.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
