/*
 * ClickableButtonsActivity binds this listener to its third button id; every click calls
 * openStoreUrl on that activity.
 */
package com.rennenia.applib.activity;

import android.view.View;

class ThirdButtonClickListener implements View.OnClickListener {

	final ClickableButtonsActivity activity;
	
	ThirdButtonClickListener(ClickableButtonsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openStoreUrl();			
	}
	
}
