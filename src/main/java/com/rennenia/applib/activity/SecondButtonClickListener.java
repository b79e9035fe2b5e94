/*
 * ClickableButtonsActivity binds this listener to its second button id; every click calls
 * showCrossPromo on that activity.
 */
package com.rennenia.applib.activity;

import android.view.View;

class SecondButtonClickListener implements View.OnClickListener {
	
	final ClickableButtonsActivity activity;
	
	SecondButtonClickListener(ClickableButtonsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showCrossPromo();
	}	
}
