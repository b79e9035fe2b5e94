package com.rennenia.applib.activity;

import android.content.DialogInterface;
import android.view.View;

import com.rennenia.applib.ViewIds;

class DismissAnimationListener implements DialogInterface.OnDismissListener {
	final BaseActivity owner;
	
	DismissAnimationListener(BaseActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// scheduleUpdateCheck runs only when the overlay view exists in the owner's layout.
		View layout = owner.findViewById(ViewIds.overlayView);
		if (layout != null) {
			layout.clearAnimation();
			layout.setVisibility(View.GONE);
			owner.scheduleUpdateCheck();
		}
	}
}
