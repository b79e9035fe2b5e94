/*
 * When the activity reports a network, opens the value returned by getAppName as a URI in a
 * viewer; otherwise it shows the activity's offline page.
 */
package com.rennenia.applib.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenUrlClickListener implements View.OnClickListener {
	
	final BaseActivity activity;
	
	OpenUrlClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.hasNetwork()) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getAppName()));
			activity.startActivity(browserIntent);
		} else activity.showOfflinePage();					
	}
	
}
