/*
 * Gives library code animation ids under its own names; id is a fixed literal, not taken from the
 * imported constants.
 */
package com.rennenia.applib;

import com.rennenia.memorygame.R;

public final class AnimIds {

	public static final int id = 0x7f04000a;
	public static final int splashAnimation = R.anim.splash_animation;

}
