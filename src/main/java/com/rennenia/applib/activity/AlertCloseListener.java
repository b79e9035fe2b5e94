/*
 * Finishes the owning AlertActivity after clearing soundEnabled, so its pause, stop and destroy
 * callbacks skip stopSound.
 */
package com.rennenia.applib.activity;

import android.view.View;

class AlertCloseListener implements View.OnClickListener {
	final AlertActivity owner;
	
	AlertCloseListener(AlertActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.soundEnabled = false;
		owner.finish();
	}
}
