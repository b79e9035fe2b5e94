/*
 * ClickableButtonsActivity binds this listener to its first button id; every click starts the buy
 * flow through handleBuy.
 */
package com.rennenia.applib.activity;

import android.view.View;

class FirstButtonClickListener implements View.OnClickListener {
	
	final ClickableButtonsActivity activity;
	
	FirstButtonClickListener(ClickableButtonsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handleBuy();
	}	
}
