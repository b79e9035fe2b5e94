/*
 * build_number comes from the app's integer constants; id is a fixed literal.
 */
package com.rennenia.applib;

import com.rennenia.memorygame.R;

public final class IntegerIds {

	public static final int id = 0x7f0b0004;
	public static final int build_number = R.integer.build_number;

}
