/*
 * Maps three broadcast actions onto the activity this receiver was built with. The finish-request
 * and closing actions both finish it, the buy action calls handleBuy, and any other action is
 * ignored.
 */
package com.rennenia.applib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlertBroadcastReceiver extends BroadcastReceiver {
	
	final BaseActivity activity;
	
	public AlertBroadcastReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The click listeners in this package send these same action strings: close, feedback and
		// remind-later send the finish request, the buy button sends the buy action, and the close
		// button sends the closing action.
		if (intent.getAction().equals("com.rennenia.applib.activity.AlertActivity.FINISH_REQUEST")) {
			activity.finish();
		} else if (intent.getAction().equals("com.rennenia.applib.activity.AlertActivity.BUY_ADBLOCK")) {
			activity.handleBuy();
		} else if (intent.getAction().equals("com.rennenia.applib.activity.AlertActivity.A4UCLOSING")) {
			activity.finish();
		}
	}
	
}
