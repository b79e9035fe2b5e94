/*
 * Opens the feedback form in a viewer and then closes the alert. When finishAfter is set, it also
 * broadcasts the finish request so the receiving activity closes too, and sound stays enabled only
 * in that case.
 */
package com.rennenia.applib.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class FeedbackFormClickListener implements View.OnClickListener {
	
	final AlertActivity activity;
	
	FeedbackFormClickListener(AlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent feedback = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://feedback.example/form?key=FORM_KEY"));
		activity.startActivity(feedback);
		if (activity.finishAfter) {
			final Intent finishRequest = new Intent("com.rennenia.applib.activity.AlertActivity.FINISH_REQUEST");					
			activity.sendBroadcast(finishRequest);
		}					
		activity.soundEnabled = activity.finishAfter;
		activity.finish();
	}	
	
}
