/*
 * Makes onCreate initialise the activity through initWithType, passing this class's own type code.
 */
package com.rennenia.applib.activity;

import android.os.Bundle;

public abstract class ContentActivity extends ActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initWithType(savedInstanceState, 51);
	}
}
