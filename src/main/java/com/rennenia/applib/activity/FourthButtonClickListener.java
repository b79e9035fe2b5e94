/*
 * ClickableButtonsActivity binds this listener to its fourth button id; every click calls
 * openStoreLink on that activity.
 */
package com.rennenia.applib.activity;

import android.view.View;

class FourthButtonClickListener implements View.OnClickListener {
	
	final ClickableButtonsActivity activity;
	
	FourthButtonClickListener(ClickableButtonsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openStoreLink();					
	}	
}
