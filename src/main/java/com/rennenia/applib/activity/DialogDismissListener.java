package com.rennenia.applib.activity;

import android.content.DialogInterface;

/**
 * Dialog button listener that dismisses the dialog whichever button was pressed.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
	final BaseActivity owner;
	
	DialogDismissListener(BaseActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
